/*
 * Opens an HttpURLConnection to the given URL, through an HTTP proxy at the given host and port
 * when a host is supplied, otherwise directly. Any exception is logged and turned into a null
 * result.
 */
package com.lanveria.model.constant;

import com.lanveria.model.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * http代理
 * @ClassName: HttpProxy 
 */
public class HttpProxy {
	private static final String TAG = "HttpProxy";
	public static HttpURLConnection getProxyHttpUrlConnection(URL url,String locateAddress, int locatePort) {
		try {
			LogUtil.d(TAG,"设置了http代理");
			InetSocketAddress socketAddress = null;
			Proxy proxy = null;
			// A null or empty host skips the proxy entirely, and the port is then ignored.
			if (locateAddress != null && !locateAddress.equals("")) {
				socketAddress = new InetSocketAddress(locateAddress,
						locatePort);
				proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
				return (HttpURLConnection) url.openConnection(proxy);
			}
			return (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			LogUtil.e(TAG,"error = "+e);
		}
		// Callers must check for null, which signals that opening the connection failed.
		return null;
	}



}
