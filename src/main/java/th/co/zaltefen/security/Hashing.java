/*
 * Computes SHA-256 and SHA-512 digests with java.security.MessageDigest. Each call gets its own
 * instance, so no digest state is shared between calls.
 */
package th.co.zaltefen.security;

import android.util.Log;

import java.security.MessageDigest;

import th.co.zaltefen.utils.Hex;

/* Message digests of text/binaries.
getMessageSHA256(byte[]) returns the SHA-256 digest (32 bytes),
getMessageSHA256(String) returns it as a hex string,
getSizeMessageSHA256() returns the SHA-256 digest size,
getMessageSHA512(byte[]) returns the SHA-512 digest (64 bytes).
On failure the input is returned unchanged.
*/
public final class Hashing {
	private final static String ALGORITHM = "SHA-256";
	private final static String ENCODING = "UTF-8";

	/**
	 * Fixed at 32, the SHA-256 output length in bytes, which matches what getMessageSHA256(byte[])
	 * returns when hashing succeeds.
	 */
	public static int getSizeMessageSHA256() {
		return 32;
	}

	public static byte[] getMessageSHA256(byte[] text) {
		try {
			MessageDigest md = MessageDigest.getInstance(ALGORITHM);
			md.reset();
			return md.digest(text);
		} catch (Exception e) {
			Log.e("Hashing Exception", e.getMessage());
		}
		return text;
	}

	public static String getMessageSHA256(String text) {
		String hex = text;
		try {
			MessageDigest md = MessageDigest.getInstance(ALGORITHM);
			md.reset();
			// The text is encoded as UTF-8 before hashing, so the digest does not depend on the
			// platform's default charset.
			byte[] digest = md.digest(text.getBytes(ENCODING));
			hex = Hex.getHexString(digest);
		} catch (Exception e) {
			Log.d("Hashing Exception", e.getMessage());
		}
		return hex;
	}
	public static byte[] getMessageSHA512(byte[] text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.reset();
			return md.digest(text);
		} catch (Exception e) {
			Log.e("Hashing Exception", e.getMessage());
		}
		return text;
	}
}
