/*
 * Setter contract through which a listener receives the values parsed for its action, one setter
 * per value. Id lists arrive as JSON arrays and structured values as JSON objects.
 */
package com.lanveria.model.event.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The values an action's listener is given.
 */
public interface BaseActionListener {
	void setType(String type);

	void setAct_id(String act_id);

	void setUrl(String url);

	void setPopurl(String popurl);

	void setSuperViewId(int superViewId);

	void setViewId(int viewId);

	void setExcutorId(JSONArray executorId);

	void setExtraId(JSONArray extraId);

	void setSubViewId(JSONArray subViewId);

	void setViewsId(JSONArray viewsId);

	void setParams(JSONObject params);

	void setCallBack(JSONObject callback);

	void setExcutorValue(JSONObject excutorValue);

	void setViewsChange(JSONObject viewsChange);
}
