/*
 * Writes an AVG(...) aggregate around the prefix text into the MyBatis dynamic SQL. The
 * constructor stores a null prefix as an empty string, so apply writes AVG() rather than
 * AVG(null). The database id is read from the Configuration on each apply, but every listed id and
 * the default emit the same text, so the output does not depend on the database.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class AvgSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public AvgSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// As in the other nodes, a null database id makes this String switch throw
		// NullPointerException.
		switch (databaseId) {
		case "mysql":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("AVG(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("AVG(" + prefix + ")");
			break;
		default:
			context.appendSql("AVG(" + prefix + ")");
		}
		return true;
	}

}
