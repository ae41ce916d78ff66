/*
 * Computes a file's MD5 digest by streaming it through MessageDigest in 8 KB blocks, then writes
 * the 16 digest bytes as 32 lowercase hex digits.
 */
package com.common.util.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * 文件的MD5, as lowercase hex
	 */
	public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				// Only the len bytes actually read are fed in, so a short last block adds no stale
				// data.
				md5.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuffer hex = new StringBuffer();
		for (byte b : md5.digest()) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
