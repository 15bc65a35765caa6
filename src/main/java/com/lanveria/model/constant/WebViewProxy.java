/*
 * Points WebView traffic at an HTTP proxy, or takes it off again, by changing the Java proxy
 * system properties. It then calls the application's proxy-change receivers directly, so the
 * change takes effect at once. These properties cover the whole process, so other connections that
 * use the default proxy settings follow them too.
 */
package com.lanveria.model.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Sends a WebView's requests through an HTTP proxy. The platform has no public call for this: the
 * proxy goes into the process's proxy properties, and the WebView's proxy listener, registered
 * on the application, is told that the proxy changed.
 */
public class WebViewProxy {
	private static final String TAG = "WebViewProxy";

	/** True when the WebView's proxy listener was told; false when none could be reached. */
	public static boolean setWebViewProxy(WebView webView, String host, int port, String applicationName) {
		// Both the http and the https scheme get the same host and port.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", String.valueOf(port));
		return tellProxyListener(webView.getContext(), applicationName);
	}

	/** Takes the proxy off again: clears the process's proxy properties and tells the listener. */
	public static void clearWebViewProxy(Context context, String applicationName) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		tellProxyListener(context, applicationName);
	}

	/**
	 * Works through the application class named by applicationName. It reads that class's public
	 * mLoadedApk field, then that object's private mReceivers map of maps. Every registered
	 * receiver whose class name contains ProxyChangeListener gets a PROXY_CHANGE_ACTION intent
	 * through a direct onReceive call. Any reflection failure is logged and swallowed; told stays
	 * true if a receiver was reached before the failure.
	 */
	private static boolean tellProxyListener(Context context, String applicationName) {
		boolean told = false;
		try {
			Context app = context.getApplicationContext();
			Class<?> applicationClass = Class.forName(applicationName);
			Field loadedApkField = applicationClass.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(app);
			Field receiversField = loadedApk.getClass().getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			Map<?, ?> receivers = (Map<?, ?>) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {
				for (Object receiver : ((Map<?, ?>) receiverMap).keySet()) {
					if (receiver.getClass().getName().contains("ProxyChangeListener")) {
						((BroadcastReceiver) receiver).onReceive(app, new Intent(Proxy.PROXY_CHANGE_ACTION));
						told = true;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "setWebViewProxy: " + e);
		}
		return told;
	}
}
