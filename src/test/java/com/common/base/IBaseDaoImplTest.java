/*
 * Tests the base DAO against the rows with ids 1 to 25 that Example.createDao loads once for the
 * class. The cases cover paging by page number or by start and limit, errors reaching the caller,
 * insert, update, get and delete round trips, the shared IBaseDao instance, and OracleDialect's
 * placeholder SQL run on the same data source. All cases share the static dao, so statements
 * removes the row it adds and leaves 25 rows for the others.
 */
package com.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.example.Example;
import com.common.example.ExampleDao;
import com.common.util.page.OracleDialect;
import com.common.util.page.Pager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class IBaseDaoImplTest {

	private static ExampleDao dao;

	@BeforeClass
	public static void createRows() {
		dao = Example.createDao();
	}

	private static Map params(String... pairs) {
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Every page is checked against 25 total rows; firstId is the ID of the page's first row,
	 * expected as a BigDecimal in the row map.
	 */
	private static void assertPage(Pager pager, int firstId, int size, int currentPage, int totalPages) {
		assertEquals(25, pager.getTotalRows());
		assertEquals(totalPages, pager.getTotalPages());
		assertEquals(currentPage, pager.getCurrentPage());
		assertEquals(size, pager.getList().size());
		assertEquals(new BigDecimal(firstId), ((Map) pager.getList().get(0)).get("ID"));
	}

	@Test
	public void pagedQueries() {
		// Page 3 of size 10 holds rows 21 to 25: 5 rows, and (25 + 9) / 10 = 3 pages.
		assertPage(dao.commonDealPage("example.list", params("pageSize", "10", "pageNo", "3")), 21, 5, 3, 3);
		// An empty pageSize and page 0 are expected to fall back to Pager.limit rows and page 1,
		// and 25 rows are then expected to fill 2 pages.
		assertPage(dao.commonDealPage("example.list", params("pageSize", "", "pageNo", "0")), 1, Pager.limit, 1, 2);
		assertPage(dao.commonDealPage("example.list", params("pageSize", "0")), 1, Pager.limit, 1, 2);
		// Start 10 and limit 5 select rows 11 to 15, which is page 10 / 5 + 1 = 3 of 25 / 5 = 5.
		assertPage(dao.commonDealPageForExt("example.list", params("start", "10", "limit", "5")), 11, 5, 3, 5);
	}

	@Test
	public void failuresReachTheCaller() {
		// Each call is expected to throw an unchecked exception: a non-numeric page number, a zero
		// limit, and a get statement given the text "abc".
		Runnable[] failing = { () -> dao.commonDealPage("example.list", params("pageNo", "x")),
				() -> dao.commonDealPageForExt("example.list", params("start", "10", "limit", "0")),
				() -> dao.commonDealList("example.get", "abc") };
		for (Runnable call : failing) {
			try {
				call.run();
				// fail() throws AssertionError, an Error rather than a RuntimeException, so a call
				// that returns normally is not swallowed by the catch.
				fail();
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void statements() {
		Map row = new HashMap();
		row.put("id", 100);
		row.put("name", "new");
		dao.commonAdd("example.insert", row);
		// With id 100 added to ids 1 to 25, MAXID is 100.
		assertEquals(new BigDecimal(100), dao.commonGetMaxId("example.maxId").get("MAXID"));
		row.put("name", "renamed");
		dao.commonUpdate("example.rename", row);
		assertEquals("renamed", ((Map) dao.commonGetObject("example.get", 100)).get("NAME"));
		// 26 is the 25 loaded rows plus id 100; a null parameter is expected to list them all.
		assertEquals(26, dao.commonDealList("example.list", null).size());
		dao.commonDel("example.delete", 100);
		assertNull(dao.commonGetObject("example.get", 100));
		// Deleting id 100 brings the maximum back to 25, leaving the table as the other cases
		// expect.
		assertEquals(new BigDecimal(25), dao.commonGetMaxId("example.maxId").get("MAXID"));
	}

	@Test
	public void sharedClientRunsStatements() throws Exception {
		IBaseDao base = IBaseDao.getInstance();
		// getInstance is expected to hand back the same object each time.
		assertSame(base, IBaseDao.getInstance());
		assertTrue(base.getSqlMapClient().queryForObject("common.sysdate") instanceof Date);
		assertEquals(25, base.getSqlMapClient().queryForList("example.list").size());
	}

	@Test
	public void dialectWithPlaceholders() throws Exception {
		OracleDialect dialect = new OracleDialect();
		Connection con = IBaseDao.getInstance().getSqlMapClient().getDataSource().getConnection();
		try {
			// With an offset the SQL takes the last row first and the offset second: 8 and 5 give
			// ids 6, 7 and 8.
			PreparedStatement ps = con.prepareStatement(dialect.getLimitString("select id from example_row order by id", true));
			ps.setInt(1, 8);
			ps.setInt(2, 5);
			ResultSet rs = ps.executeQuery();
			for (int id = 6; id <= 8; id++) {
				assertTrue(rs.next());
				assertEquals(id, rs.getInt(1));
			}
			assertTrue(!rs.next());
			// Without an offset the only parameter is the row count, so 2 gives exactly two rows.
			ps = con.prepareStatement(dialect.getLimitString("select id from example_row order by id", false));
			ps.setInt(1, 2);
			rs = ps.executeQuery();
			assertTrue(rs.next() && rs.next() && !rs.next());
		} finally {
			con.close();
		}
	}
}
