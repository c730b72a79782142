/*
 * Parses a text expression into a date/time value with dialect-specific SQL and appends it to
 * MyBatis dynamic SQL. apply chooses STR_TO_DATE, to_date or convert by database id, and unknown
 * ids take the mysql form. Only prefix is written, and apply always returns true.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class TodateSqlNode implements SqlNode {
    
	private final Configuration configuration;
    
	private final SqlNode sqlNode;	
	private final String prefix;
	private final String suffix;
	
	public TodateSqlNode(SqlNode sqlNode, Configuration configuration, String prefix,String suffix) {
		super();
    	
		this.sqlNode = sqlNode;
    	this.configuration = configuration;
    	
    	// Null prefix or suffix is replaced by empty text, so a missing prefix gives an empty
    	// argument rather than null.
    	this.prefix = prefix==null?"":prefix;
    	this.suffix = suffix==null?"":suffix;
	}
  
	@Override
	public boolean apply(DynamicContext context) {	

		// A null database id throws NullPointerException at this String switch.
		switch (configuration.getDatabaseId()) {
        case "mysql":
    		// The input text must match the year-month-day hour:minute:second pattern. For
    		// example, '2000-01-02 03:04:05' parses with both this pattern and the to_date ones.
    		context.appendSql("STR_TO_DATE("+prefix+",'%Y-%m-%d %H:%i:%S')");
            break;
        case "oracle":
    		context.appendSql("to_date("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "db2":
    		context.appendSql("to_date("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "postgresql":
    		context.appendSql("to_date("+prefix+",'yyyy-mm-dd hh24:mi:ss')");
            break;
        case "sqlserver2005":
    		// No style argument is passed, so SQL Server converts the text with its own default
    		// parsing rather than an explicit pattern.
    		context.appendSql("convert(datetime,"+prefix+")");
            break;
        case "sqlserver":
    		context.appendSql("convert(datetime,"+prefix+")");
            break;
        case "dm":
    		// dm and kingbase8 use the upper-case spelling of the same to_date pattern as the
    		// other to_date branches.
    		context.appendSql("to_date("+prefix+",'YYYY-MM-DD HH24:MI:SS')");
            break;
        case "kingbase8":
    		context.appendSql("to_date("+prefix+",'YYYY-MM-DD HH24:MI:SS')");
            break;
        default:
    		context.appendSql("STR_TO_DATE("+prefix+",'%Y-%m-%d %H:%i:%S')");
        }

		
		return true;
	}
  
}
