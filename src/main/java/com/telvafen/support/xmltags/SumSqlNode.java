/*
 * Writes a sum aggregate around the prefix expression into the SQL being built by MyBatis dynamic
 * SQL. apply reads the database id but produces identical text for every id, so the result does
 * not depend on the dialect. It always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class SumSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public SumSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// A null prefix or suffix is stored as empty text, so a missing prefix renders as sum()
    	// rather than sum(null).
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	

		// Every branch, the default included, appends sum(prefix), and the suffix is never
		// written. A null database id still throws NullPointerException at this switch.
		switch (configuration.getDatabaseId()) {
        case "mysql":
    		context.appendSql("sum("+prefix+")");
            break;
        case "oracle":
    		context.appendSql("sum("+prefix+")");
            break;
        case "db2":
    		context.appendSql("sum("+prefix+")");
            break;
        case "postgresql":
    		context.appendSql("sum("+prefix+")");
            break;
        case "sqlserver2005":
    		context.appendSql("sum("+prefix+")");
            break;
        case "sqlserver":
    		context.appendSql("sum("+prefix+")");
            break;
        case "dm":
    		context.appendSql("sum("+prefix+")");
            break;
        case "kingbase8":
    		context.appendSql("sum("+prefix+")");
            break;
        default:
    		context.appendSql("sum("+prefix+")");
        }

		
		return true;
	}
  
}
