/*
 * Runs a prize wheel: a click fetches a draw result from the server, spins a pointer view to the
 * returned slot, and then shows a result dialog. Click parses the param, finds the pointer by its
 * tag and runs the request on the thread pool. The success callback posts what=1 to the
 * main-thread handler, which either spins the pointer through start or, for a negative status,
 * shows the dialog at once. The animation listener disables the clicked view during the spin and
 * posts what=2 at the end, and that case builds the dialog from the response saved by the first
 * case.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖View按钮
 */

public class LuckOnClickListener extends BaseOnClickListener{
	
	private static final String TAG = "LuckOnClickListener";//TAG信息
	/**
	 * Milliseconds for each full lap of the spin; the duration is the lap count times this.
	 */
	private static final long ONE_WHEEL_TIME = 500l;
	
	String jsonDialogViewUrl = null;//对话框URL地址
	BaseActionListener.CallBack back;//回调
	
	private View view;
	private View point;
	/**
	 * Cumulative rotation in degrees, never reset, so each spin starts where the last one stopped;
	 * setFillAfter keeps the pointer at that angle between spins.
	 */
	private int startDegree = 0;
	
	/**
	 * Set by the animation listener; while it is true, Click returns at once so a second draw
	 * can't start mid-spin.
	 */
	boolean isStart = false;
	
	@Override
	public void Click(View view) {
		this.view = view;
		if(param != null){
			if(isStart)
				return;
			// The param has the form dialogUrl|dataUrl|pointerTag. With fewer parts the index
			// error is swallowed, so the earlier parts stay set and the later ones stay null; for
			// example a|b sets both URLs but no tag.
			String[] split = param.split("\\|");
			String json_data_url = null;
			String point_tag = null;
			try {
				jsonDialogViewUrl = split[0];
				json_data_url = split[1];
				point_tag = split[2];
			} catch (Exception e) {

			}
			// The pointer is looked up from the window's root view, so it can sit anywhere in the
			// layout.
			View rootView = view.getRootView();
			if(rootView != null && point_tag != null){
				point = rootView.findViewWithTag(point_tag);
			}
			String url = Config.get_submit(json_data_url, null);
			L.i("抽奖地址："+url);
			// No request is sent unless there is both a data URL and a pointer view to spin.
			if(json_data_url != null && point != null){
				NetWrokRunnable task = new NetWrokRunnable(url, new NetworkCallBack() {
					@Override
					public void loadJsonDataSuccess(String jsonData) {
						
						// This callback runs off the main thread, so the result is handed to the
						// handler instead of touching views here.
						Message message = handler.obtainMessage();						
						message.what = 1;
						message.obj = jsonData;
						handler.sendMessage(message);
					}
					
					@Override
					public void loadJsonDataFailure() {
						// A failure goes to the shared handler as what=3, carrying the network
						// error text.
						Message message = StaticParameter.handler.obtainMessage();						
						message.what = 3;
						message.obj = StaticParameter.network_error_toast;
						StaticParameter.handler.sendMessage(message);
					}
				});
				ThreadPoolFactory.getThreadPool().execute(task);
			}
		}
	}
	
	private Handler handler = new Handler(){
		
		// Holds the last response body so that case 2 can build the result dialog after the spin
		// ends.
		String data = null;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String jsonData = msg.obj.toString();
				if(jsonData != null){
					
					data = jsonData;
					JSONObject json;
					try {
						json = new JSONObject(jsonData);
						int index = json.optInt("index", 0);
						int count = json.optInt("count", 0);
						int status = json.optInt("status");
						// Any negative status, which includes both listed codes, skips the spin
						// and shows the dialog built from the response right away.
						if(status ==-10000 || status == -10001 || status < 0){
							ViewUtil viewUtil = new ViewUtil();
							viewUtil.createView_Data(context, jsonDialogViewUrl, data, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {
								
								@Override
								public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mapData) {
									LanveriaDialog dialog = new LanveriaDialog(context, view, mapData);
									dialog.show();
									dialog.setCallBack(back);
								}
								
								

								@Override
								public void loadFailure(String error) {
								}
							});
						}
						else if(point != null){
							// index is the winning slot and count the number of slots; a missing
							// key reads as 0, and start returns without spinning when count is 0.
							start(point, index, count);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 2:
				// Reached only from onAnimationEnd; it uses the data saved by case 1.
				ViewUtil viewUtil2 = new ViewUtil();
				viewUtil2.createView_Data(context, jsonDialogViewUrl, data, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {
					
					@Override
					public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mapData) {
						LanveriaDialog dialog = new LanveriaDialog(context, view, mapData);
						dialog.show();
						dialog.setCallBack(back);
					}
					
					

					@Override
					public void loadFailure(String error) {
					}
				});
				break;

			default:
				break;
			}
			
		}
	};


	public void start(View mView,int index,int count){
		if(count <= 0)
			return;
		// Integer slot width, e.g. count 8 gives 45 degrees.
		int item_angles = 360/count;
		int[] laps = {5,6,7,8};
		int[] angles = new int[count];
		for(int i=0;i<count;i++){
			angles[i] = i*item_angles;
		}
		//转圈圈的圈数
		int lap = laps[(int)(Math.random()*4)];
		//现在的角度在数组中的位置
		int current = (int)(startDegree%360)/item_angles;
		//动画的中间角度数
		int angle = 0;
		// current is the slot the wheel rests on now. The forward distance to index wraps around
		// when the target lies behind it: with count 8, current 6 and index 2, the distance is
		// 8-6+2=4 slots, which is 180 degrees.
		if(current > index)
			current = count-current+index;
		else
			current = index-current;
		angle = angles[current];
		// Adds 5 to 8 whole laps, picked at random, to the slot offset measured from the previous
		// resting angle.
		int increaseDegree = lap*360+angle;
		RotateAnimation rotateAnimation = new RotateAnimation(startDegree, startDegree+increaseDegree , RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		startDegree+= increaseDegree;
		// angle is below 360, so integer division makes angle/360 zero and the duration is lap*500
		// ms; e.g. 6 laps take 3000 ms.
		long time = (long) ((angle/360 + lap) * ONE_WHEEL_TIME);
		rotateAnimation.setDuration(time);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		// The listener locks the button during the spin and triggers the result dialog when it
		// ends.
		rotateAnimation.setAnimationListener(al);
		mView.startAnimation(rotateAnimation);
	}

	

	/**
	 * Disables the clicked view while spinning; the end enables it again and posts what=2 so the
	 * result dialog is shown.
	 */
	private Animation.AnimationListener al=new Animation.AnimationListener() {
		@Override
	    public void onAnimationStart(Animation animation) {
			// The clicked view is disabled only when a pointer was found.
			isStart = true;
			if(point != null)
				view.setEnabled(false);
	    }

		@Override
	    public void onAnimationRepeat(Animation animation) {

	    }

		@Override
	    public void onAnimationEnd(Animation animation) {
			// Re-enables the button, then posts what=2 so the handler shows the result dialog from
			// the saved response.
			isStart = false;
			view.setEnabled(true);
			Message message = handler.obtainMessage();						
			message.what = 2;
			handler.sendMessage(message);
	    }
	};

	
	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
		// Kept locally so the result dialogs get the same callback; the base class receives it
		// too.
		this.back = callBack;
		super.setCallBack(callBack);
	}
	
	@Override
	public void setParam(String param) {
		this.param = param;
	}
	
}
