/*
 * Stack contract for open SDK dialogs; push takes a LanveriaViewDialog whatever T is.
 */
package com.lanveria.view.manager;

import com.lanveria.view.views.LanveriaViewDialog;

/**
 * A stack of the SDK's open windows; the top is the one pushed last.
 */
public interface ViewStack<T> {
	boolean isEmpty();

	void clear();

	int length();

	boolean push(LanveriaViewDialog obj);

	T pop();

	T getTop();
}
