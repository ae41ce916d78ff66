/*
 * createDao loads the exampleDao bean from example/example-context.xml, runs example.createTable
 * and adds rows with ids 1 to 25, which the DAO tests rely on; main passes the page parameters as
 * strings to commonDealPage and prints the Pager through DealJSON.
 */
package com.common.example;

import com.common.util.xml.DealJSON;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Puts 25 rows in and prints the third page of ten as JSON.
 */
public class Example {

	public static ExampleDao createDao() {
		ExampleDao dao = (ExampleDao) new ClassPathXmlApplicationContext("example/example-context.xml").getBean("exampleDao");
		dao.update("example.createTable");
		for (int i = 1; i <= 25; i++) {
			Map row = new HashMap();
			row.put("id", i);
			row.put("name", "row " + i);
			dao.commonAdd("example.insert", row);
		}
		return dao;
	}

	public static void main(String[] args) {
		Map params = new HashMap();
		params.put("pageSize", "10");
		params.put("pageNo", "3");
		System.out.println(DealJSON.createJSONStr(createDao().commonDealPage("example.list", params)));
	}
}
