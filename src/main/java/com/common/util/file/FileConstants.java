/*
 * Shared file settings: the platform path separator, a temp file suffix and a 17-digit
 * yyyyMMddHHmmssSSS timestamp format.
 */
package com.common.util.file;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FileConstants {

	/**
	 * 系统默认路径分隔符
	 */
	public static String PATH_SEPARATOR = File.separator;
	
	/**
	 * 系统默认缓存文件名后缀
	 */
	public static  String DEFAULT_FILE_EXTENSION = ".tmp";
	public static DateFormat DATEFORMAT_TIME17BIT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
}
