package com.common.base;

import com.common.util.page.LimitSqlExecutor;
import com.common.util.page.Pager;
import com.common.util.page.ReflectUtil;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Sql访问层基类<br>
 * 
 */
public abstract class IBaseDaoImpl extends SqlMapClientDaoSupport {
	/**
	 * 定义日志对象
	 */
	protected static transient Log logger = LogFactory
			.getLog(IBaseDaoImpl.class);

	/**
	 * 定义sql执行类
	 */
	private SqlExecutor sqlExecutor;


	public SqlExecutor getSqlExecutor() {
		return sqlExecutor;
	}

	public void setSqlExecutor(SqlExecutor sqlExecutor) {
		this.sqlExecutor = sqlExecutor;
	}

	/**
	 * The flag reaches only a LimitSqlExecutor; with any other executor, or none, the call has no
	 * effect.
	 */
	public void setEnableLimit(boolean enableLimit) {
		if (this.sqlExecutor instanceof LimitSqlExecutor) {
			((LimitSqlExecutor) this.sqlExecutor).setEnableLimit(enableLimit);
		}
	}

	/**
	 * 将自定义的sql执行类注入到ibatis的SqlMapClient中
	 */
	public void initialize() throws Exception {
		if (sqlExecutor != null) {
			SqlMapClient sqlMapClient = getSqlMapClientTemplate()
					.getSqlMapClient();

			// Reflection overwrites the delegate's private sqlExecutor field, so every statement
			// run through this client uses the injected executor. Without an executor or an
			// ExtendedSqlMapClient, nothing changes.
			if (sqlMapClient instanceof ExtendedSqlMapClient) {
				ReflectUtil.setFieldValue(((ExtendedSqlMapClient) sqlMapClient)
						.getDelegate(), "sqlExecutor", SqlExecutor.class,
						sqlExecutor);
			}
		}
	}

	/**
	 * 条件查询
	 * 
	 * @param tradeCode
	 * @param maps
	 * @return
	 * @throws DataAccessException
	 */
	public Pager commonDealPage(String tradeCode, Map maps)
			throws DataAccessException {
		Pager pager = new Pager();
		int pageNo = 0;
		try {
			int pageSize = 0;
			// A missing, empty or "0" pageSize falls back to Pager.limit. Any other non-numeric
			// text throws NumberFormatException, which reaches the caller.
			if (maps.get("pageSize") == null
					|| "".equals(maps.get("pageSize"))
					|| "0".equals(maps.get("pageSize"))) {
				pageSize = Pager.limit;
			} else {
				pageSize = Integer.parseInt(String.valueOf(maps.get("pageSize")));
			}
			pager.setPageSize(pageSize);// 每页条数
			

			// A missing, empty or "0" pageNo means the first page.
			if (maps.get("pageNo") == null
					|| "".equals(maps.get("pageNo"))
					|| "0".equals(maps.get("pageNo"))) {
				pager.refresh(1);
			}else{
				pageNo = Integer.parseInt(String.valueOf(maps.get("pageNo")));
				pager.refresh(pageNo);// 当前的页数
			}
		

			// startRow is passed as skipResults and pageSize * currentPage as maxResults. For
			// example, a page size of 10 on page 3 gives maxResults 30.
			List list = getSqlMapClientTemplate().queryForList(
					tradeCode, maps, pager.getStartRow(),
					pager.getPageSize() * pager.getCurrentPage());
			// The executor must be a LimitSqlExecutor or this cast throws. The total is read from
			// the executor after the query, so this call has to follow queryForList.
			pager.setTotalRows(((LimitSqlExecutor) this.getSqlExecutor())
					.getTotalRowsCount());
			pager.setList(list);

		} catch (Exception ex) {
			// Every exception is printed and passed on to the caller.
			ex.printStackTrace();
			throw ex;
		}

		return pager;
	}
	
	/**
	 * ext分页用
	 * @param tradeCode
	 * @param params
	 * @return
	 * @throws DataAccessException
	 */
	public Pager commonDealPageForExt(String tradeCode, Map params) throws DataAccessException {
		
		Pager page = new Pager();
		try {
			// "pagesize" takes precedence over "limit". If neither is present, the Pager keeps its
			// own default size.
			if (params.get("pagesize") != null) {
				page
						.setPageSize(Integer.parseInt(params.get("pagesize")
								.toString()));
			} else if (params.get("limit") != null) {
				page.setPageSize(Integer.parseInt(params.get("limit")
						.toString()));
			}

			// "start" is a row offset turned into a 1-based page number: start 40 with page size
			// 20 gives page 3. A page size of 0 makes this division throw.
			if (params.get("start") != null) {
				page.refresh(Integer.parseInt(params.get("start").toString())
						/ page.getPageSize() + 1);
			}

			List list = this.getSqlMapClientTemplate().queryForList(
					tradeCode, params, page.getStartRow(),
					page.getPageSize() * page.getCurrentPage());
			// The count comes from the executor after the query ran, as in commonDealPage.
			page.setTotalRows(((LimitSqlExecutor) this.getSqlExecutor())
					.getTotalRowsCount());
			page.setList(list);
			

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return page;
	}
	
	/**
	 * 条件查询
	 * 
	 * @param tradeCode Sql语句
	 * @param params 入参
	 * @return
	 * @throws DataAccessException
	 */
	public List commonDealList(String tradeCode,  Object params) throws DataAccessException {
		logger.info("sql========================" + tradeCode);
		List list = new ArrayList();
		// This goes through the raw SqlMapClient, so failures arrive as SQLException, which is
		// translated into a DataAccessException for the caller.
		try {
			list = getSqlMapClientTemplate()
							.getSqlMapClient().queryForList(tradeCode,  params);
		} catch (SQLException e) {
			e.printStackTrace();
			throw getSqlMapClientTemplate().getExceptionTranslator().translate("commonDealList", null, e);
		}
		return  list;
	}
	
	
	/**
	 * 添加
	 * 
	 * @param sql
	 * @param param
	 */
	public void commonAdd(String sql, Object param) throws DataAccessException {
		logger.info("sql========================" + sql);
		getSqlMapClientTemplate().insert(sql, param);
	}

	/**
	 * 修改,根据id修改
	 * 
	 * @param sql
	 * @param param
	 */
	public void commonUpdate(String sql, Object param) throws DataAccessException {
		logger.info("sql========================" + sql);
		getSqlMapClientTemplate().update(sql, param);
	}

	/**
	 * 删除
	 * 
	 * @param sql
	 * @param param
	 */
	public void commonDel(String sql, Object param) throws DataAccessException {
		logger.info("sql========================" + sql);
		getSqlMapClientTemplate().delete(sql, param); 
	}

	/**
	 * 条件查询一条记录
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	public Object commonGetObject(String sql, Object param) throws DataAccessException {
		logger.info("sql========================" + sql);
		return getSqlMapClientTemplate().queryForObject(sql, param);
	}
	
	/**
	 * 无条件获取最大Id的记录
	 * @param sql
	 * @throws DataAccessException
	 */
	public HashMap commonGetMaxId(String sql) throws DataAccessException {
		logger.info("sql========================" + sql);
		// The statement must map to a HashMap or return null; any other result type throws
		// ClassCastException.
		HashMap hMap = (HashMap)getSqlMapClientTemplate().queryForObject(sql);
		return hMap;
	}
	
	/** 
	 * List形式查询
	 * 
	 * @param statementName
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName) {
		return getSqlMapClientTemplate().queryForList(statementName);
	}
	
	/** 
	 * List形式查询
	 * 
	 * @param statementName
	 * @param object
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName, Object object) {
		return getSqlMapClientTemplate().queryForList(statementName, object);
	}

	/** 
	 * 单个结构查询
	 * 
	 * @param statementName
	 * @return Object
	 */
	public Object queryForObject(String statementName) {
		return getSqlMapClientTemplate().queryForObject(statementName);
	}

	/** 
	 * 带参数的单个结果查询
	 * 
	 * @param statementName
	 * @param object
	 * @return Object
	 */
	public Object queryForObject(String statementName, Object object) {
		return getSqlMapClientTemplate().queryForObject(statementName, object);
	}

	/** 
	 * 删除
	 * 
	 * @param statementName
	 * @return int
	 */
	public int delete(String statementName) {
		return getSqlMapClientTemplate().delete(statementName);
	}

	/** 
	 * 删除
	 * 
	 * @param statementName
	 * @param object
	 * @return int
	 */
	public int delete(String statementName, Object object) {
		return getSqlMapClientTemplate().delete(statementName, object);
	}

	public Object insert(String statementName) {
		return getSqlMapClientTemplate().insert(statementName);
	}

	/** 
	 * 添加
	 * 
	 * @param statementName
	 * @param object
	 * @return Object
	 */
	public Object insert(String statementName, Object object) {
		return getSqlMapClientTemplate().insert(statementName, object);
	}

	/** 
	 * 更新
	 * 
	 * @param statementName
	 * @return int
	 */
	public int update(String statementName) {
		return getSqlMapClientTemplate().update(statementName);
	}

	/** 
	 * 修改
	 * 
	 * @param statementName
	 * @param object
	 * @return int
	 */
	public int update(String statementName, Object object) {
		return getSqlMapClientTemplate().update(statementName, object);
	}
}
