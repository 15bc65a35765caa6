/*
 * Shares a piece of the current page data to a social channel. The param is a path that
 * AnalysisUtil resolves in the current data. The value found is parsed into an entity for the
 * chosen channel and handed to Android_Client.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.client.Android_Client;
import com.lanveria.jsontoview.entity.FBEntity;
import com.lanveria.jsontoview.entity.QQEntity;
import com.lanveria.jsontoview.entity.WXEntity;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.AnalysisUtil;

/**
 * 分享
 */

public class SharedOnClickListener extends BaseOnClickListener{
	@Override
	public void Click(View view) {
		if(param != null && !param.trim().equalsIgnoreCase("")){
			String currentData = getCurrentData();
			Android_Client android_client = new Android_Client();
			Object object = AnalysisUtil.get(param, currentData);
			// Nothing is shared when the path yields no value.
			if(object == null)
				return;
			
			// Channels are tested by substring in the order qq, wx, sms, fb, and the first match
			// wins: a param containing both qq and wx goes to QQ, and one matching none does
			// nothing.
			if("conf.spec_show.qq".equalsIgnoreCase(param) || param.contains("qq")){
				QQEntity entity = new QQEntity(object.toString());
				android_client.shareToQQ(entity.type, entity.title, entity.summary, entity.url, entity.image_json);
			}
			else if("conf.spec_show.wx".equalsIgnoreCase(param) || param.contains("wx")){
				WXEntity entity = new WXEntity(object.toString());
				android_client.shareToWX(entity.way, entity.title, entity.image, entity.url);
			}
			else if("conf.spec_show.sms".equalsIgnoreCase(param) || param.contains("sms")){
				// SMS takes the raw value as the message text, with no entity parsing.
				android_client.shareToMessage(object.toString());
			}
			else if("conf.spec_show.fb".equalsIgnoreCase(param) || param.contains("fb")){
				FBEntity entity = new FBEntity(object.toString());
				android_client.shareToFB(entity.title, entity.contentDes, entity.contentUrl, entity.ImageUrl);
			}
		}
	}
	
	@Override
	public void setParam(String param) {
		
	}
	
}
