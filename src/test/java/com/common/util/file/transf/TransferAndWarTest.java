/*
 * Tests directory syncing and WAR packing inside a temporary folder. DirectoryTransfer gets a
 * source, an svn folder of .exch records, a destination, the numbers 1024 and 100 (the same values
 * copyFile.xml gives as tranSize and fatchSize), and a map from file name to text replacements.
 * The checks cover copied bytes, replacements, empty files and folders, the records, and a second
 * run that follows edits and deletions in the source. MakeWAR and WarCreateUtil are checked for
 * what they leave out and for WarCreateUtil's copy, sync and pack steps, which are driven by
 * copyFile.xml.
 */
package com.common.util.file.transf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransferAndWarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parent folders are made first so any nested path can be written.
	 */
	private static File write(File root, String path, byte[] data) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Builds the replacement map shape the transfers take: file name to a single from-to pair.
	 */
	private static Map replace(String file, String from, String to) {
		return Collections.singletonMap(file, Collections.singletonMap(from, to));
	}

	private static List<String> entries(File war) throws Exception {
		JarFile jar = new JarFile(war);
		List<String> names = Collections.list(jar.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList());
		// Names are collected before the jar is closed.
		jar.close();
		return names;
	}

	/** Every entry of every .exch record under svn, as "name:tran_status:file_status". */
	private static List<String> records(File svn) throws Exception {
		List<String> states = new ArrayList<String>();
		// Files.walk also yields folders, which are filtered out so only record files are parsed.
		for (File f : Files.walk(svn.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
			for (Object o : DocumentHelper.parseText(read(f)).selectNodes("/root/files/file")) {
				Element e = (Element) o;
				states.add(e.attributeValue("name") + ":" + e.attributeValue("tran_status") + ":" + e.attributeValue("file_status"));
			}
		}
		// Sorted so that the walk order does not affect the list comparison.
		Collections.sort(states);
		return states;
	}

	@Test
	public void syncFollowsTheSource() throws Exception {
		File src = tmp.newFolder("src"), svn = new File(tmp.getRoot(), "svn"), dest = new File(tmp.getRoot(), "dest");
		// 2500 bytes cycling through all 256 byte values, more than twice the 1024 given to the
		// transfer.
		byte[] big = new byte[2500];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		write(src, "sub/big.bin", big);
		write(src, "empty.txt", new byte[0]);
		write(src, "a.txt", "foo=1\n".getBytes("UTF-8"));
		new File(src, "emptydir").mkdir();
		// A name with an apostrophe is still expected to be copied.
		write(src, "it's.txt", "x".getBytes("UTF-8"));
		StringBuilder text = new StringBuilder();
		// At least 1500 characters of mixed Chinese and ASCII, so the UTF-8 file goes past 1024
		// bytes, and every foo in it is expected to be replaced.
		while (text.length() < 1500) {
			text.append("中文foo=1\n");
		}
		write(src, "b.txt", text.toString().getBytes("UTF-8"));
		// a.txt maps foo to bar and b.txt maps foo to foobar, a replacement that contains its own
		// search word.
		Map info = new HashMap(replace("a.txt", "foo", "bar"));
		info.putAll(replace("b.txt", "foo", "foobar"));
		new DirectoryTransfer(src.getPath(), svn.getPath(), dest.getPath(), 1024, 100).scanAndSendFiles(info);

		assertArrayEquals(big, Files.readAllBytes(new File(dest, "sub/big.bin").toPath()));
		assertEquals(0, new File(dest, "empty.txt").length());
		assertTrue(new File(dest, "emptydir").isDirectory());
		assertEquals("bar=1\n", read(new File(dest, "a.txt")));
		assertEquals(text.toString().replace("foo", "foobar"), read(new File(dest, "b.txt")));
		assertEquals("x", read(new File(dest, "it's.txt")));
		// Every file and folder sent, sub and the empty folder included, is recorded under its
		// bare name with the sent and normal statuses.
		String sent = ":" + FileConstants.TRAN_STATUS_YFS + ":" + FileConstants.FILE_STATUS_ZC;
		assertEquals(java.util.Arrays.asList("a.txt" + sent, "b.txt" + sent, "big.bin" + sent, "empty.txt" + sent, "emptydir" + sent, "it's.txt" + sent, "sub" + sent), records(svn));

		// Second run: big.bin is changed, and empty.txt, emptydir and a.txt are removed from the
		// source.
		write(src, "sub/big.bin", "changed".getBytes("UTF-8"));
		new File(src, "empty.txt").delete();
		new File(src, "emptydir").delete();
		new File(src, "a.txt").delete();
		new DirectoryTransfer(src.getPath(), svn.getPath(), dest.getPath(), 1024, 100).scanAndSendFiles(info);
		assertEquals("changed", read(new File(dest, "sub/big.bin")));
		assertFalse(new File(dest, "empty.txt").exists());
		assertFalse(new File(dest, "emptydir").exists());
		assertFalse(new File(dest, "a.txt").exists());
		// The seven records minus the three deleted entries leave 4.
		assertEquals(4, records(svn).size());
	}

	@Test
	public void missingSourceSendsNothing() {
		File dest = new File(tmp.getRoot(), "dest");
		// A missing source with a null replacement map is expected to create nothing at the
		// destination.
		new DirectoryTransfer(new File(tmp.getRoot(), "none").getPath(), new File(tmp.getRoot(), "svn").getPath(), dest.getPath(), 1024, 100).scanAndSendFiles(null);
		assertFalse(dest.exists());
	}

	@Test
	public void warHoldsTheFolderButExcludedTopLevelNames() throws Exception {
		File web = tmp.newFolder("web");
		write(web, "WEB-INF/web.xml", "<web-app/>".getBytes("UTF-8"));
		write(web, "index.html", "hi".getBytes("UTF-8"));
		write(web, "logs/x.log", "x".getBytes("UTF-8"));
		write(web, ".svn/entries", "x".getBytes("UTF-8"));
		File war = new File(tmp.getRoot(), "web.war");
		MakeWAR.makeZip(web, war);
		List<String> names = entries(war);
		Collections.sort(names);
		// Top-level logs and .svn are left out, a manifest is added, and WEB-INF appears as its
		// own folder entry.
		assertEquals(java.util.Arrays.asList("META-INF/MANIFEST.MF", "WEB-INF/", "WEB-INF/web.xml", "index.html"), names);
	}

	@Test
	public void warCreateUtilCopiesSyncsAndPacks() throws Exception {
		File local = tmp.newFolder("local"), send = new File(tmp.getRoot(), "send"), conf = tmp.newFolder("conf");
		write(local, "WEB-INF/classes/other/init.properties", "datasource.username=devpf\n".getBytes("UTF-8"));
		// A .svn below WEB-INF, not at the top level, is also expected to be left out of the copy.
		write(local, "WEB-INF/.svn/entries", "x".getBytes("UTF-8"));
		write(local, "logs/x.log", "x".getBytes("UTF-8"));
		write(local, "index.html", "hi".getBytes("UTF-8"));
		// The node's values are wrapped in newlines and tabs, which are expected to be stripped
		// when read.
		write(conf, "WEB-INF/sysproperties/copyFile.xml", ("<root><nodes><node id=\"web\"><localPath>" + local.getPath()
				+ "</localPath><sendWarPath>\n\t\t" + send.getPath() + "\n\t</sendWarPath><tranSize>\n\t\t1024\n\t</tranSize>"
				+ "<fatchSize>\n\t\t100\n\t</fatchSize></node></nodes></root>").getBytes("UTF-8"));
		// Points the util at the temporary config folder before it is used.
		WarCreateUtil.xmlPath = conf.getPath() + File.separator;
		// The replacement holds a $, which regex replacement would read as a group reference; the
		// result is expected to be literal.
		Map info = new HashMap(replace("init.properties", "datasource.username=devpf", "datasource.username=te$t"));
		WarCreateUtil util = WarCreateUtil.getInstance();

		// createWar is expected to copy the local folder into send/web with the replacement
		// applied.
		assertTrue(util.createWar("web", info));
		assertEquals("datasource.username=te$t\n", read(new File(send, "web/WEB-INF/classes/other/init.properties")));
		assertEquals("hi", read(new File(send, "web/index.html")));
		assertFalse(new File(send, "web/WEB-INF/.svn").exists());
		assertFalse(new File(send, "web/logs").exists());

		// scanDirectory is expected to sync the folder into local/dresource/web, again leaving out
		// logs.
		assertTrue(util.scanDirectory("web", info));
		File synced = new File(local, "dresource/web");
		assertEquals("datasource.username=te$t\n", read(new File(synced, "WEB-INF/classes/other/init.properties")));
		assertFalse(new File(synced, "logs").exists());

		// jarDirectory is expected to write send/web.war holding the copied files.
		assertTrue(util.jarDirectory("web"));
		assertTrue(entries(new File(send, "web.war")).containsAll(java.util.Arrays.asList("index.html", "WEB-INF/classes/other/init.properties")));

		// An id that is not in copyFile.xml gives false for all three steps.
		assertFalse(util.createWar("other", info));
		assertFalse(util.scanDirectory("other", info));
		assertFalse(util.jarDirectory("other"));
		new File(send, "web/index.html").delete();
		// A folder where index.html was is expected to make the copy fail, which createWar reports
		// as false.
		new File(send, "web/index.html").mkdir();
		assertFalse(util.createWar("web", info));
	}
}
