/*
 * Writes a max(...) aggregate around the prefix text into the MyBatis dynamic SQL. The constructor
 * replaces a null prefix with an empty string, so the output is then max(). The Configuration's
 * database id is read on every apply, yet all cases, the default included, append the same text.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class MaxSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public MaxSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// A String switch needs a non-null database id; without one, apply throws
		// NullPointerException before appending anything.
		switch (databaseId) {
		case "mysql":
			context.appendSql("max(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("max(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("max(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("max(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("max(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("max(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("max(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("max(" + prefix + ")");
			break;
		default:
			context.appendSql("max(" + prefix + ")");
		}
		return true;
	}

}
