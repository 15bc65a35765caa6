/*
 * Reads text, colour, size and alignment from the top-level JSON and applies them to a TextView.
 * Alignment codes 1, 2 and 3 give start, centre and end; any other code falls back to the
 * inherited align, where 3 centres the text and any other value aligns it to the start.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class TextViewEntity extends BaseViewEntity{

	private final String TAG = "TextViewEntity";
	public String text;
	public String textColor;
	public int textSize;
	public int textAlignment;
	
	public TextViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isRun) {
		super.parseProperties(jsonObject, isRun);
		// Missing keys give an empty string or 0, so an absent textAlignment falls through to the
		// align fallback.
		text = jsonObject.optString("text");
		LogUtil.d(TAG, "Text:"+text);
		textColor = jsonObject.optString("textColor");
		LogUtil.d(TAG, "TextColor:"+textColor);
		textSize = jsonObject.optInt("textSize");
		LogUtil.d(TAG, "TextSize:"+textSize);
		textAlignment = jsonObject.optInt("textAlignment");
		LogUtil.d(TAG, "TextAlignment:"+textAlignment);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		TextView textView = (TextView) view;
		textView.setPadding(0, 0, 0, 0);
		textView.setText(text);
		// For appid 9301 the text is drawn fake-bold, and for appid 9301 or 9802 the gravity is
		// centred.
		if("9301".equals(StaticParams.appid)){//设置字体加粗
			TextPaint paint = textView.getPaint();
			paint.setFakeBoldText(true);
		}
		// Colour is applied only when one is given; Color.parseColor accepts forms such as
		// "#RRGGBB" and throws IllegalArgumentException on others.
		if(textColor!=null&&!"".equals(textColor)){
			textView.setTextColor(Color.parseColor(textColor));
		}
		if(StaticParams.appid.equals("9301")||StaticParams.appid.equals("9802")){
			textView.setGravity(Gravity.CENTER);
		}
		LogUtil.d(TAG, "align的值为:"+align);
		LogUtil.d(TAG, "textAlignment的值为:"+textAlignment);
		if(textAlignment==1){
			view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		}else if(textAlignment==2){
			view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}else if(textAlignment==3){
			view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
		}else{
			if(align==3){
				view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				LogUtil.d(TAG, "中心对齐");
			}else{
				view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				LogUtil.d(TAG, "无设置对齐方式,默认左对齐");
			}
		}
		int screen_width = this.screen_width;
		int densityDpi = this.screen_densityDpi;
		int new_textSize = textSize*screen_width/1280;
		//DisplayMetrics.DENSITY_DEFAULT=160 
		int density = (densityDpi/160);
		LogUtil.d(TAG,"计算后的字体大小为:"+DisplayUtil.adaptTextSize(context, textSize));
		// Final size comes from DisplayUtil.adaptTextSize applied to the raw JSON size.
		textView.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
	}

}
