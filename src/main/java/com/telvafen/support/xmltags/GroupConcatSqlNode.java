/*
 * Writes an expression that joins a column's values across a group, chosen by database id. Only
 * mysql and postgresql wrap the column; every other listed id, and the default, appends the column
 * text alone. The constructor stores a null column or separator as an empty string.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class GroupConcatSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String column;
	private final String separator;

	public GroupConcatSqlNode(SqlNode sqlNode, Configuration configuration, String column, String separator) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.column = column == null ? "" : column;
		this.separator = separator == null ? "" : separator;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		switch (databaseId) {
		case "mysql":
			context.appendSql("group_concat(" + column + ")");
			break;
		case "oracle":
			context.appendSql(column);
			break;
		case "db2":
			context.appendSql(column);
			break;
		case "postgresql":
			// The separator is used only in this branch: column c with separator ',' gives
			// array_to_string(group_concat(c), ',').
			context.appendSql("array_to_string(group_concat(" + column + "), '" + separator + "')");
			break;
		case "sqlserver2005":
			context.appendSql(column);
			break;
		case "sqlserver":
			context.appendSql(column);
			break;
		case "dm":
			context.appendSql(column);
			break;
		case "kingbase8":
			context.appendSql(column);
			break;
		default:
			context.appendSql(column);
		}
		return true;
	}

}
