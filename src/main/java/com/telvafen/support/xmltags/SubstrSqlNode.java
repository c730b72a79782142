/*
 * Emits a dialect-specific substring call into a MyBatis dynamic SQL statement. apply chooses the
 * function name from the configured database id. It then appends column, start index and an
 * optional length as literal SQL text, and it always reports success by returning true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class SubstrSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	/**
	 * Column, index and length are raw SQL fragments. They are concatenated without quoting and
	 * are not bound as parameters.
	 */
	private final String column;
	private final String index;
	private final String length;
	
	public SubstrSqlNode(SqlNode sqlNode, Configuration configuration, String column,String index,String length) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
		this.column=column;
		this.index=index;
    	this.length=length;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	
		String keyword = null;
		
		// A switch on a String throws NullPointerException when no database id is set. Any id not
		// listed falls through to the default, substring.
		switch (configuration.getDatabaseId()) {
	    	case "mysql":
	    		keyword = "substring";
	    		break;
	    	case "oracle":
	    		keyword = "substr";
	    		break;
	    	case "db2":
	    		keyword = "substr";
	    		break;
	    	case "postgresql":
	    		keyword = "substring";
	    		break;
	    	case "sqlserver2005":
	    		keyword = "substring";
	    		break;
	        case "sqlserver":
	    		keyword = "substring";
	            break;
	        case "dm":
	    		keyword = "substr";
	            break;
	        case "kingbase8":
	    		keyword = "substr";
	            break;
	        default:
	    		keyword = "substring";
	        }
		
		// A null or empty length drops the third argument. For example, column name, index 2 and
		// length 3 give substring(name,2,3) on mysql, while an empty length on oracle gives
		// substr(name,2).
		if(this.length!=null&&this.length.length()>0) {
			context.appendSql(keyword+"("+column+","+index+","+length+")");
		}else {
			context.appendSql(keyword+"("+column+","+index+")");
		}
		
		return true;
	}
  
}
