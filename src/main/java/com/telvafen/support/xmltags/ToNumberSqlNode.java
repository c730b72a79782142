/*
 * Converts the prefix expression to an integer with per-database syntax and appends it to MyBatis
 * dynamic SQL. apply maps each known database id to a cast, convert or to_number form. Unknown ids
 * get the mysql form. apply always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class ToNumberSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public ToNumberSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// Null becomes empty text, so a missing prefix yields something like to_number() instead
    	// of the word null inside the call.
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	

		// A null database id makes this String switch throw NullPointerException.
		switch (configuration.getDatabaseId()) {
        case "mysql":
    		// For example, prefix code_col gives CAST(code_col AS SIGNED) here and for any
    		// unlisted id through the default branch.
    		context.appendSql("CAST("+prefix+" AS SIGNED)");
            break;
        case "oracle":
    		// oracle, dm and kingbase8 share to_number. db2 and postgresql cast to bigint, and
    		// both sqlserver ids use convert(bigint, x).
    		context.appendSql("to_number("+prefix+")");
            break;
        case "db2":
    		context.appendSql("cast("+prefix+" as bigint)");
            break;
        case "postgresql":
    		context.appendSql("cast("+prefix+" as bigint)");
            break;
        case "sqlserver2005":
    		context.appendSql("convert(bigint,"+prefix+")");
            break;
        case "sqlserver":
    		context.appendSql("convert(bigint,"+prefix+")");
            break;
        case "dm":
    		context.appendSql("to_number("+prefix+")");
            break;
        case "kingbase8":
    		context.appendSql("to_number("+prefix+")");
            break;
        default:
    		context.appendSql("CAST("+prefix+" AS SIGNED)");
        }

		
		return true;
	}
  
}
