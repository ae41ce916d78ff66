/*
 * Stand-in for com.util.CodeAESFactory of the CAS client library, which no registry serves:
 * decrypts a CAS server's answer.
 */
package com.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CodeAESFactory {

	private final String algorithm;

	private CodeAESFactory(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * The codec of the algorithm, "AES".
	 */
	public static CodeAESFactory createCode(String algorithm) {
		return new CodeAESFactory(algorithm);
	}

	/**
	 * The plain text of data, the Base64 of ECB/PKCS5Padding ciphertext under the key's UTF-8
	 * bytes; null when it can't be decrypted.
	 */
	public String Decrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
			return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
