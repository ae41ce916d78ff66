package com.common.util.page;

/**
 * Rewrites a query into a paged form and into a query that counts its rows.
 */
public interface Dialect {
	/**
	 * @return 是否支持分页功能
	 */
    public boolean supportsLimit();
    /**
     * 将sql语句变换成分页形式
     * @param sql
     * @param hasOffset  分页情况下,是否带offset
     * @return
     */
    public String getLimitString(String sql, boolean hasOffset);  
    /**
     * 将sql语句变换成分页形式
     * @param sql
     * @param offset 偏移量
     * @param limit 每页大小
     * @return
     */
    public String getLimitString(String sql, int offset, int limit);  
    /**
     * 获得返回分页记录总数的查询语句
     * @param sql
     * @return
     */
    public String getCountSqlString(String sql) ;
}
