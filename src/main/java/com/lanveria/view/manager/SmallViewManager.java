/*
 * Holds LanveriaViewDialog windows as a stack with one lazily created shared instance. push
 * appends at index size and grows the array when full, and getTop peeks at the newest entry. pop
 * removes the newest entry and nulls its slot, and clear dismisses each held dialog from the
 * bottom up. Because pop nulls slots, nothing is referenced at or above size.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class SmallViewManager implements ViewStack<Dialog> {

	private final static String TAG = "SmallViewManager";

	private static SmallViewManager instance;

	public static SmallViewManager getInstance() {
		if (instance == null) {
			synchronized (SmallViewManager.class) {
				if (instance == null) {
					instance = new SmallViewManager();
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
		// Only slots below size are visited, and dismiss is called without a null check, so each
		// of them must hold a dialog.
		for (int i = 0; i < size; i++) {
			objs[i].dismiss();
			LogUtil.d(TAG, "清除小页面" + i);
			objs[i] = null;
		}
		size = 0;
	}

	@Override
	public int length() {
		return size;
	}

	@Override
	public boolean push(LanveriaViewDialog obj) {
		LogUtil.d(TAG, "small stack:" + size);
		LogUtil.d(TAG, "存入小页面栈");
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = obj;
		LogUtil.d(TAG, "small stack:" + size);
		return true;
	}

	private void resize() {
		// New capacity is n*3/2+1, e.g. 5 becomes 8. Entries below size are copied and the old
		// slots nulled.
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
		LogUtil.d(TAG, "small stack:" + (size - 1));
		LanveriaViewDialog viewDialog = objs[--size];
		LogUtil.d(TAG, "size为:----------------" + size);
		objs[size] = null;
		return viewDialog;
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
