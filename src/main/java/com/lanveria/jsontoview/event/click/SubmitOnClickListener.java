/*
 * Handles a submit button configured by a JSON param with the keys lastData, tags, url, dialog,
 * close and verify. Once the listed items pass verify, Click builds a submit URL from the tagged
 * values and may close the current dialog. It then does one of three things: shows a dialog
 * rendered from the current data while fetching the submit URL in the background, shows a normal
 * dialog that loads the submit URL, or only sends the request. The dialog's ViewUtil and the
 * fetched response reach the handler as separate messages, and the handler applies the data once
 * both have arrived.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria_sdk.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交按钮:包括 回调提交和跳转按钮功能
 */

public class SubmitOnClickListener extends BaseOnClickListener{
	
	private static final String TAG = "SubmitOnClickListener";//TAG信息
	
	/**
	 * Message codes for the handler: VIEWUTIL carries the rendered dialog's ViewUtil, and NEW_DATA
	 * carries the response text.
	 */
	public static final int VIEWUTIL = 2;
	public static final int NEW_DATA = 1;
	
	public Handler handler = new Handler(){
		
		// Both fields outlive a single message because the dialog render and the network reply can
		// arrive in either order; they also persist across clicks.
		String data = null;
		ViewUtil viewUtil = null;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_DATA:
				data = msg.obj.toString();
				break;
			case VIEWUTIL:
				viewUtil = (ViewUtil) msg.obj;
				break;
			default:
				break;
			}
			// setStaticData runs whenever both values are present, so any later message of either
			// kind reapplies the newest pair.
			if(data != null && viewUtil != null){
				viewUtil.setStaticData(data);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void Click(View view) {
		String jsonDialogViewUrl;//对话框地址
		String submitUrl;//子项URL地址
		boolean lastData = false;//是否读取当前动态数据
		JSONArray tags = null;
		boolean close = false;//是否关闭当前对话框
		JSONArray tags_verify = null;//需要验证的项目
		if(param != null && !param.trim().equalsIgnoreCase("")){
			try {
				JSONObject jsonObject = new JSONObject(param);
				lastData = jsonObject.optBoolean("lastData");
				tags = jsonObject.optJSONArray("tags");
				// optString returns an empty string for a missing key, which is why url and dialog
				// are checked against empty as well as null.
				submitUrl = jsonObject.optString("url");
				jsonDialogViewUrl = jsonObject.optString("dialog");
				close = jsonObject.optBoolean("close");
				tags_verify = jsonObject.optJSONArray("verify");
				//找到这个按钮所在View的根布局
				View root = view.getRootView();
				if(root != null){
					String currentData = null;
					if(lastData){
						currentData = getCurrentData();
					}
					String submit = null;
					if(submitUrl != null && !"".equalsIgnoreCase(submitUrl)){
						// The values of the views named in tags are passed to Config.get_submit to
						// build the request URL.
						submit = Config.get_submit(submitUrl, getMapData(tags));
					}
					// If verification fails nothing else happens: no close, no dialog and no
					// request.
					if(verify(tags_verify)){
						if(close){
							closeDialog();
						}
						if(jsonDialogViewUrl != null && !"".equalsIgnoreCase(jsonDialogViewUrl)){
							// The dialog is rendered from current data only when lastData was set
							// and that data is non-empty; otherwise the dialog loads from the
							// submit URL itself.
							if(currentData != null && !"".equalsIgnoreCase(currentData)){
								ViewUtil viewUtil = new ViewUtil();
								
								viewUtil.createView_Data(context, jsonDialogViewUrl, currentData, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {
									
									@Override
									public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mapDataView) {
										LanveriaDialog dialog = new LanveriaDialog(context, view, mapDataView);
										dialog.show();
										//给handler发消息，保存viewUtil
										Message message = handler.obtainMessage();						
										message.what = VIEWUTIL;
										message.obj = viewUtil;
										handler.sendMessage(message);
									}

									@Override
									public void loadFailure(String error) {
										if(error != null && !TextUtils.isEmpty(error)){
											Message message = StaticParameter.handler.obtainMessage();						
											message.what = 3;
											message.obj = error;
											StaticParameter.handler.sendMessage(message);
										}
									}
								});
								// The request starts right after rendering is requested, so the
								// response may reach the handler before or after the ViewUtil.
								getServiceData(submit);
							}
							else{
								showNormalDialog(jsonDialogViewUrl, submit, callBack);
							}
						}
						else{
							// With no dialog configured the request is still sent, and the handler
							// only stores its reply.
							getServiceData(submit);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including a malformed param JSON, is logged and the click is
				// dropped.
				e.printStackTrace();
				L.i(TAG,"param错误");
			}
		}
	}
	
	/**
	 * 从网络请求数据，并把结果交给handler保存
	 * @param submit 请求地址
	 */
	public void getServiceData(String submit){
		// Runs on the thread pool; a failure is ignored, and a success is posted to the
		// main-thread handler as NEW_DATA.
		NetWrokRunnable task = new NetWrokRunnable(submit, new NetworkCallBack() {
			@Override
			public void loadJsonDataSuccess(String jsonData) {
				//给handler发消息，保存jsonData数据
				Message message = handler.obtainMessage();						
				message.what = NEW_DATA;
				message.obj = jsonData;
				handler.sendMessage(message);
			}
			
			@Override
			public void loadJsonDataFailure() {
				
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);
	}
	
	@Override
	public void setParam(String param) {
		this.param = param;
	}
	
}
