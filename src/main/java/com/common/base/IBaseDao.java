/*
 * Lazily builds one shared instance that holds the iBATIS SqlMapClientImpl bean, which is taken
 * from a Spring context loaded from classpath:spring/spring-main.xml.
 */
package com.common.base;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * dao类,解析xml文件
 */

public class IBaseDao {
	
	private static IBaseDao instance = null;
	
	private SqlMapClientImpl sqlMapClient;
		
	public static synchronized IBaseDao getInstance() {
		if(instance == null) {
			instance = new IBaseDao();	
			// The context is created only on the first call, under the class lock, and only the
			// sqlMapClient bean is kept from it.
			ApplicationContext context = new FileSystemXmlApplicationContext("classpath:spring/spring-main.xml");
			instance.sqlMapClient = (SqlMapClientImpl)context.getBean("sqlMapClient");
		}
		return instance;
	}
	
	
	public SqlMapClientImpl getSqlMapClient() {
		return sqlMapClient;
	}

}
