/*
 * Checks the SQL each dialect tag renders. For each database id it builds a MyBatis Configuration
 * with TagsLanguageDriver as the default scripting language, reads the annotated Mapper into it,
 * and compares a statement's bound SQL with an expected string. The tests cover every tag under
 * mysql, the branches taken by several other ids, an id that no tag names, a tag nested in <where>
 * and <if>, and an empty attribute. Statements are only bound, never executed, so no database
 * connection is used.
 */
package com.telvafen.support.xmltags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

class TagsLanguageDriverTest {

	/**
	 * Each method name is a statement id looked up by sql(), and each script holds exactly one
	 * table tag. The Object return types are never used, because nothing is executed.
	 */
	interface Mapper {
		@Select("<script>select <abs prefix=\"amount\"/> from t</script>")
		Object abs();

		@Select("<script>select <adddate column=\"created\" num=\"3\" type=\"day\"/> from t</script>")
		Object adddate();

		@Select("<script>select <adddate column=\"created\" num=\"2\" type=\"year\"/> from t</script>")
		Object adddateYear();

		@Select("<script>select <adddate column=\"created\" num=\"5\" type=\"second\"/> from t</script>")
		Object adddateSecond();

		@Select("<script>select <adddate column=\"created\" num=\"1\" type=\"month\"/> from t</script>")
		Object adddateMonth();

		/**
		 * The unit is written in upper case; oracleBranches expects it rendered as lower-case
		 * 'hour'.
		 */
		@Select("<script>select <adddate column=\"created\" num=\"2\" type=\"HOUR\"/> from t</script>")
		Object adddateUpperCaseUnit();

		@Select("<script>select <avg prefix=\"amount\"/> from t</script>")
		Object avg();

		@Select("<script>select <concatStr column1=\"a\" column2=\"b\"/> from t</script>")
		Object concatStr();

		@Select("<script>select <count prefix=\"id\"/> from t</script>")
		Object count();

		/**
		 * The operator is escaped as &gt;= because the script is parsed as XML; the rendered SQL
		 * carries >=.
		 */
		@Select("<script>select * from t where <dateCompare column=\"created\" operation=\"&gt;=\" dateText=\"2024-01-02 03:04:05\"/></script>")
		Object dateCompare();

		/**
		 * The tag carries no attributes; each dialect's expected output is only the current-date
		 * call, such as now() under mysql.
		 */
		@Select("<script>select <defDate/></script>")
		Object defDate();

		@Select("<script>select <extract prefix=\"year\" suffix=\"created\"/> from t</script>")
		Object extract();

		@Select("<script>select <fieldLength prefix=\"name\"/> from t</script>")
		Object fieldLength();

		@Select("<script>select <groupConcat column=\"name\" separator=\",\"/> from t</script>")
		Object groupConcat();

		@Select("<script>select <lower prefix=\"name\"/> from t</script>")
		Object lower();

		@Select("<script>select <max prefix=\"amount\"/> from t</script>")
		Object max();

		@Select("<script>select <min prefix=\"amount\"/> from t</script>")
		Object min();

		@Select("<script>select * from t <selectTop prefix=\"10\"/></script>")
		Object selectTop();

		@Select("<script>select <substr column=\"name\" index=\"1\" length=\"3\"/> from t</script>")
		Object substr();

		/**
		 * An empty length attribute, which substrWithEmptyLengthDropsTheThirdArgument expects to
		 * remove substr's third argument.
		 */
		@Select("<script>select <substr column=\"name\" index=\"2\" length=\"\"/> from t</script>")
		Object substrEmptyLength();

		@Select("<script>select <sum prefix=\"amount\"/> from t</script>")
		Object sum();

		@Select("<script>select <toNumber prefix=\"code\"/> from t</script>")
		Object toNumber();

		@Select("<script>select <tochar prefix=\"created\"/> from t</script>")
		Object tochar();

		/**
		 * The #{day} placeholder sits inside an attribute rather than in the script's text.
		 */
		@Select("<script>select <todate prefix=\"#{day}\"/> from t</script>")
		Object todate();

		@Select("<script>select <trimStr prefix=\"name\"/> from t</script>")
		Object trimStr();

		@Select("<script>select <upper prefix=\"name\"/> from t</script>")
		Object upper();

		/**
		 * Places a table tag inside MyBatis's <if> within <where>, so whether it is written
		 * depends on the test when the statement is bound.
		 */
		@Select("<script>select * from t<where><if test=\"name != null\"><upper prefix=\"name\"/> = #{name}</if></where></script>")
		Object byName(@Param("name") String name);
	}

	/**
	 * Shared by all tests and filled lazily; computeIfAbsent ensures each id's Configuration reads
	 * the mapper only once.
	 */
	private static final Map<String, Configuration> CONFIGURATIONS = new HashMap<>();

	// Statements with no other dynamic part are rendered when the mapper is read, so each
	// database id gets a Configuration of its own, as a databaseIdProvider would set it.
	private static Configuration configuration(String databaseId) {
		return CONFIGURATIONS.computeIfAbsent(databaseId, id -> {
			Configuration configuration = new Configuration();
			configuration.setDatabaseId(id);
			configuration.setDefaultScriptingLanguage(TagsLanguageDriver.class);
			// Collapses runs of whitespace in the rendered SQL, which is why the expected strings
			// use single spaces, as in "select * from t WHERE upper(name) = ?".
			configuration.setShrinkWhitespacesInSql(true);
			configuration.addMapper(Mapper.class);
			return configuration;
		});
	}

	private static String sql(String databaseId, String statement, Object parameter) {
		// The statement id is the mapper's binary name, a dot and the method name, for example
		// com.telvafen.support.xmltags.TagsLanguageDriverTest$Mapper.abs. getBoundSql then renders
		// the statement for the given parameter.
		return configuration(databaseId).getMappedStatement(Mapper.class.getName() + "." + statement)
				.getBoundSql(parameter).getSql();
	}

	private static void assertSql(String databaseId, String statement, String expected) {
		// Binds with a null parameter, since only byName needs a value. The message names the id
		// and statement, so a failure inside a loop shows which pair broke.
		assertEquals(expected, sql(databaseId, statement, null), databaseId + " " + statement);
	}

	@Test
	void abs() {
		assertSql("mysql", "abs", "select abs(amount) from t");
	}

	@Test
	void adddate() {
		// With num 3 and type day, mysql uses date_add with interval 3 day, the same form the h2
		// test expects.
		assertSql("mysql", "adddate", "select date_add(created,interval 3 day) from t");
	}

	@Test
	void avg() {
		assertSql("mysql", "avg", "select AVG(amount) from t");
	}

	@Test
	void concatStr() {
		assertSql("mysql", "concatStr", "select CONCAT(a,b) from t");
	}

	@Test
	void count() {
		assertSql("mysql", "count", "select count(id) from t");
	}

	@Test
	void dateCompare() {
		assertSql("mysql", "dateCompare", "select * from t where created>=STR_TO_DATE('2024-01-02 03:04:05','%Y-%m-%d %H:%i:%S')");
	}

	@Test
	void defDate() {
		assertSql("mysql", "defDate", "select now()");
	}

	@Test
	void extract() {
		assertSql("mysql", "extract", "select EXTRACT(year FROM created) from t");
	}

	@Test
	void fieldLength() {
		assertSql("mysql", "fieldLength", "select length(name) from t");
	}

	@Test
	void groupConcat() {
		assertSql("mysql", "groupConcat", "select group_concat(name) from t");
	}

	@Test
	void lower() {
		assertSql("mysql", "lower", "select lower(name) from t");
	}

	@Test
	void max() {
		assertSql("mysql", "max", "select max(amount) from t");
	}

	@Test
	void min() {
		assertSql("mysql", "min", "select min(amount) from t");
	}

	@Test
	void selectTop() {
		// The prefix attribute carries the row count, 10, which becomes a trailing limit clause.
		assertSql("mysql", "selectTop", "select * from t limit 10");
	}

	@Test
	void substr() {
		assertSql("mysql", "substr", "select substring(name,1,3) from t");
	}

	@Test
	void sum() {
		assertSql("mysql", "sum", "select sum(amount) from t");
	}

	@Test
	void toNumber() {
		assertSql("mysql", "toNumber", "select CAST(code AS SIGNED) from t");
	}

	@Test
	void tochar() {
		assertSql("mysql", "tochar", "select DATE_FORMAT(created,'%Y-%m-%d %H:%i:%S') from t");
	}

	@Test
	void todate() {
		// The attribute's #{} becomes a JDBC parameter, as in MyBatis's own text.
		assertSql("mysql", "todate", "select STR_TO_DATE(?,'%Y-%m-%d %H:%i:%S') from t");
	}

	@Test
	void trimStr() {
		assertSql("mysql", "trimStr", "select trim(name) from t");
	}

	@Test
	void upper() {
		assertSql("mysql", "upper", "select upper(name) from t");
	}

	@Test
	void oracleBranches() {
		// Under oracle a day count is added as a plain number, giving created+3. Seconds and hours
		// go through numtodsinterval, and months through add_months.
		assertSql("oracle", "adddate", "select created+3 from t");
		assertSql("oracle", "adddateSecond", "select created+numtodsinterval(5,'second') from t");
		assertSql("oracle", "adddateMonth", "select add_months(created,1) from t");
		assertSql("oracle", "adddateUpperCaseUnit", "select created+numtodsinterval(2,'hour') from t");
		// Years are written as months.
		assertSql("oracle", "adddateYear", "select add_months(created,24) from t");
		assertSql("oracle", "dateCompare",
				"select * from t where created>=to_date('2024-01-02 03:04:05','yyyy-mm-dd hh24:mi:ss')");
		assertSql("oracle", "defDate", "select sysdate");
		assertSql("oracle", "selectTop", "select * from t rownum> 10");
		assertSql("oracle", "substr", "select substr(name,1,3) from t");
		assertSql("oracle", "toNumber", "select to_number(code) from t");
		assertSql("oracle", "tochar", "select to_char(created,'yyyy-MM-dd HH24:mi:ss') from t");
		assertSql("oracle", "todate", "select to_date(?,'yyyy-mm-dd hh24:mi:ss') from t");
	}

	@Test
	void db2Branches() {
		// db2 adds days to TIMESTAMP(created) and, like postgresql, joins strings with ||.
		assertSql("db2", "adddate", "select TIMESTAMP(created)+3 day from t");
		assertSql("db2", "concatStr", "select a||b from t");
		assertSql("db2", "extract", "select EXTRACT(year FROM created) from t");
		assertSql("db2", "selectTop", "select * from t 10");
		assertSql("db2", "toNumber", "select cast(code as bigint) from t");
		assertSql("db2", "tochar", "select to_char(created,'yyyy-mm-dd hh24:mi:ss') from t");
		assertSql("db2", "trimStr", "select rtrim(ltrim(name)) from t");
	}

	@Test
	void postgresqlBranches() {
		assertSql("postgresql", "adddate", "select created + INTERVAL '3 day' from t");
		assertSql("postgresql", "concatStr", "select a||b from t");
		assertSql("postgresql", "defDate", "select now()");
		// postgresql wraps group_concat in array_to_string and passes the separator attribute,
		// here ',', as its second argument.
		assertSql("postgresql", "groupConcat", "select array_to_string(group_concat(name), ',') from t");
		assertSql("postgresql", "toNumber", "select cast(code as bigint) from t");
	}

	@Test
	void sqlServerBranches() {
		// sqlserver2005 and sqlserver are expected to render every statement the same way, so both
		// ids run the same assertions.
		for (String id : new String[] { "sqlserver2005", "sqlserver" }) {
			assertSql(id, "adddate", "select DATEADD(day,3,created) from t");
			assertSql(id, "concatStr", "select a+b from t");
			assertSql(id, "dateCompare", "select * from t where created>=convert(datetime,'2024-01-02 03:04:05')");
			assertSql(id, "defDate", "select getDate()");
			// The field is abbreviated.
			assertSql(id, "extract", "select DATEPART(yy,created) from t");
			assertSql(id, "fieldLength", "select len(name) from t");
			// groupConcat renders only the column here, and the separator attribute does not
			// appear.
			assertSql(id, "groupConcat", "select name from t");
			assertSql(id, "toNumber", "select convert(bigint,code) from t");
			assertSql(id, "tochar", "select CONVERT(varchar(100), created, 20) from t");
			assertSql(id, "todate", "select convert(datetime,?) from t");
			assertSql(id, "trimStr", "select rtrim(ltrim(name)) from t");
		}
	}

	@Test
	void dmAndKingbaseBranches() {
		// dm shares the DATEADD form with sqlserver, and kingbase8 shares the INTERVAL form with
		// postgresql; both use the upper-case to_date pattern.
		assertSql("dm", "adddate", "select DATEADD(day,3,created) from t");
		assertSql("dm", "defDate", "select sysdate()");
		assertSql("dm", "todate", "select to_date(?,'YYYY-MM-DD HH24:MI:SS') from t");
		assertSql("kingbase8", "adddate", "select created + INTERVAL '3 day' from t");
		assertSql("kingbase8", "defDate", "select sysdate");
		assertSql("kingbase8", "substr", "select substr(name,1,3) from t");
		assertSql("kingbase8", "todate", "select to_date(?,'YYYY-MM-DD HH24:MI:SS') from t");
	}

	@Test
	void unknownDatabaseIdFallsBackToDefaults() {
		// No branch names h2, so these expectations match mysql's, except groupConcat, which
		// renders the bare column as under sqlserver.
		assertSql("h2", "adddate", "select date_add(created,interval 3 day) from t");
		assertSql("h2", "groupConcat", "select name from t");
		assertSql("h2", "selectTop", "select * from t limit 10");
		assertSql("h2", "toNumber", "select CAST(code AS SIGNED) from t");
	}

	@Test
	void tagInsideIfIsWrittenOnlyWhenTheTestHolds() {
		Map<String, Object> parameter = new HashMap<>();
		// HashMap accepts a null value, so the test name != null fails and <where> writes nothing.
		// With "ann", <where> adds WHERE and #{name} becomes a JDBC ?.
		parameter.put("name", null);
		assertEquals("select * from t", sql("mysql", "byName", parameter));
		parameter.put("name", "ann");
		assertEquals("select * from t WHERE upper(name) = ?", sql("mysql", "byName", parameter));
	}

	@Test
	void substrWithEmptyLengthDropsTheThirdArgument() {
		assertSql("oracle", "substrEmptyLength", "select substr(name,2) from t");
	}
}
