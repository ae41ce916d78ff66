package com.common.util.xml;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * dom4j工具类
 */
public class Dom4jUtils {

	/**
	 * 读取xml文件, as UTF-8; null when the path is null or no file is there
	 */
	public static Document getDocument(String filepath) throws DocumentException {
		if (filepath == null || !new File(filepath).isFile()) {
			return null;
		}
		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		return reader.read(new File(filepath));
	}
}
