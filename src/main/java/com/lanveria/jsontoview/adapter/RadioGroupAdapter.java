/*
 * Binds a JSONArray to rows built from one JSON template, like the other list adapter here but
 * with narrower binding rules. getView reuses or builds the row, looks up the id-to-view map in
 * its tag and fills each mapped control. Only string values and JSON objects change a control, so
 * numbers and booleans in the data are skipped. refreshData must run before any row appears, since
 * getCount is zero without data.
 */
package com.lanveria.jsontoview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivia.nineke.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria_sdk.data.LanveriaAPI;
import com.lanveria_sdk.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与CommonAdapter相同的列表适配器，只处理字符串和JSONObject类型的数据
 */

public class RadioGroupAdapter extends BaseAdapter {
	private static final String TAG = "CommonAdapter";
	
	Context context;
	JSONArray data_arr;
	JSONObject jsonItem;

	public RadioGroupAdapter(Context context,JSONObject jsonItem) {
		              
		this.context = context;
		this.jsonItem = jsonItem;
	}

	@Override
	public int getCount() {
		return data_arr != null ? data_arr.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			obj =  data_arr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		JSONObject dataJson = null;
		Object data = null;
		// Tried as an object, then an array, then a string. If none works, data stays null and
		// only the template row is returned.
		try {
			dataJson = data_arr.getJSONObject(position);
			data = dataJson;
		} catch (JSONException e) {
			try {
				data = data_arr.getJSONArray(position);
			} catch (JSONException e1) {
				try {
					data = data_arr.getString(position);
				} catch (JSONException e2) {
					 
				}
			}
		}
		 
		if (convertView == null) {
			
			if (jsonItem != null) {
				convertView = DynamicView.createView(null, context, jsonItem);         //创建每一项的显示界面
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				convertView.setLayoutParams(layoutParams);
			} else {
				Log.e(TAG, "json to view  json转view失败");
				return new View(context); // an empty row, as there is no template to show
			}
		}

		// Maps each control id string to its child view; the map belongs to the row, so a reused
		// row brings its own controls.
		HashMap<String, View> hasmap = (HashMap<String, View>)convertView.getTag(R.drawable.bluep_btnbg_selector);       //获取该项中 id 对应控件的map
		Iterator<Map.Entry<String, View>> viewit  = hasmap.entrySet().iterator();
		if (data != null) {                                                        //data就是该项中所有要显示的数据
			while (viewit.hasNext()) {                                             //遍历所有id对应的控件
				Map.Entry<String, View> entt = viewit.next();
				String nameString = entt.getKey();                                 		//控件id
				View view = entt.getValue();                   		 						//控件
				Object valueObject = null;
				if (data instanceof JSONObject) {//如果数据是JSONObject
					if (((JSONObject) data).has(nameString)) {                     //data数据中是否包含该控件对应的id，有的话就获取该数据，否则不对控件进行操作
						try {
							valueObject = ((JSONObject) data).get(nameString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (data instanceof JSONArray) {                            //如果数据是JSONArray
					try {
						// Array items pick their value by position: id "1" on ["a","b"] gives "b".
						// Non-numeric or out-of-range ids leave the value null.
						int index = Integer.parseInt(nameString);
						valueObject = ((JSONArray) data).get(index); //获取index对应的值
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A string item becomes the value for every mapped control.
					valueObject = data;
				}

				// Plain strings are shown directly. A value of another non-object type, such as 3
				// or true, matches neither check, and the control keeps its content.
				if (valueObject instanceof String ) {
					String string = valueObject.toString();
					setDataStringType(view, string);
				}
		 
				// An object may carry action, enable, visible and value keys, each applied only
				// when present. For {"enable":false,"value":"x"}, the control is disabled and
				// shows "x".
				if(valueObject instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) valueObject;       //将Object数据类型转为JSONObject类型
						if (jsonObject != null) {                            //设置动作
							if (jsonObject.has("action")) {
								JSONObject action = jsonObject.optJSONObject("action");
								if (action != null) {
									BaseAction baseAction = new BaseAction(action);
									BaseActionHelper.applyAction(view, baseAction);
								}

							}
							if (jsonObject.has("enable")) {         //设置可修改状态
								view.setEnabled(Boolean.valueOf(jsonObject.optBoolean("enable")));
							}
							if (jsonObject.has("visible")) {           //设置可显示状态
								
								// false maps to GONE rather than INVISIBLE, so the control takes
								// no space.
								view.setVisibility(Boolean.valueOf(jsonObject.optBoolean("visible"))?View.VISIBLE:View.GONE);
							}
							if (jsonObject.has("value")) {         //设置数据
								String string = jsonObject.optString("value");
								setDataStringType(view, string);
							}
						}
					
				}

			}

			// Clearing first stops a reused row from firing the last item's action. A non-object
			// item, or one without an "action" object, throws in the lookup, and the catch keeps
			// the listener cleared.
			convertView.setOnClickListener(null);
			try {
				if (data instanceof JSONObject) {
					dataJson = (JSONObject) data;
				}
				JSONObject jsonObject = dataJson.getJSONObject("action");
				if (jsonObject != null) {
					BaseAction baseAction = new BaseAction(jsonObject);
					BaseActionHelper.applyAction(convertView, baseAction);
				}
			} catch (Exception e) {
				convertView.setOnClickListener(null);
			}
		}
		 
		 
		return convertView;
	}

	public void refreshData(final JSONArray data_arr) {
		this.data_arr = data_arr;
		notifyDataSetChanged();
	}
	
	
	/**
	 * 根据控件类型设置数据
	 * @param mView               要设置数据的控件
	 * @param jsonDataString      数据
	 */
	public void setDataStringType(View mView , String jsonDataString){
		if (jsonDataString != null) {                                       //数据不为空 
			if(mView instanceof ImageView){                                     //当控件类型为图片类型时
				// Text that is only spaces counts as empty and leaves the image as it was.
				if(!TextUtils.isEmpty(jsonDataString.trim())){                                  //当字符串不为空时
					ImageLoader imageLoader = ImageLoader.getInstance();        //获取ImageLoader单例
					if(jsonDataString.startsWith("http://") ||                  //网络地址或assets路径时，直接显示图片
							jsonDataString.startsWith("assets://")){
						imageLoader.displayImage(jsonDataString, (ImageView)mView);
					}else if(jsonDataString.startsWith("drawable://")){          //当字符串是图片资源时，显示资源中的要显示的图片
						int startNameQuoIndex = jsonDataString.indexOf("//") ; 
						String imgName = 
								jsonDataString.substring(startNameQuoIndex + 2,
								jsonDataString.length());
						
						int resId = mView.getResources().getIdentifier(imgName, "drawable", mView.getContext().getPackageName());
						imageLoader.displayImage("drawable://" + resId, (ImageView)mView);
					}else{//其他情况视为CDN上的相对路径
						// Anything else is appended to StaticParameter.CDN, so "pic/1.png" becomes
						// CDN plus "pic/1.png".
						imageLoader.displayImage(StaticParameter.CDN +jsonDataString, (ImageView)mView);
					}
				}
			}else if(mView instanceof TextView){                                //当控件类型为文字类型时
				// An empty string keeps the control's current text.
				if(!TextUtils.isEmpty(jsonDataString)){ 
					((TextView)mView).setText(jsonDataString);                  //直接在控件上设置字符串
				}
			}else if(mView instanceof WebView ){                                //当控件类型为web控件时
				LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);//获取接入参数  
				String urlParam =  mLanveriaData.getAPIUrl() + mLanveriaData.getSerializeUrl();                   //获取接入URL，以及参数段     
				if(!TextUtils.isEmpty(jsonDataString)
					&& jsonDataString.startsWith("http://")){

					jsonDataString +=  urlParam;
					((WebView)mView).loadUrl(jsonDataString);                   //加载相应的网页
				}
			}
		}
	}

}
