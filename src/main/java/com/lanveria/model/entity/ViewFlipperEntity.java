/*
 * Fills a ViewFlipper with one TextView per string in the JSON "textList", all in the same colour
 * and adapted size, then sets its in and out animations and starts or stops flipping.
 * parseProperties must run before setProperties, because the texts, colour and size it reads are
 * used there.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFlipperEntity extends BaseViewEntity {
	
	private final String TAG = "ViewFlipperEntity";
	public JSONArray textList;
	public String textColor;
	public int textSize;
	
	public ViewFlipperEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isRun) {
		super.parseProperties(jsonObject, isRun);
		textList = jsonObject.optJSONArray("textList");
		LogUtil.d(TAG, "Text:"+textList);
		textColor = jsonObject.optString("textColor");
		LogUtil.d(TAG, "TextColor:"+textColor);
		textSize = jsonObject.optInt("textSize");
		LogUtil.d(TAG, "TextSize:"+textSize);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		excutorAnim(view);
	}
	
	/***
	 * 执行文字动画效果方法
	 */
	private void excutorAnim(View view){
			LogUtil.d(TAG, "textList的长度为:"+textList.length());
			for(int i=0;i<textList.length();i++){
				TextView textView = new TextView(context);
				LogUtil.d(TAG, "得到的文字为:"+textList.optString(i));
				String text = textList.optString(i);
				textView.setText(text);
				textView.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
				// textColor must be a valid colour string, since parseColor runs once for each
				// entry.
				textView.setTextColor(Color.parseColor(textColor));
				((ViewFlipper) view).addView(textView);
			}
		// 进出动画集合保存在view的tag中
		ArrayList<Animation> anims = (ArrayList<Animation>) view.getTag(2130771968);
		if(anims!=null){
			LogUtil.d(TAG, "输出动画集合"+anims.toString());
		}
		// The tag list holds the in animation at index 0 and the out animation at index 1; a
		// one-element list sets only the in animation, and a missing list clears both.
		Animation inAnim = anims!=null&&anims.size()>0?anims.get(0):null;
		Animation outAnim =anims!=null&&anims.size()>1?anims.get(1):null;
		((ViewFlipper) view).setInAnimation(inAnim);
		((ViewFlipper) view).setOutAnimation(outAnim);
		// Only INVISIBLE stops flipping; VISIBLE and GONE both start it.
		if(view.getVisibility()==View.INVISIBLE){
			((ViewFlipper) view).stopFlipping();
		}else{
			((ViewFlipper) view).startFlipping(); //开始动画播放
		}
	}
	
}
