/*
 * Wraps the prefix text in an abs(...) call and writes it into the MyBatis dynamic SQL. The
 * constructor turns a null prefix into an empty string, so apply writes abs() rather than
 * abs(null). The database id is read from the shared Configuration on each apply, and every listed
 * id and the default write the same text.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class AbsSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public AbsSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// Switching on a String requires a non-null database id, so a configuration with none set
		// makes this line throw NullPointerException.
		switch (databaseId) {
		case "mysql":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("abs(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("abs(" + prefix + ")");
			break;
		default:
			context.appendSql("abs(" + prefix + ")");
		}
		return true;
	}

}
