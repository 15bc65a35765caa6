/*
 * Loads one image file from the app's assets on the thread that runs it and optionally rounds its
 * corners. It may store the result in the shared soft-reference pool under the file name. It
 * reports the drawable or an error text through the callback.
 */
package com.lanveria.model.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取Asset资源的请求类.<br>
 * 
 */
public class AssetImageLoaderTask implements Runnable {
	/** log标识 */
	private static final String TAG = "AssetImageLoaderTask";
	/** 文件名 **/
	private String fileName;
	/** 上下文 */
	private Context context;
	/** 回调对象 */
	private AssetCallBack callBack;
	/** 是否缓存 */
	private boolean isKeepImageCache;
	/** 图片缓存对象 */
	private ImagePoolFactory imageCache;
	/** 圆角度数 */
	private float corner;

	public AssetImageLoaderTask(Context context, String fileName,
			boolean isKeepImageCache, AssetCallBack callBack) {
		// A corner of 0 selects the plain decode path in run.
		this(context, fileName, 0.0f, isKeepImageCache, callBack);
	}

	public AssetImageLoaderTask(Context context, String fileName, float corner,
			boolean isKeepImageCache, AssetCallBack callBack) {
		this.context = context;
		this.fileName = fileName;
		this.corner = corner;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		this.imageCache = ImagePoolFactory.getInstance();
	}

	@Override
	public void run() {
		// Missing input ends the task without any callback, so the caller hears nothing in that
		// case.
		if (context == null || fileName == null || callBack == null) {
			LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
			return;
		}

		LogUtil.d(TAG, "访问asset地址为:" + fileName);
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;

		try {
			is = assetManager.open(fileName);

			if (corner != 0.0f) {
				// The rounded path reads the whole asset into memory and decodes it from bytes. It
				// then copies the bitmap into a mutable ARGB_4444 one for the rounding helper. If
				// decoding yields null, the copy throws and the catch reports failure.
				byte[] buff = IOUtil.convertIsToByteArray(is);
				Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0,
						buff.length).copy(Bitmap.Config.ARGB_4444, true);
				bitmap = DisplayUtil.getRoundRectBitmap(bitmap, (int) corner);
				Drawable drawable = new BitmapDrawable(bitmap);
				// A drawable is stored only when no live entry exists for this name, so an image
				// already cached and not yet reclaimed is kept.
				if (isKeepImageCache && imageCache.getView(fileName) == null) {
					imageCache.putView(fileName, drawable);
				}

				callBack.loadedSuccess(drawable);
			} else {

				// createFromStream can return null for data it cannot decode. That null is not
				// cached but is still passed to loadedSuccess.
				Drawable drawable = Drawable.createFromStream(is, fileName);
				if (isKeepImageCache && imageCache.getView(fileName) == null
						&& drawable != null) {
					imageCache.putView(fileName, drawable);
				}
				callBack.loadedSuccess(drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends up here and is reported once through loadedFailed, including one
			// thrown by loadedSuccess itself.
			callBack.loadedFailed(e.toString());
			LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** 资源回调接口 */
	public interface AssetCallBack {
		public void loadedSuccess(Drawable draw);

		public void loadedFailed(String msg);
	}
}
