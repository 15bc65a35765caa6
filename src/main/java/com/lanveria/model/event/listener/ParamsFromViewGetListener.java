/*
 * Gathers property values from views and delivers them to the configured callback. Each key of
 * params is a view index as a string, and its value is an array of property names. Click reads
 * each property through classfyValue, builds a map from index to value list, and posts the map to
 * the handler. The handler wraps the map in a JSONObject for CallBack.call. If any view came from
 * callback_id_view, the top small page is dismissed afterward.
 */
package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamsFromViewGetListener extends BaseOnClickListener {

	private static final String TAG = "ParamsFromViewGetListener";
	private final int CALL_BACK_DATA = 0;

	/**
	 * The callback gets the collected values from msg.obj as {viewid:[...]}.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CALL_BACK_DATA:
				// Callback事件数据触发回调事件
				JSONObject jsonObject = new JSONObject((Map) msg.obj);
				StaticParams.detailContext = StaticParams.activityContext;
				CallBack.call(StaticParams.detailContext, jsonObject, callback);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void Click(View currentView) {
		// 获取控件的相关参数,Callback事件数据触发回调事件
		if (params != null && !"".equals(params)) {
			Map<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
			Iterator it = params.keys();
			// 获取的总体数据是：{viewid:[]}
			// 是否有控件取自callback_id_view,是则最后关闭顶层小页面
			boolean hasClearCallBack = false;
			while (it.hasNext()) {
				String viewid = (String) it.next();
				View v = null;
				// Indices within id_view use it; larger ones use callback_id_view. For example,
				// with 5 views, "3" reads id_view and "7" reads callback_id_view. A non-numeric
				// key throws NumberFormatException.
				if (Integer.parseInt(viewid) <= StaticParams.id_view.size()-1) {
					v = StaticParams.id_view.get(Integer.parseInt(viewid));
				} else {
					v = StaticParams.callback_id_view.get(Integer
							.parseInt(viewid));
					hasClearCallBack = true;
				}

				// Each value must be an array of property-name strings.
				JSONArray opts = params.optJSONArray(viewid);
				ArrayList<String> arrays = new ArrayList<String>();
				for (int i = 0; i < opts.length(); i++) {
					String key = (String) opts.opt(i);
					arrays.add(classfyValue(v,key));
				}
				LogUtil.d(TAG, "正在获取");
				data.put(viewid, arrays);
			}
			LogUtil.d(TAG, "params拿到的数据为:" + data.toString());
			Message msg = new Message();
			msg.what = CALL_BACK_DATA;
			msg.obj = data;
			// If the listener was created on the UI thread, this message is handled only after
			// Click returns. In that case the dismissal below happens before the callback runs.
			handler.sendMessage(msg);
			if (hasClearCallBack) {
				if (SmallViewManager.getInstance().getTop() != null) {
					SmallViewManager.getInstance().getTop().dismissView();
				}
			}
		}
	}

	/**
	 * 分类获取属性值
	 * 
	 * @param v
	 *            需要获取属性值的控件
	 * @param key
	 *            需要获取的控件的属性字段
	 * @return
	 */
	private String classfyValue(View v, String key) {
		// A view missing from the lookup yields an empty string for every requested property.
		if (v == null) {
			return "";
		}
		// The view must be a TextView. "textSize" is the pixel size truncated to an int. Any other
		// key yields null, which is stored in the list.
		switch (key) {
		case "text":
			return ((TextView) v).getText().toString();
		case "textSize":
			return Integer.toString((int)((TextView) v).getTextSize());
		default:
			return null;
		}
	}
}
