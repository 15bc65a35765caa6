/*
 * Turns a callback's "viewsId" array and "viewsChange" object into a refresh request, handing the
 * collected view ids and the change data to ActionData under the StaticParams.id_view group.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 刷新当前的视图
 * @Package com.lanveria.model.callback
 */
public class RefreshView {
    public  void show(Context context,JSONObject backData,JSONObject callBack){
        JSONArray viewsId = callBack.optJSONArray("viewsId");
        JSONObject viewsChange = callBack.optJSONObject("viewsChange");
        ArrayList<Integer> viewIdList = new ArrayList<>();
        for (int i = 0;i<viewsId.length();i++){
            Integer viewId = (Integer) viewsId.opt(i);
            viewIdList.add(viewId);
        }
        ActionData actionData = new ActionData();
        // Nothing is refreshed when "viewsChange" is absent or has no keys. For example,
        // {"viewsId":[12],"viewsChange":{}} returns here after the ids are collected.
        if(viewsChange == null || viewsChange.length() <= 0 || "".equals(viewsChange)) return;
        actionData.classfyData(viewIdList,viewsChange, StaticParams.id_view);
    }
}
