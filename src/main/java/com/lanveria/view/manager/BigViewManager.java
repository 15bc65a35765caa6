/*
 * Tracks open LanveriaViewDialog windows as a stack with one shared instance from getInstance.
 * push appends at index size and grows the array when full. pop and getTop return the newest
 * entry, or null when empty. clear dismisses the dialogs and empties the array.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class BigViewManager implements ViewStack<Dialog> {
	private final static String TAG = "BigViewManager";
	private static BigViewManager instance;

	public static BigViewManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new BigViewManager();
				}
			}
		}
		return instance;
	}

	private LanveriaViewDialog objs[] = new LanveriaViewDialog[5];
	private int size = 0;

	@Override
	public boolean isEmpty() {
		return size == 0 ? true : false;
	}

	@Override
	public void clear() {
		LanveriaViewDialog dialog;
		// Walks the whole array, not just the first size slots, so a dialog that pop left in a
		// slot above size is also dismissed here.
		for (int i = 0; i < objs.length; i++) {
			dialog = objs[i];
			if (null != dialog) {
				dialog.dismiss();
			}
			LogUtil.d(TAG, "清除大页面" + i);
			objs[i] = null;
		}
		size = 0;
		// 手动敲GC
		System.gc();
	}

	@Override
	public int length() {
		return size;
	}

	@Override
	public boolean push(LanveriaViewDialog obj) {
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = obj;
		LogUtil.d(TAG, "现在大页面有:" + size);
		return true;
	}

	private void resize() {
		LanveriaViewDialog newobjs[] = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
		for (int i = 0; i < size; i++) {
			newobjs[i] = objs[i];
			objs[i] = null;
		}
		objs = newobjs;
	}

	@Override
	public LanveriaViewDialog pop() {
		if (size == 0) {
			return null;
		}
		// The slot is not cleared, so the popped dialog stays referenced until a push overwrites
		// it or clear runs.
		return objs[--size];
	}

	@Override
	public LanveriaViewDialog getTop() {
		if (size == 0) {
			return null;
		}
		return objs[size - 1];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ViewsManager: [");
		for (int i = 0; i < size; i++) {
			sb.append(objs[i].toString());
			if (i != size - 1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
