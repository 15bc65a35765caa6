/*
 * Abstract base for click actions. The BaseActionListener setters copy an action's configuration
 * into protected fields: type, ids, JSON params, callback, urls and view indices. Those setters
 * must run before the view is tapped, because subclasses read the fields inside Click. onClick
 * records the tapped view and then hands control to the subclass's Click.
 */
package com.lanveria.model.event.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseOnClickListener implements View.OnClickListener, BaseActionListener {
	
	private static final String TAG = "BaseOnClickListener";
	protected String type;
	protected String act_id;
	protected JSONArray executorId;
	protected JSONObject excutorValue;
	protected JSONObject params;
	protected JSONObject callback;
	protected JSONArray extraId;
	/**
	 * Checked by BackToViewListener against IdManager's maxId to choose which page stack to pop.
	 */
	protected int viewId;
	/**
	 * Read by ChangeFrontViewListener. It must be non-null and hold integers, because each element
	 * is cast to Integer.
	 */
	protected JSONArray viewsId;
	protected JSONObject viewsChange;
	//当前点击的View-不能为空
	protected View mCurrentView;
	protected String url;
	protected String popurl;
	/**
	 * Index into StaticParams.id_view of the container that the add and remove listeners use. They
	 * act on it only when it is 0 or more.
	 */
	protected int superViewId;
	/**
	 * JSON array of integer indices into StaticParams.id_view. The listeners cast each element to
	 * Integer.
	 */
	protected JSONArray subViewId;
	
	
	/**
	 * mCurrentView is assigned before Click runs, so subclass code can use the field as well as
	 * the parameter.
	 */
	@Override
	public void onClick(View currentView) {
		//得到当前点击的View
		this.mCurrentView = currentView;
		Click(currentView);
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	@Override
	public void setExcutorId(JSONArray executorId) {
		this.executorId = executorId;
	}

	@Override
	public void setParams(JSONObject params) {
		this.params = params;
	}

	@Override
	public void setCallBack(JSONObject callback) {
		this.callback = callback;
	}
	
	@Override
	public void setExtraId(JSONArray extraId) {
		this.extraId = extraId;
	}
	
	@Override
	public void setExcutorValue(JSONObject excutorValue) {
		this.excutorValue = excutorValue;
	}
	
	@Override
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public void setPopurl(String popurl) {
		this.popurl = popurl;
	}
	
	@Override
	public void setSuperViewId(int superViewId) {
		this.superViewId = superViewId;
	}
	
	@Override
	public void setSubViewId(JSONArray subViewId) {
		this.subViewId = subViewId;
	}
	@Override
	public void setViewsChange(JSONObject viewsChange) {
		this.viewsChange = viewsChange;
	}
	
	@Override
	public void setViewsId(JSONArray viewsId) {
		this.viewsId = viewsId;
	}
	@Override
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	/**
	 *@param currentView 当前按下的View的对象
	 */
	public abstract void Click(View currentView);

	
}
