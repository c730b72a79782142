/*
 * Strips leading and trailing spaces from the prefix expression in MyBatis dynamic SQL. apply uses
 * trim where the database id supports it and nests rtrim(ltrim(...)) for db2 and the sqlserver
 * ids. Unlisted ids get trim, and apply always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class TrimStrSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public TrimStrSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// A null prefix is stored as empty text, so the output becomes trim() rather than
    	// trim(null).
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	
		
		// A null database id makes this String switch throw NullPointerException.
		switch (configuration.getDatabaseId()) {
	        case "mysql":
	    		context.appendSql("trim("+prefix+")");
	            break;
	        case "oracle":
	    		context.appendSql("trim("+prefix+")");
	            break;
	        case "db2":
	    		// Nesting trims both ends in two steps. For example, prefix col gives
	    		// rtrim(ltrim(col)), the same text used for both sqlserver ids.
	    		context.appendSql("rtrim(ltrim("+prefix+"))");
	            break;
	        case "postgresql":
	    		context.appendSql("trim("+prefix+")");
	            break;
	        case "sqlserver2005":
	    		context.appendSql("rtrim(ltrim("+prefix+"))");
	            break;
	        case "sqlserver":
	    		context.appendSql("rtrim(ltrim("+prefix+"))");
	            break;
	        case "dm":
	    		context.appendSql("trim("+prefix+")");
	            break;
	        case "kingbase8":
	    		context.appendSql("trim("+prefix+")");
	            break;
	        default:
	    		// Any database id not listed falls back to plain trim(prefix).
	    		context.appendSql("trim("+prefix+")");
	        }
		
		return true;
	}
  
}
