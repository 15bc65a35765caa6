/*
 * Fetches a JSON document over HTTP on whatever thread runs it and hands the text, or null on
 * failure, to a JsonFileCallBask. run() sends a conditional GET based on the cached copy's
 * modification time. A 200 body is saved through BaseDiskCache and delivered, while 304 or any
 * other status delivers the local .json copy. When that copy is missing or unreadable, run() falls
 * back to net(), an unconditional GET, and both read bodies with convertIsToByteArray.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria_sdk.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class GetJsonTask implements Runnable {
	private String real_jsonUrl;
	private Context mContext;
	private JsonFileCallBask callBask;
	private final static String TAG = "GetJsonNetTask";

	public GetJsonTask(String jsonUrl, Context context,
			JsonFileCallBask callBask) {
		real_jsonUrl = jsonUrl;
		mContext = context;
		this.callBask = callBask;
	}

	@Override
	public void run() { 
		if (null != real_jsonUrl) {
			if (!real_jsonUrl.startsWith("http://")) {
				real_jsonUrl = StaticParameter.json_path + real_jsonUrl;
			}
		}
		BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		File cacheFile = cache.get(real_jsonUrl);
		String cacheFilePath = cacheFile.getAbsolutePath();
		// The cached body is read from the cache's file path for this URL plus a ".json" suffix.
		File fileJson = new File(cacheFilePath + ".json");
		InputStream jsonInStream = null;
		HttpURLConnection conn = null;
		try {
			// File.lastModified() returns 0 when the file is missing, so a first request has no
			// real If-Modified-Since date to send.
			long lastModified = fileJson.lastModified();
			L.i(TAG, "请求json文件地址为：" + real_jsonUrl);
			// The query string is the current thread's CPU time in milliseconds; net() requests
			// the bare URL instead.
			URL url = new URL(real_jsonUrl + "?"
					+ SystemClock.currentThreadTimeMillis());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");/* 大写 */
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setIfModifiedSince(lastModified);
			int status_code = conn.getResponseCode();
			if (status_code == 200) {
				// 获取服务器资源最后修改时间,并与本地比较，不相符，则重新下载json文件到本地缓存
				long serviceLastModified = conn.getLastModified();
				InputStream is = conn.getInputStream();
				byte[] data = convertIsToByteArray(is);
				// A failed save is only logged; the downloaded data is still delivered.
				boolean save = cache.save(real_jsonUrl, data,
						serviceLastModified);
				if (!save) {
					L.i(TAG, "json缓存失败");
				}
				if (callBask != null) {
					// Bytes are decoded with the platform default charset.
					callBask.call(new String(data));
				}
			} else if (status_code == 304) {
				// 文件内容没有修改，读取本地缓存
				L.i(TAG, "服务器资源与本地一致");
				jsonInStream = new BufferedInputStream(new FileInputStream(
						fileJson));
				byte[] datas = convertIsToByteArray(jsonInStream);
				if (callBask != null) {
					// An empty cache file is reported as null rather than as an empty string.
					if (datas.length > 0) {
						callBask.call(new String(datas));
					} else {
						callBask.call(null);
					}
				}
			} else {
				// Any other status, such as 500, also falls back to the cached copy; if it does
				// not exist, FileInputStream throws FileNotFoundException and net() is tried.
				jsonInStream = new BufferedInputStream(new FileInputStream(
						fileJson));
				byte[] datas = convertIsToByteArray(jsonInStream);
				if (callBask != null) {
					if (datas.length > 0) {
						callBask.call(new String(datas));
					} else {
						callBask.call(null);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Reached when the cached .json file is missing on the 304 or other-status path.
			L.i(TAG, "json本地未找到，需要从网络中获取");
			net(cache);
		} catch (IOException e) {
			L.i(TAG, "json本地文件可能有错误，删除本地缓存json文件重新下载");
			// A local copy that failed to read (jsonInStream open) is deleted and downloaded
			// again. After a network error the copy stays and net() tries once more; net() calls
			// callBask either way.
			if (jsonInStream != null && fileJson.exists() && !fileJson.delete()) {
				if (callBask != null) {
					callBask.call(null);
				}
			} else {
				net(cache);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (jsonInStream != null) {
				try {
					jsonInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Plain GET without the query suffix or If-Modified-Since; callBask gets the body on 200,
	 * which is also saved to cache, and null on any other status or I/O error.
	 */
	public void net(BaseDiskCache cache) {
		L.i(TAG, "请求json文件地址为：" + real_jsonUrl);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(real_jsonUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");/* 大写 */
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			// 获取服务器资源最后修改时间
			long serviceLastModified = conn.getLastModified();
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				is = conn.getInputStream();
				byte[] data = convertIsToByteArray(is);
				boolean save = cache.save(real_jsonUrl, data,
						serviceLastModified);
				if (!save) {
					L.i(TAG, "json缓存失败");
				}
				if (callBask != null) {
					callBask.call(new String(data));
				}
			} else {
				L.i(TAG, "获取json文件数据失败,响应码:" + conn.getResponseCode());
				if (callBask != null) {
					callBask.call(null);
				}
			}
		} catch (SocketTimeoutException e) {
			// A timeout also posts a message with what 3 and the network_bad_toast text to the
			// shared StaticParameter.handler before delivering null.
			Message message = StaticParameter.handler.obtainMessage();
			message.obj = StaticParameter.network_bad_toast;
			message.what = 3;
			StaticParameter.handler.sendMessage(message);
			if (callBask != null) {
				callBask.call(null);
			}
			L.i(TAG, "网络请求超时");
		} catch (IOException e) {
			if (callBask != null) {
				callBask.call(null);
			}
			L.i(TAG, "文件异常");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads to end of stream in 1024-byte chunks; an empty stream gives an empty array. The caller
	 * keeps ownership of inputStream, which is not closed here.
	 */
	public byte[] convertIsToByteArray(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			return baos.toByteArray();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Receives the JSON text, or null when nothing could be loaded, on the thread running the
	 * task.
	 */
	public interface JsonFileCallBask {
		public void call(String jsonData);
	}

}
