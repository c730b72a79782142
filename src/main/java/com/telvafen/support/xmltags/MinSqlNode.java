/*
 * Writes a min(...) aggregate around the prefix text into the MyBatis dynamic SQL. The constructor
 * replaces a null prefix with an empty string, so the output is then min(). The Configuration's
 * database id is consulted on every apply, but each case and the default append identical text.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class MinSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public MinSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// The database id must be set, since a null value in this String switch throws
		// NullPointerException.
		switch (databaseId) {
		case "mysql":
			context.appendSql("min(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("min(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("min(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("min(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("min(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("min(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("min(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("min(" + prefix + ")");
			break;
		default:
			context.appendSql("min(" + prefix + ")");
		}
		return true;
	}

}
