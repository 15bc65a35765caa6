/*
 * Makes blocking HTTP GETs that return the body as text or as a JSON object. Requests go through
 * the SDK's HTTP proxy when the static settings turn it on.
 */
package com.lanveria.model.util;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous JSON requests; call them off the UI thread.
 */
public class NetWorkUtil {
	private static final String TAG = "NetWorkUtil";

	/** The JSON object at url, or null on any failure. */
	public JSONObject getJSONObjectData(String url) {
		try {
			return new JSONObject(get(url, true));
		} catch (Exception e) {
			LogUtil.e(TAG, url + ": " + e);
			return null;
		}
	}

	/** The body of a GET (through the SDK's proxy when one is set and useProxy); 3 s timeouts. */
	public static String get(String address, boolean useProxy) throws Exception {
		URL url = new URL(address);
		HttpURLConnection conn;
		// The proxy is used only when the caller allows it, StaticParams turns it on, and
		// service_cut is 0.
		if (useProxy && StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
			conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		try {
			conn.setRequestMethod("GET");
			conn.setReadTimeout(3000);
			conn.setConnectTimeout(3000);
			int code = conn.getResponseCode();
			// Any status other than 200 throws, so callers such as NetWorkJsonLoaderTask treat it
			// like a network failure.
			if (code != 200) throw new java.io.IOException("HTTP " + code);
			return new IOUtil().convertIsToString(conn.getInputStream());
		} finally {
			// The connection is released on every path, after the body has been read.
			conn.disconnect();
		}
	}
}
