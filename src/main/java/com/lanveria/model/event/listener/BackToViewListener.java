/*
 * Closes the top page of one of two stacks. A viewId above IdManager's maxId pops the small-page
 * stack; any other viewId pops the big-page stack.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

public class BackToViewListener extends BaseOnClickListener {

	private static final String TAG = "BackToViewListener";
	@Override
	public void Click(View currentView) {
		// A negative viewId does nothing.
		if (this.viewId >= 0) {
			if (this.viewId > IdManager.getInstance().maxId) {
				LogUtil.d(TAG, "弹小栈出货");
				SmallViewManager.getInstance().getTop().dismissView();
			}else {
				LogUtil.d(TAG, "弹大栈出货");
				BigViewManager.getInstance().getTop().dismissView();
			}
			
		}
	}

}
