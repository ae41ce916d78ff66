package com.common.util.property;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 类路径资源工具类
 */
public class ClassLoaderUtil {

	/**
	 * 类路径资源的文件路径, decoded, or its URL where it is no file (an entry of a jar); null when
	 * there is no such resource
	 */
	public static String getResourcePath(String resource) {
		URL url = ClassLoaderUtil.class.getClassLoader().getResource(resource);
		if (url == null) {
			return null;
		}
		try {
			return new File(url.toURI()).getPath();
		} catch (URISyntaxException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return url.toString();
		}
	}
}
