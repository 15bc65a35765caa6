/*
 * Detaches every listed subview within id_view from the container at superViewId. Each listed
 * index past the end of id_view instead dismisses the top small page.
 */
package com.lanveria.model.event.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

public class RemoveViewFromViewListener extends BaseOnClickListener {

	private static final String TAG = "RemoveViewFromViewListener";

	@Override
	public void Click(View currentView) {
		if (subViewId != null) {
			for (int i = 0; i < subViewId.length(); i++) {
				Integer id = (Integer) subViewId.opt(i);
				if (id <= StaticParams.id_view.size() - 1) {
					View subView = StaticParams.id_view.get(id);
					if (!"".equals(subViewId) && superViewId >= 0) {
						((ViewGroup) StaticParams.id_view.get(superViewId))
								.removeView(subView);
					}
				} else {
					// Runs once per out-of-range index, so two such indices close two small pages
					// if that many are open.
					if (SmallViewManager.getInstance().length() > 0) {
						LogUtil.d(TAG, "小页面栈个数大于0,弹栈");
						SmallViewManager.getInstance().getTop().dismissView();
					}
				}
			}
		}
	}

}
