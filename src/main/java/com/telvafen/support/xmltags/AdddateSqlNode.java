/*
 * Writes a date-plus-interval expression into the dynamic SQL, choosing the syntax from the
 * Configuration's database id on each apply. The constructor turns a null column, num or type into
 * an empty string, and all three are spliced in as raw text. For column c, num 3 and type day,
 * mysql and the default give date_add(c,interval 3 day), postgresql and kingbase8 give c +
 * INTERVAL '3 day', and the two sqlserver ids and dm give DATEADD(day,3,c).
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class AdddateSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String column;
	private final String num;
	private final String type;

	public AdddateSqlNode(SqlNode sqlNode, Configuration configuration, String column, String num, String type) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		this.column = column == null ? "" : column;
		this.num = num == null ? "" : num;
		this.type = type == null ? "" : type;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		// A null database id makes this switch throw NullPointerException.
		switch (databaseId) {
		case "mysql":
			context.appendSql("date_add(" + column + ",interval " + num + " " + type + ")");
			break;
		case "oracle":
			// Type is compared ignoring case; a unit not listed here writes nothing.
			if ("second".equalsIgnoreCase(type)) {
				context.appendSql(column + "+numtodsinterval(" + num + ",'second')");
			} else if ("minute".equalsIgnoreCase(type)) {
				context.appendSql(column + "+numtodsinterval(" + num + ",'minute')");
			} else if ("hour".equalsIgnoreCase(type)) {
				context.appendSql(column + "+numtodsinterval(" + num + ",'hour')");
			} else if ("day".equalsIgnoreCase(type)) {
				// A plain number added to an Oracle date counts in days, so column c with num 3
				// becomes c+3.
				context.appendSql(column + "+" + num);
			} else if ("month".equalsIgnoreCase(type)) {
				context.appendSql("add_months(" + column + "," + num + ")");
			} else if ("year".equalsIgnoreCase(type)) {
				// Years are written as months, so num 2 gives add_months(c,24); num text that is
				// not an integer, including the empty string stored for null, throws
				// NumberFormatException.
				int year = Integer.parseInt(num);
				context.appendSql("add_months(" + column + "," + year * 12 + ")");
			}
			break;
		case "db2":
			context.appendSql("TIMESTAMP(" + column + ")+" + num + " " + type);
			break;
		case "postgresql":
			context.appendSql(column + " + INTERVAL '" + num + " " + type + "'");
			break;
		case "sqlserver2005":
			context.appendSql("DATEADD(" + type + "," + num + "," + column + ")");
			break;
		case "sqlserver":
			context.appendSql("DATEADD(" + type + "," + num + "," + column + ")");
			break;
		case "dm":
			context.appendSql("DATEADD(" + type + "," + num + "," + column + ")");
			break;
		case "kingbase8":
			context.appendSql(column + " + INTERVAL '" + num + " " + type + "'");
			break;
		default:
			context.appendSql("date_add(" + column + ",interval " + num + " " + type + ")");
		}
		return true;
	}

}
