/*
 * Writes a string-length call on the prefix text, with the function name chosen by database id.
 * Both sqlserver ids use len, and every other listed id and the default use length. A prefix of
 * name therefore becomes len(name) or length(name).
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class FieldLengthSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public FieldLengthSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// The switch only picks the function name, so the single appendSql below serves every
		// database; a null id makes the switch throw NullPointerException.
		String function = null;
		switch (databaseId) {
		case "mysql":
			function = "length";
			break;
		case "oracle":
			function = "length";
			break;
		case "db2":
			function = "length";
			break;
		case "postgresql":
			function = "length";
			break;
		case "sqlserver2005":
			function = "len";
			break;
		case "sqlserver":
			function = "len";
			break;
		case "dm":
			function = "length";
			break;
		case "kingbase8":
			function = "length";
			break;
		default:
			function = "length";
		}
		context.appendSql(function + "(" + prefix + ")");
		return true;
	}

}
