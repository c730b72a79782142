/*
 * Writes a count(...) aggregate over the prefix text into the MyBatis dynamic SQL. The constructor
 * maps a null prefix to an empty string, so apply then writes count(). The database id is fetched
 * from the Configuration on every call, yet every case, the default included, appends identical
 * text.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class CountSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public CountSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// Java's String switch throws NullPointerException when no database id is configured, so
		// one must be set before this node runs.
		switch (databaseId) {
		case "mysql":
			context.appendSql("count(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("count(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("count(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("count(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("count(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("count(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("count(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("count(" + prefix + ")");
			break;
		default:
			context.appendSql("count(" + prefix + ")");
		}
		return true;
	}

}
