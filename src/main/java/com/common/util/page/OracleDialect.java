package com.common.util.page;

/**
 * Oracle分页方言: pages a query with rownum.
 */
public class OracleDialect implements Dialect {

	public boolean supportsLimit() {
		return true;
	}

	/**
	 * With an offset the query takes two parameters, the last row (offset + limit) and the
	 * offset; without one it takes the row count alone.
	 */
	public String getLimitString(String sql, boolean hasOffset) {
		if (!hasOffset) {
			return "select * from ( " + sql + " ) where rownum <= ?";
		}
		return "select * from ( select row_.*, rownum rownum_ from ( " + sql
				+ " ) row_ where rownum <= ? ) where rownum_ > ?";
	}

	/**
	 * Rows offset + 1 to offset + limit.
	 */
	public String getLimitString(String sql, int offset, int limit) {
		return "select * from ( select row_.*, rownum rownum_ from ( " + sql
				+ " ) row_ where rownum <= " + (offset + limit) + " ) where rownum_ > " + offset;
	}

	public String getCountSqlString(String sql) {
		return "select count(*) from ( " + sql + " )";
	}
}
