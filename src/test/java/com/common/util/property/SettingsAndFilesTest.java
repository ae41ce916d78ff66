/*
 * Checks settings read from classpath property files through both Configuration classes and
 * PropertiesUtil, and the upload and copy paths Constants builds from a root path. It also checks
 * LoadJsHtmlFileUtil's menu list, read from other/menupath.xml on the classpath and again from a
 * jar, and the writing, reading and filling of a page template. Cases that load a properties file
 * clear PropertiesUtil's static cache by reflection first, since its one-argument get reads
 * whichever set was loaded last.
 */
package com.common.util.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.constants.Constants;
import com.common.util.file.LoadJsHtmlFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsAndFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** PropertiesUtil keeps the set it loaded last; each case starts without one. */
	private static Properties load(String path) throws Exception {
		Field cached = PropertiesUtil.class.getDeclaredField("properties");
		cached.setAccessible(true);
		// The target is null because the field is static.
		cached.set(null, null);
		return PropertiesUtil.getProperties(path);
	}

	@Test
	public void settingsComeFromTheFiles() throws Exception {
		assertEquals("20", Configuration.get("paging.number.per"));
		assertNull(Configuration.get("no.such.key"));
		// This Configuration class lives in another package and is expected to give the
		// datasource, mapping and encoding keys.
		assertEquals("org.h2.Driver", com.common.util.properties.Configuration.get("datasource.driver"));
		assertNull(com.common.util.properties.Configuration.get("no.such.key"));
		assertEquals("orderDao", com.common.util.properties.Configuration.getMap("dao.order"));
		assertEquals("UTF-8", com.common.util.properties.Configuration.getEnocde("page.charset"));

		// Loading init.properties makes it the set that the one-argument get reads.
		Properties init = load("other/init.properties");
		assertEquals("20", PropertiesUtil.get("paging.number.per"));
		assertEquals("sa", PropertiesUtil.get(init, "datasource.username"));
		assertNull(PropertiesUtil.get(null, "datasource.username"));
		assertEquals("orderDao", PropertiesUtil.getProperties("other/mapping.properties").getProperty("dao.order"));
		// A missing file gives an empty set rather than null and replaces the cached one, so the
		// one-argument get then finds nothing.
		assertTrue(load("other/none.properties").isEmpty());
		assertNull(PropertiesUtil.get("paging.number.per"));
	}

	@Test
	public void pathsHangOffTheRoot() {
		// The root ends with a slash, and each expected path has / turned into the separator S
		// before comparing.
		Constants.setRootPath("/app/");
		String s = Constants.S;
		assertEquals("/app/upload/jsp/form/".replace("/", s), Constants.getFormPath());
		assertEquals("/app/upload/package/".replace("/", s), Constants.getPackageFilePath());
		assertEquals("/app/copyfile/jar2exe/".replace("/", s), Constants.getJar2ExePath());
		// The excel path is relative and does not start with the root.
		assertEquals("upload/jsp/excel/".replace("/", s), Constants.getFileExcelPath());
	}

	@Test
	public void menusJoinTheirItems() {
		LoadJsHtmlFileUtil util = LoadJsHtmlFileUtil.getInstance();
		// setMenuList has to run before getMenuList to fill the list.
		util.setMenuList();
		List<Map> menus = util.getMenuList();
		assertEquals(2, menus.size());
		// The fields are joined with | so that one assertion checks them all.
		assertEquals("homepanel|js/home.js|0|首页", menus.get(0).get("xtype") + "|" + menus.get(0).get("path") + "|" + menus.get(0).get("type") + "|" + menus.get(0).get("text"));
		assertEquals("ordergrid|js/order.js|1|m2", menus.get(1).get("xtype") + "|" + menus.get(1).get("path") + "|" + menus.get(1).get("type") + "|" + menus.get(1).get("id"));
	}

	/** The same menus from a jar ahead of the classpath, read by a fresh copy of the library and dom4j. */
	@Test
	public void menusAreReadFromAJar() throws Exception {
		File jar = new File(tmp.getRoot(), "menus.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("other/menupath.xml"));
		out.write(Files.readAllBytes(new File(getClass().getResource("/other/menupath.xml").toURI()).toPath()));
		out.close();
		List<URL> urls = new ArrayList<URL>(Collections.singletonList(jar.toURI().toURL()));
		// The classpath entries come after the jar, so the jar's menupath.xml is found first.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		// A null parent keeps the application class loader out, so LoadJsHtmlFileUtil and dom4j
		// load afresh from these URLs.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null), before = Thread.currentThread().getContextClassLoader();
		Class<?> util = loader.loadClass(LoadJsHtmlFileUtil.class.getName());
		Object instance = util.getMethod("getInstance").invoke(null);
		// The context loader is swapped only around setMenuList and restored in finally, so later
		// tests see the original.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			util.getMethod("setMenuList").invoke(instance);
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
		List<Map> menus = (List<Map>) util.getMethod("getMenuList").invoke(instance);
		assertEquals(2, menus.size());
		assertEquals("js/order.js", menus.get(1).get("path"));
	}

	@Test
	public void pageFilesAreWrittenReadAndFilled() {
		LoadJsHtmlFileUtil util = LoadJsHtmlFileUtil.getInstance();
		String page = new File(tmp.getRoot(), "menu/page.js").getPath();
		assertTrue(util.writeToHtml(page, "new MENUXTYPE({\n title: '@TITLE@', id: '@MENUID@' });"));
		// Reading back drops the newline: "({\n title" becomes "({ title".
		assertEquals("new MENUXTYPE({ title: '@TITLE@', id: '@MENUID@' });", util.readHtmlFileStr(page));
		Constants.setRootPath(tmp.getRoot().getPath() + File.separator);
		// loadfile reads the template relative to the root path; MENUXTYPE becomes Menu plus the
		// id, @TITLE@ the title and @MENUID@ the id.
		assertEquals("new Menu7({ title: '订单', id: '7' });", util.loadfile("7", "订单", "menu/page.js"));
		// An empty file name gives an empty string.
		assertEquals("", util.loadfile("7", "订单", ""));
	}
}
