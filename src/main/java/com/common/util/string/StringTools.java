package com.common.util.string;

/**
 * 字符串工具类
 */
public class StringTools {

	/**
	 * 去掉回车、换行和制表符, then trims, e.g. "\n\t\t1024\n\t" gives "1024"
	 */
	public static String replaceEnter(String str) {
		return str.replaceAll("[\r\n\t]", "").trim();
	}
}
