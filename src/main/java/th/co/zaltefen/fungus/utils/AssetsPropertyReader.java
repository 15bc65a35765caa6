/*
 * Loads a named asset into a new Properties object on each call, logging and swallowing read
 * errors so callers get an empty set instead.
 */
package th.co.zaltefen.fungus.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import th.co.zaltefen.fungus.admin.Debugger;

/**
 * Reads a .properties file from the app's assets.
 */
public class AssetsPropertyReader {
	private Context context;

	public AssetsPropertyReader(Context context) {
		this.context = context;
	}

	/** The asset's properties; empty when it can't be read, so every key reads as missing. */
	public Properties getProperties(String assetName) {
		Properties properties = new Properties();
		// try-with-resources closes the asset stream whether or not load succeeds. A load that
		// fails midway keeps the keys read so far.
		try (InputStream in = context.getAssets().open(assetName)) {
			properties.load(in);
		} catch (IOException e) {
			Debugger.logE("AssetsPropertyReader", "Cannot read " + assetName + ": " + e.getMessage());
		}
		return properties;
	}
}
