package top.torretix.generator.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库查询
 */
public interface DbQuery {
    /**
     * 表信息查询SQL
     */
    String getShowTablesSql();

    /**
     * 表备注信息查询SQL
     */
    String getShowTablesCommentSql();

    /**
     * 查询表字段信息
     */
    ResultSet getResultSet(DatabaseMetaData md, String tnameStr) throws SQLException;
}
