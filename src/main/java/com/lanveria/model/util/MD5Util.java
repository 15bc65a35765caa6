/*
 * Hashes text to lower-case hexadecimal MD5, used both for signatures and to name cache files
 * after URLs.
 */
package com.lanveria.model.util;

import java.security.MessageDigest;

/**
 * MD5 digests: the request signature, and cache file names for URLs.
 */
public class MD5Util {
	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending. Each byte gives two
				// hex digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A file name for the URL, safe on any file system. */
	public static String createUrl(String url) {
		return md5(url);
	}
}
