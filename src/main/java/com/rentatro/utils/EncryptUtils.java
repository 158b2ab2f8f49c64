/*
 * Hashes strings with MessageDigest and returns lower-case hex, two characters per digest byte, so
 * MD5 gives 32 characters and SHA1 gives 40.
 */
package com.rentatro.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

	private EncryptUtils(){}

	public static String MD5(String str) {
		return digest("MD5", str);
	}

	public static String SHA1(String str) {
		return digest("SHA-1", str);
	}

	/**
	 * Lower-case hex of the digest of the UTF-8 bytes.
	 */
	private static String digest(String algorithm, String str) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff instead
				// of a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Wrapped as an unchecked exception, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
