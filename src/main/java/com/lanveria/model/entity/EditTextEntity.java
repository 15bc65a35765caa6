/*
 * Copies placeholder, text, textColor and textSize from JSON and applies each to an EditText only
 * when it is set. Missing keys give an empty string or 0 from optString and optInt, and in that
 * case the widget keeps its defaults.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class EditTextEntity extends BaseViewEntity {

	public String placeholder;
	public String textColor;
	public int textSize;
	public String text;

	
	public EditTextEntity(Context context) {
		super(context);
	}
    private final String TAG="EditTextEntity";
	@Override
	public void parseProperties(JSONObject propertiesJson,boolean isxml) {
		
		super.parseProperties(propertiesJson,isxml);
		this.placeholder = propertiesJson.optString("placeholder");
        LogUtil.d(TAG, "placeHolder:" + placeholder);
        this.textColor = propertiesJson.optString("textColor");
        LogUtil.d(TAG, "TextColor:" + textColor);
        this.text = propertiesJson.optString("text");
        LogUtil.d(TAG, "text:" + text);

        this.textSize = propertiesJson.optInt("textSize");
        LogUtil.d(TAG, "TextSize:" + textSize);



	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		EditText edit= (EditText) view;
		edit.setImeOptions(268435456);
		// A textSize of 0 keeps the default size; any other value goes through
		// DisplayUtil.adaptTextSize.
		if(this.textSize!=0&&!"".equals(this.textSize)){
			edit.setTextSize(DisplayUtil.adaptTextSize(context, this.textSize));
		}
		if(this.placeholder!=null&&!"".equals(this.placeholder)){
			edit.setHint(this.placeholder);
		}
		if(this.text!=null&&!"".equals(this.text)){
			edit.setText(this.text);
		}
		// Color.parseColor throws on text it cannot read, so a non-empty textColor must be a valid
		// colour string.
		if(this.textColor!=null&&!"".equals(this.textColor)){
	       edit.setTextColor(Color.parseColor(this.textColor));
		}
	}
}
