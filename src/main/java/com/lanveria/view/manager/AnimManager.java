/*
 * Keeps JSONObject animation records in a last-in-first-out stack backed by a growable array, with
 * one lazily created instance from getInstance. push writes at index size, pop and getTop read
 * index size-1, and clear nulls every slot and resets the count.
 */
package com.lanveria.view.manager;

import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class AnimManager {

	private final static String TAG = "AnimManager";

	private static AnimManager instance;

	public static AnimManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new AnimManager();
				}
			}
		}
		return instance;
	}

	private static JSONObject objs[] = new JSONObject[5];
	private int size = 0;

	public boolean isEmpty() {
		LogUtil.d(TAG, "AnimManager大小为:" + size);
		return size == 0 ? true : false;
	}

	public void clear() {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] != null) {
				objs[i] = null;
			}
		}
		size = 0;
		System.gc();
	}

	public int length() {
		return size;
	}

	public boolean push(JSONObject obj) {
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = obj;
		return true;
	}

	private void resize() {
		// Grows capacity to n*3/2+1, e.g. 5 becomes 8 and 8 becomes 13, copying the live entries
		// and nulling the old slots.
		JSONObject newobjs[] = new JSONObject[objs.length * 3 / 2 + 1];
		for (int i = 0; i < size; i++) {
			newobjs[i] = objs[i];
			objs[i] = null;
		}
		objs = newobjs;
	}

	public JSONObject pop() {
		LogUtil.d(TAG, "动画数据弹出");
		if (size == 0) {
			return null;
		}
		return objs[--size];
	}

	public JSONObject getTop() {
		if (size == 0) {
			return null;
		}
		return objs[size - 1];
	}
}
