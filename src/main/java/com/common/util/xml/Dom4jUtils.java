package com.common.util.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * dom4j工具类
 */
public class Dom4jUtils {

	/**
	 * 读取xml文件, as UTF-8, from a file path or else a URL; null when the path is null or names
	 * neither
	 */
	public static Document getDocument(String filepath) throws DocumentException {
		if (filepath == null) {
			return null;
		}
		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		if (new File(filepath).isFile()) {
			return reader.read(new File(filepath));
		}
		try {
			return reader.read(new URL(filepath));
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
