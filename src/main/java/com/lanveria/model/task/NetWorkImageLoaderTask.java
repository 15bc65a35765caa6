/*
 * Fetches one image over HTTP GET on the thread that runs it and writes the raw bytes to the file
 * cache under the URL string. It then decodes them into a drawable, may keep it in the shared
 * soft-reference pool, and reports through the callback. The first attempt goes through an HTTP
 * proxy when the static settings ask for one. If that attempt throws for any reason, a direct
 * connection is tried, and only that attempt's exception reaches loadedFailed.
 */
package com.lanveria.model.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问网络图片的类.<br>
 * 
 */
public class NetWorkImageLoaderTask implements Runnable {
	/** log标识 */
	private static final String TAG = "NetWorkImageLoaderTask";
	/**
	 * The address as a string, used as the request target and as the key in both the file cache
	 * and the image pool.
	 */
	private String url;
	/** 回调接口 */
	private DrawableCallBack callBack;
	/** 是否存储图片引用 */
	private boolean isKeepImageCache;
	/** 图片管理工厂类 */
	private ImagePoolFactory imageCache;
	/** 文件下载缓存 */
	private FileCache fileCache;

	public NetWorkImageLoaderTask(String url, boolean isKeepImageCache,
			DrawableCallBack callBack) {
		this.url = url;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		this.fileCache = FileCache.getInstance();
		this.imageCache = ImagePoolFactory.getInstance();
	}

	@Override
	public void run() {
		if (url == null || callBack == null || fileCache == null
				|| imageCache == null) {
			LogUtil.d(TAG, "NetWorkImageLoaderTask data could no be null");
			return;
		}

		LogUtil.d(TAG, "访问图片地址:" + url);
		HttpURLConnection conn = null;
		try {
			// This local URL shadows the field, which is why the string is read back as this.url
			// below.
			URL url = new URL(this.url);
			if (StaticParams.isNeedHttpProxy
					&& StaticParams.service_cut == 0) {
				conn = HttpProxy.getProxyHttpUrlConnection(url,
						StaticParams.http_proxyHost,
						StaticParams.http_proxyPort);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestMethod("GET");
			// Both timeouts are 3000 ms, so a stalled connect or read throws and leads to the
			// direct retry.
			conn.setReadTimeout(3 * 1000);
			conn.setConnectTimeout(3000);
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream is = conn.getInputStream();
				byte[] buff = IOUtil.convertIsToByteArray(is);
				// The bytes reach the file cache before decoding, so data that does not decode as
				// a bitmap is still stored.
				fileCache.putFile(this.url, buff);
				Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0,
						buff.length);
				Drawable drawable = new BitmapDrawable(bitmap);
				if (isKeepImageCache
						&& imageCache.getView(this.url) == null) {
					imageCache.putView(this.url, drawable);
				}

				callBack.loadedSuccess(drawable);
				LogUtil.d(TAG, "访问网络图片成功:" + this.url.toString());
			} else {
				// A non-200 status is reported as a failure but is not an exception, so it does
				// not trigger the retry. The callback gets the status as text, e.g. "404".
				callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
				LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode() + "--url:" + this.url);
			}

		} catch (Exception e) {
			// 首次访问失败时不经代理再试一次
			try {

				// The retry repeats the same steps without the proxy settings, and a non-200
				// status here is reported the same way.
				URL url = new URL(this.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(3 * 1000);
				conn.setConnectTimeout(3000);
				int code = conn.getResponseCode();
				if (code == 200) {
					InputStream is = conn.getInputStream();
					byte[] buff = IOUtil.convertIsToByteArray(is);
					fileCache.putFile(this.url, buff);
					Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0,
							buff.length);
					Drawable drawable = new BitmapDrawable(bitmap);
					if (isKeepImageCache
							&& imageCache.getView(this.url) == null) {
						imageCache.putView(this.url, drawable);
					}

					callBack.loadedSuccess(drawable);
					LogUtil.d(TAG, "第二次访问网络图片成功:" + this.url.toString());
				} else {
					callBack.loadedFailed(String.valueOf(conn
							.getResponseCode()));
					LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode());
				}

			} catch (Exception ex) {
				// If the retry throws as well, the caller hears of the failure.
				ex.printStackTrace();
				callBack.loadedFailed(ex.toString());
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public interface DrawableCallBack {
		public void loadedSuccess(Drawable draw);

		public void loadedFailed(String code);
	}
}
