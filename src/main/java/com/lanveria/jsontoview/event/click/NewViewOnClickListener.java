/*
 * Opens a full-screen view described by the param viewName|dataUrl, resolving the data URL through
 * Config.get_submit before passing it to showFullDialog with the listener's callback.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

/**
 * 新页面按钮
 */

public class NewViewOnClickListener extends BaseOnClickListener{
	
	private static final String TAG = "NewViewOnClickListener";//TAG信息
	
	private String jsonViewName;
	private String jsonDataUrl;
	
	@Override
	public void Click(View view) {
		if(param != null && !param.trim().equalsIgnoreCase("")){
			String[] split = param.split("\\|");
			// When a part is missing the exception is printed, and the fields keep whatever they
			// held from an earlier click; the dialog is still shown.
			try {
				jsonViewName = split[0];
				jsonDataUrl = split[1];
				
				L.i(TAG,"切换页面 onClick-------"+jsonViewName+":"+jsonDataUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonDataUrl = Config.get_submit(jsonDataUrl, null);
			showFullDialog(jsonViewName, jsonDataUrl, callBack);
		}
	}
	
	@Override
	public void setParam(String param) {
		this.param = param;
	}
	
}
