/*
 * Holds shared AES key material derived from a secret and offers encrypt and decrypt helpers built
 * on it. createFungusKeyAES must run first: it hashes the secret with SHA-512, splits the 64-byte
 * digest into a decrypt key and an encrypt key, and keeps the caller's IV array as given. The
 * encrypt helpers turn strings into UTF-8 bytes before calling Encryption, and the decrypt helpers
 * return raw bytes or a UTF-8 string. getFungusEncryptData skips encryption while Debugger reports
 * offline.
 */
package th.co.zaltefen.fungus.security;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Hex;

public final class FungusSecurity {
	private static final String LOG_NO_ENCRYPT = "Not Encrypt";
	/**
	 * Null until createFungusKeyAES runs, and shared by every caller of this class.
	 */
	private static byte[] encryptKey;
	private static byte[] decryptKey;
	private static byte[] initialVector;

	public static final boolean SECURITY = true;
	private static final String TAG = "FungusSecurity";

	@SuppressLint("DefaultLocale")
	public static boolean createFungusKeyAES(byte[] secretData, byte[] iv) {
		try {
			int startbit = 0;

			byte[] fungusSecretData = Hashing.getMessageSHA512(secretData);
			// key material itself is not logged, only its length
			Debugger.logI(
					"Fungus SecretKey",
					"**** / "
							+ Hex.getHexString(fungusSecretData).length());

			// A 64-byte SHA-512 digest gives two 32-byte keys: digest bytes 0 to 31 go to
			// decryptKey and bytes 32 to 63 go to encryptKey.
			encryptKey = new byte[fungusSecretData.length / 2];
			decryptKey = new byte[fungusSecretData.length / 2];
			initialVector = iv;

			int countEn = 0;
			int countDe = 0;

			// first half of the hash is the decrypt key, second half the encrypt key
			for (int i = startbit; i < fungusSecretData.length; i++) {
				if (i < (startbit + decryptKey.length)) {
					decryptKey[countDe] = fungusSecretData[i];
					countDe++;
				} else {
					encryptKey[countEn] = fungusSecretData[i];
					countEn++;
				}
			}

			checkKey();

		} catch (Exception e) {
			Debugger.logE("Initial AES key failed.");
			// Any exception yields false, but fields already assigned before the failure keep
			// their new values.
			return false;
		}
		return true;
	}

	public static byte[] getEncryptData(String plainText) {
		byte[] plain;
		try {
			plain = plainText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch falls back to the
			// default charset only in theory.
			plain = plainText.getBytes();
		}
		byte[] cipher = Encryption.getEncryptString(plain, encryptKey,
				initialVector);

		return cipher;
	}

	public static byte[] getFungusEncryptData(String plainText,
			boolean isEncryptData) {
		// While offline, the flag is forced off and the text goes out unencrypted, encoded with
		// the platform default charset rather than UTF-8.
		if (!Debugger.isOnline()) {
			isEncryptData = false;
			Debugger.log(TAG, LOG_NO_ENCRYPT);
		}
		byte[] cipher;
		if (isEncryptData) {
			byte[] plain;
			try {
				plain = plainText.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				plain = plainText.getBytes();
			}
			cipher = Encryption.getEncryptString(plain, encryptKey,
					initialVector);
		} else {
			cipher = plainText.getBytes();
		}

		return cipher;
	}

	public static byte[] getDecryptData(byte[] cipher) {
		byte[] plain = Encryption.getDecryptString(cipher, decryptKey,
				initialVector);

		return plain;
	}

	public static String getFungusDecryptData(byte[] cipher) {
		String hex = Hex.getHexString(cipher);
		Debugger.log(TAG, "Cipher: " + hex);
		byte[] decryptData = Encryption.getDecryptString(cipher, decryptKey,
				initialVector);
		String realData;		
		// A null result maps to an empty string, so callers cannot tell a failed decryption from
		// an empty plaintext.
		if (decryptData == null) {
			realData = "";
		} else {
			try {
				realData = new String(decryptData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				realData = new String(decryptData);
			}
		}

		return realData;
	}

	public static void checkKey() {
		// Only key lengths are logged, with 0 shown before createFungusKeyAES has run.
		Debugger.logD("Encrypt Key length: " + (encryptKey == null ? 0 : encryptKey.length));
		Debugger.logD("Decrypt Key length: " + (decryptKey == null ? 0 : decryptKey.length));
		Debugger.logD("Initial Vector: " + Hex.getHexString(initialVector));
	}

}
