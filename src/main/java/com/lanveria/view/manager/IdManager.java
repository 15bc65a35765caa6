/*
 * Records each pushed page view with a map of its child views by id, so a later pop can detach
 * those children again. All state is static: list holds the pushed views, idMapStack the non-empty
 * maps, and maxIdStack the maxId values that push recorded. popBig also rewinds maxId, while
 * popSmall only detaches children. clear resets everything without touching the views themselves.
 */
package com.lanveria.view.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdManager {
	private final static String TAG = "IdManager";
	private static IdManager instance;
	private static int size;
	private static int[] maxIdStack = new int[10];

	private static int mapSize;
	private static HashMap<Integer, View>[] idMapStack = new HashMap[6];

	private static List<View> list = new ArrayList<View>();

	public static IdManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new IdManager();
				}
			}
		}
		return instance;
	}

	public static int maxId;

	public void clear() {
		maxId = 0;
		size = 0;
		mapSize = 0;
		for (int i = 0; i < idMapStack.length; i++) {
			HashMap<Integer, View> map = idMapStack[i];
			if (map != null) {
				map.clear();
			}
			idMapStack[i] = null;
		}

		list.clear();

		LogUtil.d(TAG, "mapSize为:" + mapSize);
	}

	public int length() {
		// Returns the capacity of idMapStack, not how many maps are held.
		return idMapStack.length;
	}

	public void push(View view, HashMap<Integer, View> idviews, int maxid) {
		list.add(view);
		// maxId is only recorded when the caller passes 0. For example, a four-entry map with
		// maxId at 0 sets maxId to 3, stores it at maxIdStack[0] and raises size to 1. Once maxId
		// is set, a new value is only recorded if the map has key 0.
		if (maxid == 0) {
			if (idviews.size() > 0) {
				if (maxId == 0) {
					maxId = idviews.size() - 1;
					maxIdStack[size++] = maxId;
				} else if (idviews.containsKey(0)) {
					maxId = idviews.size() - 1;
					maxIdStack[size++] = maxId;
				}
				LogUtil.d(TAG, "maxIdStack为:" + maxIdStack[size - 1] + "--size为:"
						+ size);
			} else {
				LogUtil.d(TAG, "idview为空");
			}
		}
		pushMap(idviews);
	}

	public void pushMap(HashMap<Integer, View> hashMap) {
		if (hashMap != null && hashMap.size() > 0) {
			LogUtil.d(TAG, "存入前mapSize:" + mapSize);
			idMapStack[mapSize++] = hashMap;
			LogUtil.d(TAG, "存入后mapSize:" + mapSize);
		}
	}

	public void popBig() {
		if (size != 0) {
			if (size == 1) {
				maxId = 0;
				size = 0;
			} else {
				// Restores the value recorded before the top one, e.g. stack [3, 7] with size 2
				// gives maxId 3 and size 1.
				maxId = maxIdStack[size - 2];
				size--;
			}
			LogUtil.d(TAG, "maxId为:" + maxId + "--size为:" + size);

			if (size != 0) {
				LogUtil.d(TAG, "当前maxIdStack为:" + maxIdStack[size - 1]);
			}
		}

		if (mapSize != 0) {
			removeView(idMapStack[--mapSize]);
		}
		LogUtil.d(TAG, "mapSize为:" + mapSize);
	}

	public void popSmall() {
		if (mapSize != 0) {
			LogUtil.d(TAG, "popSmall mapSize剩下:" + (mapSize - 1));
			removeView(idMapStack[--mapSize]);
		}
	}

	private void removeView(HashMap<Integer, View> hashMap) {
		// Pairs the map with the most recently pushed view, which is dropped from list even when
		// it is a WebView. Otherwise the view is cast to ViewGroup, and each mapped child has its
		// animation cleared and is detached from it.
		if (list.size() != 0) {
			View view = list.get(list.size() - 1);
			list.remove(list.size() - 1);
			if (!(view instanceof WebView)) {
				Iterator<Map.Entry<Integer, View>> iterator = hashMap.entrySet()
						.iterator();
				ViewGroup parent = (ViewGroup) view;
				while (iterator.hasNext()) {
					View child = iterator.next().getValue();
					child.clearAnimation();
					parent.removeView(child);
				}
				LogUtil.d(TAG, "子控件个数:" + parent.getChildCount());
				LogUtil.d(TAG, "准备移除对象");
			}
		}
	}

	public View getPagerView() {
		if (list.size() > 0) {
			return list.get(list.size() - 1);
		} else {
			return null;
		}
	}
}
