/*
 * Converts bytes to lowercase hex text and back.
 */
package th.co.zaltefen.utils;

/**
 * Bytes as hexadecimal text, and back.
 */
public class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** Two characters a byte; "" for null. */
	public static String getHexString(byte[] data) {
		if (data == null)
			return "";
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xf undoes sign extension. For byte -1, (b >> 4) & 0xf and b & 0xf are
			// both 15, giving "ff".
			sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return sb.toString();
	}

	public static byte[] hexStringToByteArray(String s) {
		// The length is halved, so an odd trailing character is ignored. For example, "ff" parses
		// to 255, which the cast turns into byte -1.
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
