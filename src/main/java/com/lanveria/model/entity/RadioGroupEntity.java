/*
 * Builds a radio group whose buttons come from a JSON array fetched over HTTP. parseProperties
 * reads the button count and the item object and then starts a background thread that GETs the
 * item's properties url with 5 second timeouts. On a 200 response the body is parsed as a
 * JSONArray and sent to mHandler, which stores it, creates a new RadioGroup, fills it through
 * setProperties and then calls the listener. The listener has to be registered with setRadioGroup
 * before the response arrives, and getView returns a group only after the handler has run.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioGroupEntity extends BaseViewEntity{
	private static final String TAG = "RadioGroupEntity";
	public Context mContext;
	private RadioGroup mRadioGroup;
	
	public JSONObject mRadioGroupDatas;
	public int mOrientation;
	public int mDividerPadding;
	public String mGravity;
	public int mRadioButtonNum;
	public JSONArray mRadioButtonData = null;
	public JSONObject mRadioGroupItemDatas;
	public JSONArray mRadioGroupDetailDatas;
	
	
	/**
	 * Runs on the looper of the thread that created the entity, so the group is built there rather
	 * than on the fetch thread.
	 */
	public Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stored before setProperties, which reads it to create the buttons.
				mRadioGroupDetailDatas = (JSONArray) msg.obj;
				View view = new RadioGroup(mContext);
				setProperties(view);
				// Read into a local once, so the null check and the call use the same listener.
				OnRadioGroupListener l = listener;
				if(l!=null){
					l.setProperties();
				}
			}
	};
	
	public RadioGroupEntity(Context context){
		super(context);
		mContext = context;
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isRun) {
		super.parseProperties(jsonObject, isRun);
		if(jsonObject!=null){	
			//获得RadioGroup里面的属性数据
			mRadioGroupDatas = jsonObject.optJSONObject("properties");
			if(mRadioGroupDatas!=null){
				mRadioButtonNum  = mRadioGroupDatas.optInt("radioButtonNum");
				mRadioGroupItemDatas = mRadioGroupDatas.optJSONObject("item");
				LogUtil.d(TAG, "执行RadioGroup");
				// Fetching starts during parsing, from the url of the item's "properties" object;
				// without that object nothing is fetched.
				getItemData(mRadioGroupItemDatas);
			}
		}
				
	}
	
	public void getItemData(JSONObject item){
		if(item!=null && item.optJSONObject("properties")!=null){
			JSONObject properties = item.optJSONObject("properties");
			final String url = properties.optString("url");
				//获取url里面的网络数据
				new Thread(){
					public void run() {
							try {
								// 1.创建URL对象.
								URL stringURL = new URL(url);
								// 2.创建连接对象
								HttpURLConnection connection = (HttpURLConnection) stringURL
										.openConnection();
								// 3. 设置连接方式
								connection.setRequestMethod("GET");
								// 4.设置连接参数
								connection.setConnectTimeout(5000);
								// Connect and read each time out after 5000 ms; a timeout throws
								// and is caught below, so no group is built.
								connection.setReadTimeout(5000);
								// 5.连接网络
								// 6.获取网络返回码 200为成功
								if (200 == connection.getResponseCode()) {
									// 访问网络成功.
									InputStream inputStream = connection.getInputStream();
									IOUtil ioUtil = new IOUtil();
									String jString = ioUtil.convertIsToString(inputStream);
									// A non-200 response sends nothing, and a body that is not a
									// JSON array throws before sending, so in both cases the
									// handler and the listener never run.
									Message msg = new Message();
									msg.obj = new JSONArray(jString);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
				}.start();
		}
	}
	
	

	@Override
	public void setProperties(View view) {
		mRadioGroup =(RadioGroup)view;
		
		// Orientation 0 means horizontal; any other value means vertical.
		if(mOrientation == 0){
			mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		}else{
			mRadioGroup.setOrientation(LinearLayout.VERTICAL);
		}
		
		mRadioGroup.setDividerPadding(mDividerPadding);
		
		// Only these three gravity names are matched, ignoring case; any other value keeps the
		// group's default gravity.
		if("center_vertical".equalsIgnoreCase(mGravity)){
			mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		}else if("center_horizontal".equalsIgnoreCase(mGravity)){
			mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		}else if("center".equalsIgnoreCase(mGravity)){
			mRadioGroup.setGravity(Gravity.CENTER);
		}
		
		// The count comes from radioButtonNum, not the array length; indices past the array add no
		// button. Each button's id equals its array index.
		for(int i=0;i<mRadioButtonNum;i++){
			HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
			if(mRadioGroupDetailDatas!=null && i<mRadioGroupDetailDatas.length()){
				//得到详细的RadioButton每一条的信息
				JSONObject detailObject = (JSONObject) mRadioGroupDetailDatas.opt(i);
				RadioButton radioButton = new RadioButton(mContext);
    			radioButton.setBackgroundColor(Color.BLUE);
				// Each button's label is the "text3" value of its entry.
				radioButton.setText(detailObject.optString("text3"));
				radioButton.setId(i);
				mRadioGroup.addView(radioButton);
			}
		}
	}
	
	/**
	 * Null until the handler has built the group.
	 */
	public Object getView(){
	    	return mRadioGroup;
    }
	
	public View getButtonView(Context context,JSONObject innerJson,HashMap<Integer,View> viewMap){
		return new JsonToView().createViewInternal(context, innerJson, viewMap, 3,false);
	}
	
	
	public interface OnRadioGroupListener {
		public void setProperties();
	}
	
	OnRadioGroupListener listener;
	
	
	 public void setRadioGroup(OnRadioGroupListener l) {
	           listener = l;
	    }

}
