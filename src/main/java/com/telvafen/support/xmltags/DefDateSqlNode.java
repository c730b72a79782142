/*
 * Writes the expression for the current date and time in the configured database's dialect. mysql,
 * postgresql and the default get now(), while oracle, db2 and kingbase8 get sysdate. dm gets
 * sysdate() and both sqlserver ids get getDate().
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class DefDateSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public DefDateSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// The branch is chosen from the Configuration's database id on each apply, and a null id
		// throws NullPointerException here.
		switch (databaseId) {
		case "mysql":
			context.appendSql("now()");
			break;
		case "oracle":
			context.appendSql("sysdate");
			break;
		case "db2":
			context.appendSql("sysdate");
			break;
		case "postgresql":
			context.appendSql("now()");
			break;
		case "sqlserver2005":
			context.appendSql("getDate()");
			break;
		case "sqlserver":
			context.appendSql("getDate()");
			break;
		case "dm":
			context.appendSql("sysdate()");
			break;
		case "kingbase8":
			context.appendSql("sysdate");
			break;
		default:
			context.appendSql("now()");
		}
		return true;
	}

}
