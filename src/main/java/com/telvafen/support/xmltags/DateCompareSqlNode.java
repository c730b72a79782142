/*
 * Writes a comparison of a column against a date literal parsed from text, using each database's
 * own parser. mysql and the default use STR_TO_DATE with a MySQL format. oracle, db2, postgresql,
 * dm and kingbase8 use to_date with a yyyy-mm-dd hh24:mi:ss mask, and both sqlserver ids use
 * convert(datetime,...). The column, the operation and the parsed literal are joined with no
 * spaces between them.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class DateCompareSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String column;
	private final String dateText;
	private final String operation;

	public DateCompareSqlNode(SqlNode sqlNode, Configuration configuration, String column, String dateText,
			String operation) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		// None of the three strings is defaulted, so a null is written as the word null.
		this.column = column;
		this.dateText = dateText;
		this.operation = operation;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		switch (databaseId) {
		case "mysql":
			// For column c, operation >= and date text T this yields c>=STR_TO_DATE('T','%Y-%m-%d
			// %H:%i:%S'), and the text must match that pattern for the database to parse it.
			context.appendSql(column + operation + "STR_TO_DATE('" + dateText + "','%Y-%m-%d %H:%i:%S')");
			break;
		case "oracle":
			context.appendSql(column + operation + "to_date('" + dateText + "','yyyy-mm-dd hh24:mi:ss')");
			break;
		case "db2":
			context.appendSql(column + operation + "to_date('" + dateText + "','yyyy-mm-dd hh24:mi:ss')");
			break;
		case "postgresql":
			context.appendSql(column + operation + "to_date('" + dateText + "','yyyy-mm-dd hh24:mi:ss')");
			break;
		case "sqlserver2005":
			context.appendSql(column + operation + "convert(datetime,'" + dateText + "')");
			break;
		case "sqlserver":
			context.appendSql(column + operation + "convert(datetime,'" + dateText + "')");
			break;
		case "dm":
			context.appendSql(column + operation + "to_date('" + dateText + "','yyyy-mm-dd hh24:mi:ss')");
			break;
		case "kingbase8":
			context.appendSql(column + operation + "to_date('" + dateText + "','yyyy-mm-dd hh24:mi:ss')");
			break;
		default:
			context.appendSql(column + operation + "STR_TO_DATE('" + dateText + "','%Y-%m-%d %H:%i:%S')");
		}
		return true;
	}

}
