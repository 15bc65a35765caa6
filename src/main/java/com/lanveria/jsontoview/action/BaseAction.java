/*
 * Turns one action JSON object into a name, a callback name, a param and an anim. Each field is
 * read in its own try block, so a missing or unreadable field only resets that field to NO_VALID
 * or null, and construction never throws.
 */
package com.lanveria.jsontoview.action;

import org.json.JSONObject;

/**
 * 基础事件结构，包含事件名字，事件参数，事件回调，动画
 */
public class BaseAction {
	private static final String TAG = "BaseAction";
	/**
	 * 事件
	 */
	public NAME name;
	/***
	 * 回调事件
	 */
	public CALL call;
	/**
	 * 参数
	 */
	public String param;
	/**
	 * 动画
	 */
	public String anim;

	public BaseAction(JSONObject json) {
		try {
			// Case and outer spaces are ignored: " goto " becomes "GOTO" and then NAME.GOTO. An
			// unknown or missing name lands on NO_VALID.
			name = NAME.valueOf(json.getString("name").toUpperCase().trim());
		} catch (Exception e) {
			name = NAME.NO_VALID;
		}
		try {
			JSONObject mCallbackJSONObject=   json.getJSONObject("callback");
			call = CALL.valueOf(mCallbackJSONObject.getString("name").toUpperCase().trim());
		} catch (Exception e) {
			call = CALL.NO_VALID;
		}
		try {
			param = json.getString("param");
			json.get("param");
		} catch (Exception e) {
			param = null;
		}
		try {
			anim = json.getString("anim");
		} catch (Exception e) {
			anim = null;
		}

	}

	/**
	 * 动作名字，无法识别的名字为 NO_VALID
	 */
	public enum NAME {NEW, NEW_VIEW, COLSE, SHOW_DIALOG, DIALOG, HAND_VIEW, HAND,CHECK_ID, GOTO,CHOOSE, ENTER, SUBMIT, SUB, TOGGLE, DOWNLOAD, DISMISS, SELECT, LOTTERY, LUCKY, GOBACK, SHARED,NO_VALID }

	/**
	 * 事件回调名
	 */
	public enum CALL {NETWORK_CALL,NO_VALID}

}
