/*
 * Writes the concatenation of two SQL expressions in the form the configured database uses. mysql,
 * oracle, dm, kingbase8 and the default get CONCAT(a,b); db2 and postgresql get a||b; both
 * sqlserver ids get a+b. The database id is read from the Configuration on each apply.
 */
package com.telvafen.support.xmltags;

import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class ConcatStrSqlNode implements SqlNode {
	private final Configuration configuration;
	private final SqlNode sqlNode;
	private final String column1;
	private final String column2;

	public ConcatStrSqlNode(SqlNode sqlNode, Configuration configuration, String column1, String column2) {
		this.sqlNode = sqlNode;
		this.configuration = configuration;
		// Unlike most sibling nodes, the columns are not defaulted, so a null column is written as
		// the text null by string concatenation.
		this.column1 = column1;
		this.column2 = column2;
	}

	@Override
	public boolean apply(DynamicContext context) {
		String databaseId = configuration.getDatabaseId();

		switch (databaseId) {
		case "mysql":
			context.appendSql("CONCAT(" + column1 + "," + column2 + ")");
			break;
		case "oracle":
			context.appendSql("CONCAT(" + column1 + "," + column2 + ")");
			break;
		case "db2":
			context.appendSql(column1 + "||" + column2);
			break;
		case "postgresql":
			context.appendSql(column1 + "||" + column2);
			break;
		case "sqlserver2005":
			context.appendSql(column1 + "+" + column2);
			break;
		case "sqlserver":
			context.appendSql(column1 + "+" + column2);
			break;
		case "dm":
			context.appendSql("CONCAT(" + column1 + "," + column2 + ")");
			break;
		case "kingbase8":
			context.appendSql("CONCAT(" + column1 + "," + column2 + ")");
			break;
		default:
			context.appendSql("CONCAT(" + column1 + "," + column2 + ")");
		}
		return true;
	}

}
