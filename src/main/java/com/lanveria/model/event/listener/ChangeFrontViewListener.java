/*
 * Copies viewsId into a list of integers. It passes that list, viewsChange and
 * StaticParams.id_view to ActionData.classfyData, which applies the configured view changes.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;

public class ChangeFrontViewListener extends BaseOnClickListener {

	private static final String TAG = "ChangeFrontViewListener";

	@Override
	public void Click(View currentView) {
		LogUtil.d(TAG, "切换页面显示");
		ArrayList<Integer> viewList = new ArrayList<Integer>();
		for (int i = 0; i < viewsId.length(); i++) {
			Integer id = (Integer) viewsId.opt(i);
			viewList.add(id.intValue());
		}

		ActionData actionData = new ActionData();
		// Nothing is applied when viewsChange is null or empty.
		if (viewsChange != null && viewsChange.length()>0 && !"".equals(viewsChange)) {
			actionData.classfyData(viewList, viewsChange, StaticParams.id_view);
		}
	}

}
