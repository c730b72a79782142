/*
 * Writes lower(...) around the prefix text into the MyBatis dynamic SQL, lowercasing that
 * expression's value in the query. The constructor turns a null prefix into an empty string, which
 * produces lower(). The database id is read on each apply, but every case and the default emit the
 * same text.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class LowerSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public LowerSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// Because this switches on a String, the Configuration must carry a database id; a null id
		// throws NullPointerException.
		switch (databaseId) {
		case "mysql":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "oracle":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "db2":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "postgresql":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "sqlserver2005":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "sqlserver":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "dm":
			context.appendSql("lower(" + prefix + ")");
			break;
		case "kingbase8":
			context.appendSql("lower(" + prefix + ")");
			break;
		default:
			context.appendSql("lower(" + prefix + ")");
		}
		return true;
	}

}
