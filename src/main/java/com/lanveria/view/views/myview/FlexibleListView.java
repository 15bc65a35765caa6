/*
 * ListView that always allows overscroll at both ends and hides its vertical scroll bar; it adds
 * nothing else.
 */
package com.lanveria.view.views.myview;

import android.content.Context;
import android.widget.ListView;

/**
 * The activity centre's list; it springs back past either end.
 */
public class FlexibleListView extends ListView {
	public FlexibleListView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setVerticalScrollBarEnabled(false);
	}
}
