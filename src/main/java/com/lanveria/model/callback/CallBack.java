/*
 * Routes a callback description to the handler named by its "type" string, passing the caller's
 * context and the data meant for the server along unchanged. Each matching type gets a fresh
 * handler instance, so no handler state carries over between calls.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 所有的回调执行入口
 * @Package com.lanveria.model.callback
 */
public class CallBack {
    private static final String TAG = "CallBack";

    /**
     * @Description 回调的执行方法
     * @Package com.lanveria.model.callback
     * @param context
     * @param backData
     * @param callBack
     */
    public static void call(Context context, JSONObject backData, JSONObject callBack) {

        try {
            // A missing "type" key throws JSONException, which is logged below. A type with no
            // case, and "submitUserInfo", leave the method without doing anything.
            switch (callBack.getString("type")){
                case "submitUserInfo"://提交用户信息
                    break;
                case "showAnotherView":
                    new ShowAnotherView().show(context,backData,callBack);
                    break;
                case "refreshView"://刷新视图
                    new RefreshView().show(context,backData,callBack);
                    break;
                case "showUserInfoView"://显示用户信息视图
                    new ShowUserInfoView().show(context,backData,callBack);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG,"CallBack.call() error");

        }
    }
}
