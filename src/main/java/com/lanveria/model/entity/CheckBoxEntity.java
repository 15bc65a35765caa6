/*
 * Reads checkbox settings from a nested "properties" object and applies them to a CheckBox. It
 * sets the label text, an optional colour, a text size converted by DisplayUtil.px2sp and the
 * checked state, and it removes the check-mark drawable when "button" is true.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.model.util.DisplayUtil;

import org.json.JSONObject;

public class CheckBoxEntity extends BaseViewEntity {
	
	/**
	 * 
    "checked": false,  
    "button": false,
    "textColor": "#ffffff",  
    "textSize":24,  
    "text":"这是Checkbox2"
	 */
	
	public JSONObject mCheckBoxData;	

	public boolean mIsChecked;
	public boolean mIsButton;
	public String mTextColor;
	public int mTextSize;
	public String mText;
	public CheckBox mCheckBox;

	public CheckBoxEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject properties,boolean isxml) {
		super.parseProperties(properties,isxml);

		if (properties != null) {
			// The fields are read from properties.properties, not from the top-level object passed
			// in, matching the sample in the comment above.
			JSONObject jsonObject= properties.optJSONObject("properties");
			mCheckBoxData=jsonObject;
			mText = mCheckBoxData.optString("text");
			mTextColor = mCheckBoxData.optString("textColor");
			mTextSize = mCheckBoxData.optInt("textSize");
			mIsButton= mCheckBoxData.optBoolean("button");
			mIsChecked = mCheckBoxData.optBoolean("checked");
		}
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mCheckBox = (CheckBox) view;
		mCheckBox.setText(mText);
		// mTextColor must be a colour that Color.parseColor accepts; an empty one keeps the default.
		if (!"".equals(mTextColor)) {
			mCheckBox.setTextColor(Color.parseColor(mTextColor));
		}
		// mTextSize is treated as pixels and converted to sp; a missing value gives 0.
		mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));
    mCheckBox.setChecked(mIsChecked);
    // With mIsButton true, the check-mark drawable is removed and only the text is left.
    if(mIsButton){
        mCheckBox.setButtonDrawable(null);
    }
	}

	@Override
	public void setProperties(View view, int layoutType) {
		super.setProperties(view, layoutType);
	}

}
