/*
 * Packs the contents of a folder into a JAR-format archive with an empty manifest. makeZip opens
 * the shared static stream and passes each top-level name accepted by FileConstants.checkCopyFiles
 * to recurseFiles, which writes entries depth-first; then makeZip closes the stream. The stream,
 * buffer and length fields are static and shared by every call, so two archives can't be built at
 * the same time.
 */
package com.common.util.file.transf;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class MakeWAR {
	private static JarOutputStream jos;

	private static byte buf[] = new byte[1024];

	private static int len;

	/**
	 * 压缩文件夹
	 * 
	 * @param directory
	 *            文件夹
	 * @param zipFile
	 *            目标文件
	 */
	public static void makeZip(File directory, File zipFile) {
		try {

			// The chosen folder gets no entry of its own, because its children start with an empty
			// prefix and so sit at the root of the archive.
			jos = new JarOutputStream(new FileOutputStream(zipFile),
					new Manifest());
			String names[] = directory.list();

			if (names != null) {
				for (int i = 0; i < names.length; i++) {
					if(FileConstants.checkCopyFiles(names[i]))
						recurseFiles(new File(directory, names[i]), "");
				}
			}

			
			jos.close();
		} catch (Exception exp) {
			exp.printStackTrace();

		}
	}

	/**
	 * 递归方法
	 * 
	 * @param file
	 *            文件
	 * @param pathName
	 *            路径名称
	 */
	private static void recurseFiles(File file, String pathName) {
		try {
			if (!file.isDirectory()) {
				JarEntry jarEntry = new JarEntry(pathName + file.getName());

				FileInputStream fin = new FileInputStream(file);
				BufferedInputStream in = new BufferedInputStream(fin);
				jos.putNextEntry(jarEntry);

				// read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
				// nothing.
				while ((len = in.read(buf)) >= 0) {

					jos.write(buf, 0, len);
				}

				in.close();

				jos.closeEntry();
			} else {
				// The prefix grows by one folder per level, for example "WEB-INF/" and then
				// "WEB-INF/lib/", and the entry is written before the folder's children.
				pathName = pathName + file.getName() + "/";
				jos.putNextEntry(new JarEntry(pathName));

				String[] names = file.list();
				if (names != null) {
					for (int i = 0; i < names.length; i++) {
						recurseFiles(new File(file, names[i]), pathName);
					}

				}

			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Builds a .war from a fixed folder, and only when that folder exists.
	 */
	public static void main(String args[]) {
		String directory = "E:\\tomcat\\Tomcat 6.0\\webapps\\devplatform\\dev\\devweb";
		String fileName = "devweb";
		File file = new File(directory);
		if (file.exists()) {
			fileName="E:\\dev\\zxworkspace\\devplatform\\"+fileName+".war";
			File warFile = new File(fileName);
			makeZip(file, warFile);
		}

	}
}
