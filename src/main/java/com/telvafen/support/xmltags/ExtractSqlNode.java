/*
 * Writes an expression that pulls one date part, named by prefix, out of the expression given in
 * suffix. Most databases get the standard EXTRACT(part FROM expr). Both sqlserver ids instead get
 * DATEPART, with the part name trimmed, lowercased and shortened. The constructor turns null
 * arguments into empty strings.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class ExtractSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String prefix;
	private final String suffix;

	public ExtractSqlNode(SqlNode sqlNode, Configuration configuration, String prefix, String suffix) {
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
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		case "oracle":
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		case "db2":
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		case "postgresql":
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		case "sqlserver2005":
			// year, month, day and hour become yy, mm, dd and hh; any other name is passed on
			// trimmed and lowercased, and an empty prefix leaves the part empty. For example,
			// prefix ' Month ' with suffix c gives DATEPART(mm,c).
			String preStr = "";
			if (prefix != null && prefix.length() != 0) {
				preStr = prefix.trim().toLowerCase();
				if ("year".equals(preStr)) {
					preStr = "yy";
				} else if ("month".equals(preStr)) {
					preStr = "mm";
				} else if ("day".equals(preStr)) {
					preStr = "dd";
				} else if ("hour".equals(preStr)) {
					preStr = "hh";
				}
			}
			context.appendSql("DATEPART(" + preStr + "," + suffix + ")");
			break;
		case "sqlserver":
			// This branch repeats the sqlserver2005 mapping under its own variable name, because
			// all cases share one switch scope and cannot declare preStr twice.
			String preStr1 = "";
			if (prefix != null && prefix.length() != 0) {
				preStr1 = prefix.trim().toLowerCase();
				if ("year".equals(preStr1)) {
					preStr1 = "yy";
				} else if ("month".equals(preStr1)) {
					preStr1 = "mm";
				} else if ("day".equals(preStr1)) {
					preStr1 = "dd";
				} else if ("hour".equals(preStr1)) {
					preStr1 = "hh";
				}
			}
			context.appendSql("DATEPART(" + preStr1 + "," + suffix + ")");
			break;
		case "dm":
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		case "kingbase8":
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
			break;
		default:
			context.appendSql("EXTRACT(" + prefix + " FROM " + suffix + ")");
		}
		return true;
	}

}
