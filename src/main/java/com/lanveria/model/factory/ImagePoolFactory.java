/*
 * Keeps decoded drawables in one process-wide map from a string key to a soft reference, so the
 * loader tasks can reuse an image while the garbage collector may still reclaim it under memory
 * pressure. Each instance method locks on the single instance, so loader threads never interleave
 * their reads and writes. A stored key can still return null later, once its referent is cleared.
 */
package com.lanveria.model.factory;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 图片管理储存器.<br>
 * 采用软引用将图片引用,以便系统回收资源.<br>
 * 管理类为单例模式,以便多个渲染线程保持同步<br>
 */
public class ImagePoolFactory {
	/** log标识 */
	private static final String TAG = "ImagePoolFactory";
	/** 实例 */
	private static volatile ImagePoolFactory factory;
	/** 图片管理器 */
	private HashMap<String, SoftReference<Drawable>> views;

	/*** 禁止外部实例化 **/
	private ImagePoolFactory() {
		views = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 向管理器中放置一个drawable资源
	 * 
	 * @param url
	 *            资源的唯一标识
	 * @param view
	 *            资源
	 * 
	 */
	public synchronized void putView(String url, Drawable view) {
		// Only the soft reference is kept in the map, never the drawable itself, and a key that
		// already exists is replaced.
		SoftReference<Drawable> sf = new SoftReference<Drawable>(view);
		views.put(url, sf);
	}

	/**
	 * 获取一个资源
	 * 
	 * @param url
	 *            一个与资源绑定的唯一标识
	 * @return 如果资源还未从系统回收回来，返回一个有效资源
	 * */
	public synchronized Drawable getView(String url) {
		SoftReference<Drawable> sf = views.get(url);
		if (sf == null) {
			return null;
		}
		// Null comes back both for an unknown key and for one whose drawable was reclaimed, so
		// callers cannot tell the two apart.
		return sf.get();
	}

	/**
	 * 移除资源根据唯一url
	 * 
	 * @param url
	 *            资源的唯一标识
	 * @return 被移除的资源,若不存在或已被回收则为null
	 */
	public synchronized Drawable remove(String url) {
		SoftReference<Drawable> sf = views.remove(url);
		if (sf == null) {
			return null;
		}
		return sf.get();
	}

	/**
	 * 移除指定资源
	 * 
	 * @param drawable
	 *            要移除的资源
	 */
	public synchronized void remove(Drawable drawable) {
		Set<Entry<String, SoftReference<Drawable>>> set = views.entrySet();
		for (Iterator<Entry<String, SoftReference<Drawable>>> it = set
				.iterator(); it.hasNext();) {
			Entry<String, SoftReference<Drawable>> entry = it.next();
			SoftReference<Drawable> sf = entry.getValue();
			Drawable draw = sf.get();
			// This compares by identity, not equals. Cleared entries hold null, so passing null
			// removes exactly those stale entries, while a live drawable leaves them in place.
			if (draw == drawable) {
				it.remove();
			}
		}
	}

	/**
	 * 清空所有的缓存图片
	 */
	public synchronized void clear() {
		if (views != null)
			views.clear();
		System.gc();
	}
	
	public static ImagePoolFactory getInstance() {
		// The volatile field lets later calls skip the lock. The second check inside the lock
		// stops two threads that both saw null from creating two instances.
		if (factory == null) {
			synchronized (ImagePoolFactory.class) {
				if (factory == null) {
					factory = new ImagePoolFactory();
				}
			}
		}

		return factory;
	}

}
