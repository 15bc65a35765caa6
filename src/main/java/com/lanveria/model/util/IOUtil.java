/*
 * Reads input streams fully into bytes or UTF-8 text, and loads JSON objects from the app's
 * assets.
 */
package com.lanveria.model.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams to bytes or text, and JSON files from the assets.
 */
public class IOUtil {
	private static final String TAG = "IOUtil";

	public static byte[] convertIsToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read returns -1, then closes the stream on the caller's
		// behalf.
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toByteArray();
	}

	public String convertIsToString(InputStream is) throws IOException {
		return new String(convertIsToByteArray(is), "UTF-8");
	}

	/** The asset's JSON object, or null when it is missing or not JSON. */
	public static JSONObject getAssetJsonFile(Context context, String fileName) {
		try {
			// convertIsToString is an instance method, which is why a throwaway IOUtil is created
			// here.
			return new JSONObject(new IOUtil().convertIsToString(context.getAssets().open(fileName)));
		} catch (Exception e) {
			LogUtil.e(TAG, "asset " + fileName + ": " + e);
			return null;
		}
	}
}
