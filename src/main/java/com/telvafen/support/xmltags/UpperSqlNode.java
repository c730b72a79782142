/*
 * Wraps the prefix expression in upper(...) and appends it to MyBatis dynamic SQL. The database id
 * is read, but every id yields the same text, so the output is independent of the dialect. Only
 * prefix is written, and apply always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class UpperSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public UpperSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// Null arguments become empty text, so a missing prefix yields upper() instead of
    	// upper(null).
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	

		// All nine branches, default included, append upper(prefix). For example, prefix name
		// gives upper(name). A null database id still throws NullPointerException here.
		switch (configuration.getDatabaseId()) {
        case "mysql":
    		context.appendSql("upper("+prefix+")");
            break;
        case "oracle":
    		context.appendSql("upper("+prefix+")");
            break;
        case "db2":
    		context.appendSql("upper("+prefix+")");
            break;
        case "postgresql":
    		context.appendSql("upper("+prefix+")");
            break;
        case "sqlserver2005":
    		context.appendSql("upper("+prefix+")");
            break;
        case "sqlserver":
    		context.appendSql("upper("+prefix+")");
            break;
        case "dm":
    		context.appendSql("upper("+prefix+")");
            break;
        case "kingbase8":
    		context.appendSql("upper("+prefix+")");
            break;
        default:
    		context.appendSql("upper("+prefix+")");
        }

		
		return true;
	}
  
}
