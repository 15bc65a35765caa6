/*
 * Wraps java.util.Base64. Encoding is standard and padded. Decoding uses the MIME decoder, which
 * skips line breaks and other characters outside the alphabet, and bad input becomes an
 * IOException.
 */
package th.co.zaltefen.utils;

import java.io.IOException;

/**
 * Standard Base64, padded, with no line breaks.
 */
public class Base64 {
	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
