/*
 * Tests the string helpers against an in-memory H2 database in Oracle mode and on plain values.
 * The database test rewrites SQL templates with DynamicSQL and runs them through the run helper,
 * which binds the collected values. The other tests check rounding and percent formatting in
 * DoubleFormatter, and the text and map conversions in MapToStringArray.
 */
package com.common.util.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import org.junit.Test;

public class StringHelpersTest {

	/**
	 * Builds a Map from "key=value,key=value" text; the stringsAndMaps test shows that it keeps
	 * the keys in insertion order.
	 */
	private static Map toMap(String text) {
		return MapToStringArray.toMap(text);
	}

	/** Runs the statement the way a caller does, with the bound values in order. */
	private static List<String> run(Connection con, DynamicSQL dynamic, String sql, Map p) throws Exception {
		// getDynamicSql must run before params is read, because params holds the values for the
		// placeholders it wrote.
		PreparedStatement ps = con.prepareStatement(dynamic.getDynamicSql(sql, p, con));
		for (int i = 0; i < dynamic.params.size(); i++) {
			// JDBC parameter indexes start at 1, so list entry i binds to placeholder i + 1.
			ps.setObject(i + 1, dynamic.params.get(i));
		}
		List<String> rows = new ArrayList<String>();
		// execute returns true only for a result set, so an insert yields an empty list.
		if (ps.execute()) {
			ResultSet rs = ps.getResultSet();
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	@Test
	public void dynamicSqlRunsOnTheDatabase() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:dynamic;MODE=Oracle");
		con.createStatement().execute("create table doc (id varchar2(20), owner varchar2(10), name varchar2(20), lvl number)");
		con.createStatement().execute("create table grade (code varchar2(5), lvl number)");
		con.createStatement().execute("insert into grade values ('hi', 2)");
		String insert = "insert into doc (id, owner, name, lvl) values (newId(), userId(), addValue(name, $?$), 2)";
		DynamicSQL first = new DynamicSQL();
		assertTrue(run(con, first, insert, toMap("userid=u1,name=b")).isEmpty());
		// Each function in the template becomes a bare placeholder, and the literal 2 stays as it
		// is.
		assertEquals("insert into doc (id, owner, name, lvl) values (?, ?, ? , 2)", first.getDynamicSql(insert, toMap("userid=u1,name=b"), con));
		// The first entry is compared with itself, so this checks only that the user id and the
		// name are bound second and third.
		assertEquals(Arrays.asList(first.params.get(0), "u1", "b"), first.params.subList(0, 3));
		assertEquals(20, first.ywid.length());
		DynamicSQL second = new DynamicSQL();
		run(con, second, insert, toMap("userid=u1,name=a"));
		assertNotEquals(first.ywid, second.ywid);
		// An id generated later sorts after one generated earlier.
		assertTrue(first.ywid.compareTo(second.ywid) < 0);
		run(con, new DynamicSQL(), insert, toMap("userid=u2,name=c"));

		// isNotEmpty adds its clause only when name is given. replaceValue puts in 9 when grade is
		// missing, and otherwise the subquery bound to grade.
		String select = "select name from doc where owner = userId() isNotEmpty(name, $and name = ?$) and lvl >= replaceValue(grade, 9, $select lvl from grade where code = ?$)";
		// grade=hi gives lvl 2 from the subquery, so both rows of u1 pass the level test, and the
		// name narrows them to "b".
		assertEquals(Arrays.asList("b"), run(con, new DynamicSQL(), select, toMap("userid=u1,name=b,grade=hi")));
		assertEquals(2, run(con, new DynamicSQL(), select, toMap("userid=u1,grade=hi")).size());
		// grade=none makes the subquery return no row, so lvl is compared with null and no row
		// matches.
		assertTrue(run(con, new DynamicSQL(), select, toMap("userid=u1,grade=none")).isEmpty());
		// Without grade the default 9 is used, and no row has lvl >= 9.
		assertTrue(run(con, new DynamicSQL(), select, toMap("userid=u1")).isEmpty());

		String all = "select name from doc where lvl >= replaceValue(grade, 0, $select lvl from grade where code = ?$)";
		assertEquals(Arrays.asList("c", "b", "a"), run(con, new DynamicSQL(), all, toMap("sortname=name,sortorder=desc")));
		// sortname and sortorder wrap the query as a subselect with an order by clause.
		assertEquals("select * from ( select name from doc where lvl >= 0 ) order by name desc", new DynamicSQL().getDynamicSql(all, toMap("sortname=name,sortorder=desc"), con));
		// A sortname that is not a plain column name drops the order by clause.
		assertTrue(!new DynamicSQL().getDynamicSql(all, toMap("sortname=name; drop table doc,sortorder=desc"), con).contains("order by"));

		DynamicSQL swapped = new DynamicSQL();
		// owner comes before id here, so the bound values must follow the order of the
		// placeholders, not a fixed order.
		run(con, swapped, "insert into doc (owner, id, name, lvl) values (userId(), newId(), addValue(name, $?$), 3)", toMap("userid=u3,name=d"));
		String byOwner = "select name from doc where name = addValue(name, $?$) isNotEmpty(owner, $and owner = ?$) and id = addValue(id, $?$)";
		// Finding "d" by swapped.ywid shows that ywid is the id that newId() bound.
		assertEquals(Arrays.asList("d"), run(con, new DynamicSQL(), byOwner, toMap("name=d,owner=u3,id=" + swapped.ywid)));
		con.close();
	}

	@Test
	public void numbersRoundHalfUp() {
		// Two decimals by default, rounded half up: 2.345 becomes 2.35.
		assertEquals("2.35", DoubleFormatter.formatDoubleToString(2.345));
		assertEquals("2.34", DoubleFormatter.formatDoubleToString(2.344));
		assertEquals("-2.35", DoubleFormatter.formatDoubleToString(-2.346));
		assertEquals("1.50", DoubleFormatter.formatDoubleToString(1.5));
		assertEquals("3.000", DoubleFormatter.formatDoubleToString(3, 3));
		// The rounding carries into the integer part: 9.995 becomes 10.00.
		assertEquals("10.00", DoubleFormatter.formatDoubleToString(9.995));
		// Large values come out in full, not in exponent notation.
		assertEquals("632554572.46", DoubleFormatter.formatDoubleToString(6.325545724555E8));
		assertEquals("6325545724555550.00", DoubleFormatter.formatDoubleToString(6.32554572455555E15));
		assertEquals("0.001", DoubleFormatter.formatDoubleToString(0.0005, 3));
		// Percentages have one decimal and a full-width percent sign: 0.1234 becomes 12.3％.
		assertEquals("12.3％", DoubleFormatter.formatPersent(0.1234));
		// A zero denominator gives 0.0％ and no error.
		assertEquals("0.0％", DoubleFormatter.getPersent(5, 0));
		assertEquals("25.0％", DoubleFormatter.getPersent("1", "4"));
		assertEquals("2.50", DoubleFormatter.formatString("2.5", 0));
		// "0.125" rounds half up to two decimals, 0.13.
		assertEquals(0.13, DoubleFormatter.formatStringToDouble("0.125"), 0);
	}

	@Test
	public void stringsAndMaps() {
		// Pieces are trimmed, and empty pieces are dropped.
		assertArrayEquals(new String[] { "a", "b", "c" }, MapToStringArray.getStringArray(" a, b,,c ", ","));
		assertEquals(0, MapToStringArray.getStringArray(null, ",").length);
		assertEquals("{a=1, b=2}", toMap("a=1,b=2").toString());
		List rows = Arrays.asList(toMap("a=1,b=x"), toMap("a=2,b=y"));
		// A header row of the first map's keys comes first, then one bracketed row of values per
		// map.
		assertEquals("[a, b], [1, x], [2, y]", MapToStringArray.ListToString(rows));
		Map page = new LinkedHashMap();
		page.put("valuelist", new ValueList(rows, new ValueListInfo(25, 10, 3)));
		// The page suffix is total,pages,page: 25 entries at 10 per page give 3 pages, and the
		// current page is 3.
		assertEquals("[a, b], [1, x], [2, y];25,3,3", MapToStringArray.pageMapToString(page));
	}
}
