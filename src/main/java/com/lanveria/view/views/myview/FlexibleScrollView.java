/*
 * HorizontalScrollView that always allows overscroll past either end and hides its horizontal
 * scroll bar, adding nothing else.
 */
package com.lanveria.view.views.myview;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The activity centre's horizontal scroller of cards; it springs back past either end.
 */
public class FlexibleScrollView extends HorizontalScrollView {
	public FlexibleScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setHorizontalScrollBarEnabled(false);
	}
}
