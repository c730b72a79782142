/*
 * Writes a row-limit fragment: a keyword for the configured database, followed by the prefix text.
 * mysql and the default append limit, oracle appends rownum>, and the other listed ids append
 * nothing before the prefix.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class SelectTopSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public SelectTopSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		switch (databaseId) {
		case "mysql":
			context.appendSql("limit");
			break;
		case "oracle":
			context.appendSql("rownum>");
			break;
		case "db2":
			break;
		case "postgresql":
			break;
		case "sqlserver2005":
			break;
		case "sqlserver":
			break;
		case "dm":
			break;
		case "kingbase8":
			break;
		default:
			context.appendSql("limit");
		}

		// This step runs for every database after the switch, so the prefix is always written;
		// prefix 10 on mysql writes limit and then 10.
		context.appendSql(prefix);
		return true;
	}

}
