/*
 * Resolves a dot-separated path against a JSON text and returns the value the path reaches. The
 * text is parsed as a JSONObject, or as a JSONArray if that fails. Each path segment then steps
 * one level down: as a key on an object or as an integer index on an array. get hands its
 * arguments to nalyse and returns the result unchanged, so callers may receive a JSONObject, a
 * JSONArray, a String, a number or null.
 */
package com.lanveria.jsontoview.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisUtil {

    private static final String TAG = "AnalysisUtil";

    public static Object get(String id, String jsonData) {
        Object json = nalyse(id, jsonData);
        if (json instanceof String) {
            String temp_json = (String) json;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
        }
        return json;
    }


    /**
     * 解析json,返回指定的table id，支持多维数据解析
     *
     * @param item_id 支持 为单维和多维id
     * @param jsonData
     */
    private static Object nalyse(String item_id, String jsonData) {
        String[] temp_arr = null;
        int arrLen = 0;
        Object temp_todo = null;

        // Null, empty or whitespace-only JSON skips all parsing, and the method returns null.
        if (jsonData != null && !"".equalsIgnoreCase(jsonData.trim())) {

            // A null item_id throws NullPointerException here. For example, "list.0.name" becomes
            // {"list","0","name"}, and an id without a dot is a single segment.
            if (item_id.contains(".")) {
                temp_arr = item_id.split("\\.");
                arrLen = temp_arr.length;
            } else {
                temp_arr = new String[]{item_id};
                arrLen = 1;
            }
            String temp_data = jsonData;

            // The text is tried as an object first, then as an array; if neither parses, the
            // method returns null.
            try {
                temp_todo = new JSONObject(temp_data);
            } catch (Exception e) {
                try {
                    temp_todo = new JSONArray(temp_data);
                } catch (JSONException e1) {
                    L.i(TAG, "json数据格式错误");
                    e.printStackTrace();
                    return null;
                }
                e.printStackTrace();

            }

            for (int i = 0; i < arrLen; i++) {
                String temp_child_item = temp_arr[i];
                try {
                    // A primitive node, such as a String or a number, matches neither branch, so
                    // any remaining segments are skipped and that value is returned.
                    if (temp_todo instanceof JSONObject) {
                        // A key missing from an object leaves the current node unchanged, so
                        // "a.missing.b" resolves the same as "a.b".
                        if (((JSONObject) temp_todo).has(temp_child_item))
                            temp_todo = ((JSONObject) temp_todo).get(temp_child_item);
                    } else if (temp_todo instanceof JSONArray) {
                        try {
                            // A non-numeric segment, or an index out of range, ends the walk and
                            // returns the array reached so far.
                            int temp_child_item_num = Integer.parseInt(temp_child_item);
                            temp_todo = ((JSONArray) temp_todo).get(temp_child_item_num);
                        }catch (Exception e){
                            return  temp_todo;
                        }
                    }
                } catch (Exception e) {
                    L.i(TAG, "json格式错误");
                    return null;
                }
            }
        }
        return temp_todo;
    }
}
