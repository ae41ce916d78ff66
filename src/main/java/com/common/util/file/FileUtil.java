package com.common.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * 打开文件, creating it and its parent folders when missing
	 */
	public static File openOrCreateFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			newFolder(file.getAbsoluteFile().getParent());
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 创建文件夹及其父文件夹
	 * @return true when the folder exists afterwards
	 */
	public static boolean newFolder(String path) {
		File folder = new File(path);
		folder.mkdirs();
		return folder.isDirectory();
	}

	/**
	 * 取得文件夹中的文件, the folder being created when missing
	 */
	public static File assignFile(String folder, String name) {
		newFolder(folder);
		return new File(folder, name);
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除文件夹及其中所有内容
	 */
	public static void deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	public static void deleteDirectory(String path) {
		deleteDirectory(new File(path));
	}

	/**
	 * 将数据写入文件, replacing its contents
	 */
	public static void copy(byte[] data, File to) throws IOException {
		FileOutputStream out = new FileOutputStream(to);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
