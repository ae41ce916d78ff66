package com.common.util.string;

import com.common.util.file.FileConstants;

import java.util.Date;

/**
 * 随机字符串
 */
public class RandomString {

	private static int sequence = 0;

	/**
	 * 时间序列: the 17-digit time followed by a 3-digit counter, so that ids made in the same
	 * millisecond still differ.
	 */
	public static synchronized String getTimeSequence() {
		sequence = (sequence + 1) % 1000;
		return FileConstants.DATEFORMAT_TIME17BIT.format(new Date()) + String.format("%03d", sequence);
	}
}
