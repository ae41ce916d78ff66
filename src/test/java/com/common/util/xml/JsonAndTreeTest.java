/*
 * Tests DealJSON's JSON building and parsing, and CreateTreeNode's nesting of flat rows into
 * trees. Rows are built from "key=value" text through MapToStringArray.toMap. The tree results are
 * fed back into DealJSON to check the JSON shape of a tree.
 */
package com.common.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.util.page.Pager;
import com.common.util.string.MapToStringArray;
import com.common.util.tree.CreateTreeNode;
import com.common.util.tree.TreeNodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class JsonAndTreeTest {

	private static Map row(String text) {
		return MapToStringArray.toMap(text);
	}

	@Test
	public void objectsBecomeJson() throws Exception {
		Map dated = row("name=x");
		dated.put("day", java.sql.Date.valueOf("2024-05-06"));
		JSONObject list = JSONObject.fromObject(DealJSON.createJSONStr(Arrays.asList(dated)));
		assertTrue(list.getBoolean("success"));
		// A SQL date is serialized as a nested object, and its date field is read back here.
		assertEquals("2024-05-06", list.getJSONArray("datalist").getJSONObject(0).getJSONObject("day").getString("date"));
		// An empty list or an empty map gives an empty string in place of datalist or datamap.
		assertEquals("", JSONObject.fromObject(DealJSON.createJSONStr(new ArrayList())).getString("datalist"));
		assertEquals("1", JSONObject.fromObject(DealJSON.createJSONStr(row("a=1"))).getJSONObject("datamap").getString("a"));
		assertEquals("", JSONObject.fromObject(DealJSON.createJSONStr(new HashMap())).getString("datamap"));
		assertEquals("done", JSONObject.fromObject(DealJSON.createJSONStr("done")).getString("resultStr"));

		Pager pager = new Pager();
		pager.setPageSize(10);
		// With page size 10, page 2 starts at row 10 (10 × (2 − 1)), and 25 rows give 3 pages.
		pager.refresh(2);
		pager.setTotalRows(25);
		pager.setList(Arrays.asList(row("a=1")));
		JSONObject page = JSONObject.fromObject(DealJSON.createJSONStr(pager));
		assertEquals("25|3|2|10|1", page.get("totalRows") + "|" + page.get("totalPages") + "|" + page.get("currentPage") + "|" + page.get("startRow") + "|" + page.getJSONArray("datalist").size());

		assertEquals("[{\"a\":\"1\"}]", DealJSON.createJSONListToStr(Arrays.asList(row("a=1"))));
		assertEquals("{\"a\":\"1\"}", DealJSON.createJSONMapToStr(row("a=1")));
		// createTjJSONStr adds the totals map under dataSum beside the rows; null arguments give
		// empty strings for both.
		JSONObject tj = JSONObject.fromObject(DealJSON.createTjJSONStr(Arrays.asList(row("a=1")), row("sum=9")));
		assertEquals("9", tj.getJSONObject("dataSum").getString("sum"));
		assertEquals("|", JSONObject.fromObject(DealJSON.createTjJSONStr(null, null)).getString("datalist") + "|"
				+ JSONObject.fromObject(DealJSON.createTjJSONStr(null, null)).getString("dataSum"));
	}

	@Test
	public void jsonTextConverts() throws Exception {
		// Each XML element carries a type attribute taken from the JSON value, and xmltoJson turns
		// the XML back into JSON.
		String xml = DealJSON.jsontoXml("{\"name\":\"x\",\"ids\":[1,2]}");
		assertTrue(xml, xml.contains("<name type=\"string\">x</name>"));
		JSONObject back = JSONObject.fromObject(DealJSON.xmltoJson(xml));
		assertEquals("x", back.getString("name"));
		assertEquals(2, back.getJSONArray("ids").size());
		// Text that is not JSON gives null, not an exception.
		assertNull(DealJSON.jsontoXml("{not json"));
		assertEquals("b", DealJSON.strToJson("{\"a\":\"b\"}").getString("a"));
		Map parsed = (Map) DealJSON.jsonToObject("{\"D\":[{\"a\":\"b\"}],\"n\":1}");
		assertEquals("b", ((Map) ((List) parsed.get("D")).get(0)).get("a"));
		// Whole numbers are parsed as Long, so the expected value is 1L.
		assertEquals(1L, parsed.get("n"));
	}

	@Test
	public void nodesNestByParent() {
		List<Map> rows = Arrays.asList(row("id=1,parentid=0,name=root,code=01"), row("id=2,parentid=1,name=child,code=0101,url=a.do"),
				row("id=3,parentid=1,name=forced,type=0,checked=true"), row("id=4,parentid=0,name=leaf,type=1"));
		// Rows whose parentid is "0" become roots, here ids 1 and 4.
		List roots = CreateTreeNode.getInstance().getTreeNodes("0", rows);
		assertEquals(2, roots.size());
		TreeNodes root = (TreeNodes) roots.get(0);
		assertFalse(root.isLeaf());
		TreeNodes child = (TreeNodes) root.getChildren().get(0), forced = (TreeNodes) root.getChildren().get(1);
		assertTrue(child.isLeaf() && child.getChildren() == null && "a.do".equals(child.getUrl()));
		// type=0 makes a node non-leaf even though it has no children.
		assertFalse(forced.isLeaf());
		assertTrue(((TreeNodes) roots.get(1)).isLeaf());
		// A parent id that no row uses gives null, not an empty list.
		assertNull(CreateTreeNode.getInstance().getTreeNodes("9", rows));
		// Each node is rendered with its name as text, and with code, leaf and a children array.
		JSONObject json = JSONArray.fromObject(DealJSON.createJSONCCheckTreeStr(roots)).getJSONObject(0);
		assertEquals("root|01|false|child|true", json.get("text") + "|" + json.get("code") + "|" + json.get("leaf") + "|"
				+ json.getJSONArray("children").getJSONObject(0).get("text") + "|" + json.getJSONArray("children").getJSONObject(0).get("leaf"));
	}

	@Test
	public void mapsNestByCodeOrId() {
		List<Map> byCode = Arrays.asList(row("id=1,pcode=0,name=root,code=01"), row("id=2,pcode=01,name=child,code=0101,url=a.do"));
		// The third argument names the key that links a child to its parent's code: "01" links
		// child 2 to root 1.
		List<Map> tree = CreateTreeNode.getInstance().getTreeNodesForMap("0", byCode, "pcode");
		Map child = (Map) ((List) tree.get(0).get("children")).get(0);
		// A leaf map has no children key, and name is copied to text.
		assertEquals("child|a.do|false", child.get("text") + "|" + child.get("url") + "|" + child.containsKey("children"));

		List<Map> byId = Arrays.asList(row("id=1,parentid=0"), row("id=2,parentid=1"));
		// Without a key name, parentid links to id.
		List<Map> marked = CreateTreeNode.getInstance().getTreeNodesForMap("0", byId);
		assertEquals(false, marked.get(0).get("leaf"));
		assertEquals(Collections.singletonList(byId.get(1)), marked.get(0).get("children"));
		// The leaf flag is written into the caller's own maps, and the children list holds those
		// same map objects.
		assertEquals(true, byId.get(1).get("leaf"));
	}
}
