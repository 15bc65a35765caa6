/*
 * Runnable that GETs a URL and parses the body as a JSON object. It tries first through the SDK
 * proxy, then directly, and reports exactly one of success or failure to its callback.
 */
package com.lanveria.model.task;

import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.NetWorkUtil;

import org.json.JSONObject;

/**
 * Fetches a JSON object. The callback runs on the worker thread that runs this task.
 */
public class NetWorkJsonLoaderTask implements Runnable {
	private static final String TAG = "NetWorkJsonLoaderTask";
	private String url;
	private JsonObjectLoaderCallBack callBack;

	public NetWorkJsonLoaderTask(String url, JsonObjectLoaderCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		JSONObject json;
		try {
			// Any failure here, whether network, HTTP status or bad JSON, leads to the direct
			// retry.
			json = new JSONObject(NetWorkUtil.get(url, true));
		} catch (Exception e) {
			// 首次访问失败时不经代理再试一次
			try {
				json = new JSONObject(NetWorkUtil.get(url, false));
			} catch (Exception ex) {
				LogUtil.e(TAG, url + ": " + ex);
				// Only the second attempt's error reaches the callback; the first one is dropped.
				callBack.loadedFailed(String.valueOf(ex));
				return;
			}
		}
		callBack.loadedSuccess(json);
	}

	public interface JsonObjectLoaderCallBack {
		void loadedSuccess(JSONObject json);

		void loadedFailed(String msg);
	}
}
