/*
 * Wraps javax.crypto AES in CBC mode with PKCS5 padding. Both methods build a new SecretKeySpec,
 * IvParameterSpec and Cipher on every call, so they share no state and need no setup order.
 */
package th.co.zaltefen.security;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/* Encrypts and decrypts text or binaries with AES/CBC/PKCS5Padding using
 * the given key and IV. On failure they return null.
 */
public class Encryption {
	/**
	 * Used both as the Cipher transformation and as the algorithm name given to SecretKeySpec.
	 */
	private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";

	@SuppressLint("TrulyRandom")
	public static byte[] getEncryptString(byte[] plaintext, byte[] keyencrypt,byte[] iv) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyencrypt,ALGORITHM_AES);
			IvParameterSpec ivparameter = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivparameter);
			byte[] encryptData = cipher.doFinal(plaintext);
			return encryptData;
		} catch (NoSuchAlgorithmException e) {
			Log.e("Encrypt", "NoSuchAlgorithmException: " + e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e("Encrypt", "NoSuchPaddingException: " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			Log.e("Encrypt", "IllegalBlockSizeException: " + e.getMessage());
		} catch (BadPaddingException e) {
			Log.e("Encrypt", "BadPaddingException: " + e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e("Encrypt", "InvalidKeyException: " + e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("Encrypt", "InvalidAlgorithmParameterException: "+ e.getMessage());
		} catch (Exception e) {
			Log.e("Encrypt", "Exception: " + e.getMessage());
		}
		return null; // failed: the plaintext is not passed off as ciphertext
	}

	public static byte[] getDecryptString(byte[] cipherText, byte[] keydecrypt, byte[] iv) {
		byte[] input = cipherText;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keydecrypt,ALGORITHM_AES);
			IvParameterSpec ivparameter = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivparameter);
			// The input must be a whole number of 16-byte blocks, or IllegalBlockSizeException
			// leads to null. A wrong key usually fails the padding check with BadPaddingException,
			// while a wrong IV alone only garbles the first block.
			byte[] decryptData = cipher.doFinal(input);
			return decryptData;
		} catch (NoSuchAlgorithmException e) {
			Log.e("Decrypt", "NoSuchAlgorithmException: " + e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e("Decrypt", "NoSuchPaddingException: " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			Log.e("Decrypt", "IllegalBlockSizeException: " + e.getMessage());
		} catch (BadPaddingException e) {
			Log.e("Decrypt", "BadPaddingException: " + e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e("Decrypt", "InvalidKeyException: " + e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("Decrypt", "InvalidAlgorithmParameterException: "+ e.getMessage());
		} catch (Exception e) {
			Log.e("Decrypt", "Exception: " + e.getMessage());
		}
		return null; // failed: the ciphertext is not passed off as plaintext
	}

}
