package top.torretix.generator.db;

/**
 <p>
 数据库类型
 </p>
 */
public enum DbType {
    /**
     * MYSQL
     */
    MYSQL,
    /**
     * ORACLE
     */
    ORACLE,
    /**
     * POSTGRE_SQL
     */
    POSTGRESQL,
    /**
     * 人大金仓
     */
    KINGBASE,
    /**
     * 达梦
     */
    DM,
    /**
     * 目前无法识别，则为UNKNOW
     */
    UNKNOW,;
}
