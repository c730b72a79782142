/*
 * Renders a date/time expression as text with year-month-day and 24-hour time, appended to MyBatis
 * dynamic SQL. apply picks DATE_FORMAT, to_char or CONVERT by database id, and any unlisted id
 * uses the mysql form. Only prefix reaches the output, and apply always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class TocharSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public TocharSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// A null prefix becomes empty text, so the generated call has an empty first argument
    	// rather than the word null.
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	

		// A null database id throws NullPointerException at this String switch.
		switch (configuration.getDatabaseId()) {
        case "mysql":
    		// In DATE_FORMAT, %i is minutes and %S is seconds. For example, a value at 2:05:09 pm
    		// formats as year-month-day 14:05:09.
    		context.appendSql("DATE_FORMAT("+prefix+",'%Y-%m-%d %H:%i:%S')");
            break;
        case "oracle":
    		context.appendSql("to_char("+prefix+",'yyyy-MM-dd HH24:mi:ss')");
            break;
        case "db2":
    		context.appendSql("to_char("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "postgresql":
    		context.appendSql("to_char("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "sqlserver2005":
    		// CONVERT style 20 yields the yyyy-mm-dd hh:mi:ss form. Both sqlserver ids share it.
    		context.appendSql("CONVERT(varchar(100), "+prefix+", 20)");
            break;
        case "sqlserver":
    		context.appendSql("CONVERT(varchar(100), "+prefix+", 20)");
            break;
        case "dm":
    		context.appendSql("to_char("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "kingbase8":
    		context.appendSql("to_char("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        default:
    		context.appendSql("DATE_FORMAT("+prefix+",'%Y-%m-%d %H:%i:%S')");
        }

		
		return true;
	}
  
}
