/*
 * Stand-in for com.util.RandomNum of the CAS client library, which no registry serves: makes the
 * key that Cas_ReqImp sends with a request and decrypts the answer with.
 */
package com.util;

import java.security.SecureRandom;

public class RandomNum {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A new random key of 16 characters, for AES-128.
	 */
	public String getKey() {
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return key.toString();
	}
}
