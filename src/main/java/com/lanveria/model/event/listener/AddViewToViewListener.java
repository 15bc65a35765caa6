/*
 * On a tap, optionally fetches JSON from url on a pool thread and forwards any non-empty result to
 * CallBack.call with the configured callback. It then moves every listed subview into the
 * container at superViewId. The result reaches the callback through the handler, because
 * loadedSuccess runs on the pool thread.
 */
package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class AddViewToViewListener extends BaseOnClickListener {

	private final String TAG = "AddViewToViewListener";
	private final int CALL_BACK_DATA = 0;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the listener, so
	 * handleMessage runs on that thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CALL_BACK_DATA:
				JSONObject obj = (JSONObject) msg.obj;
				LogUtil.d(TAG, "AddViewToViewListener获取到数据为:" + obj.toString());
				// detailContext is overwritten with the activity context before each callback.
				StaticParams.detailContext = StaticParams.activityContext;
				//Callback事件数据触发回调事件
				CallBack.call(StaticParams.detailContext, obj, callback);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void Click(View currentView) {
		LogUtil.d(TAG, "点击了AddViewToView");
		if (url != null) {
			// The digits of currentTimeMillis follow url directly, which gives every request a
			// distinct address. url should therefore end with its own separator.
			final String completeUrl = url + Long.toString(System.currentTimeMillis());
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(completeUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject obj) {
					LogUtil.d(TAG, "请求地址为:" + completeUrl);
					// Only non-empty objects are posted. loadedFailed is empty, so the callback is
					// never invoked on failure.
					if (obj != null && obj.length()>0 && !"".equals(obj)) {
						Message msg = new Message();
						msg.what = CALL_BACK_DATA;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void loadedFailed(String errorMessage) {
				}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		}
		if (subViewId != null) {
			for (int i = 0; i < subViewId.length(); i++) {
				// Elements must be JSON integers, or the cast throws ClassCastException.
				Integer id = (Integer) subViewId.opt(i);
				// Indices past the last entry of id_view are skipped.
				if (id <= StaticParams.id_view.size() -1) {
					View subView = StaticParams.id_view.get(id);
					if (!"".equals(subViewId) && superViewId >= 0) {
						// A view still in a parent (a second tap, or another parent) moves.
						if (subView.getParent() instanceof ViewGroup) {
							((ViewGroup) subView.getParent()).removeView(subView);
						}
						((ViewGroup)StaticParams.id_view.get(superViewId)).addView(subView);
					}
				}
			}
		}
	}

}
