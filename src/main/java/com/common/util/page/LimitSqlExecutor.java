package com.common.util.page;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 分页sql执行类: a ranged query is counted and then run in the dialect's paged form, so the
 * database returns only the page.
 */
public class LimitSqlExecutor extends SqlExecutor {

	private Dialect dialect;

	private boolean enableLimit = true;

	/**
	 * The row count of the last paged query.
	 */
	private int totalRowsCount;

	public void executeQuery(StatementScope statementScope, Connection conn, String sql,
			Object[] parameters, int skipResults, int maxResults, RowHandlerCallback callback)
			throws SQLException {
		if (enableLimit && dialect.supportsLimit()
				&& (skipResults != NO_SKIPPED_RESULTS || maxResults != NO_MAXIMUM_RESULTS)) {
			PreparedStatement ps = conn.prepareStatement(dialect.getCountSqlString(sql));
			try {
				statementScope.getParameterMap().setParameters(statementScope, ps, parameters);
				ResultSet rs = ps.executeQuery();
				rs.next();
				totalRowsCount = rs.getInt(1);
				rs.close();
			} finally {
				ps.close();
			}
			// skipResults is the offset and maxResults the last row, so the page size is their
			// difference.
			sql = dialect.getLimitString(sql, skipResults, maxResults - skipResults);
			skipResults = NO_SKIPPED_RESULTS;
			maxResults = NO_MAXIMUM_RESULTS;
		}
		super.executeQuery(statementScope, conn, sql, parameters, skipResults, maxResults, callback);
	}

	public int getTotalRowsCount() {
		return totalRowsCount;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public void setEnableLimit(boolean enableLimit) {
		this.enableLimit = enableLimit;
	}
}
