package com.common.util.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.constants.Constants;
import com.common.util.file.LoadJsHtmlFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsAndFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** PropertiesUtil keeps the first set it loads; each case starts without one. */
	private static Properties load(String path) throws Exception {
		Field cached = PropertiesUtil.class.getDeclaredField("properties");
		cached.setAccessible(true);
		cached.set(null, null);
		return PropertiesUtil.getProperties(path);
	}

	@Test
	public void settingsComeFromTheFiles() throws Exception {
		assertEquals("20", Configuration.get("paging.number.per"));
		assertNull(Configuration.get("no.such.key"));
		assertEquals("org.h2.Driver", com.common.util.properties.Configuration.get("datasource.driver"));
		assertNull(com.common.util.properties.Configuration.get("no.such.key"));
		assertEquals("orderDao", com.common.util.properties.Configuration.getMap("dao.order"));
		assertEquals("UTF-8", com.common.util.properties.Configuration.getEnocde("page.charset"));

		Properties init = load("other/init.properties");
		assertEquals("20", PropertiesUtil.get("paging.number.per"));
		assertEquals("sa", PropertiesUtil.get(init, "datasource.username"));
		assertNull(PropertiesUtil.get(null, "datasource.username"));
		assertTrue(load("other/none.properties").isEmpty());
		assertNull(PropertiesUtil.get("paging.number.per"));
	}

	@Test
	public void pathsHangOffTheRoot() {
		Constants.setRootPath("/app/");
		String s = Constants.S;
		assertEquals("/app/upload/jsp/form/".replace("/", s), Constants.getFormPath());
		assertEquals("/app/upload/package/".replace("/", s), Constants.getPackageFilePath());
		assertEquals("/app/copyfile/jar2exe/".replace("/", s), Constants.getJar2ExePath());
		assertEquals("upload/jsp/excel/".replace("/", s), Constants.getFileExcelPath());
	}

	@Test
	public void menusJoinTheirItems() {
		LoadJsHtmlFileUtil util = LoadJsHtmlFileUtil.getInstance();
		util.setMenuList();
		List<Map> menus = util.getMenuList();
		assertEquals(2, menus.size());
		assertEquals("homepanel|js/home.js|0|首页", menus.get(0).get("xtype") + "|" + menus.get(0).get("path") + "|" + menus.get(0).get("type") + "|" + menus.get(0).get("text"));
		assertEquals("ordergrid|js/order.js|1|m2", menus.get(1).get("xtype") + "|" + menus.get(1).get("path") + "|" + menus.get(1).get("type") + "|" + menus.get(1).get("id"));
	}

	@Test
	public void pageFilesAreWrittenReadAndFilled() {
		LoadJsHtmlFileUtil util = LoadJsHtmlFileUtil.getInstance();
		String page = new File(tmp.getRoot(), "menu/page.js").getPath();
		assertTrue(util.writeToHtml(page, "new MENUXTYPE({\n title: '@TITLE@', id: '@MENUID@' });"));
		assertEquals("new MENUXTYPE({ title: '@TITLE@', id: '@MENUID@' });", util.readHtmlFileStr(page));
		Constants.setRootPath(tmp.getRoot().getPath() + File.separator);
		assertEquals("new Menu7({ title: '订单', id: '7' });", util.loadfile("7", "订单", "menu/page.js"));
		assertEquals("", util.loadfile("7", "订单", ""));
	}
}
