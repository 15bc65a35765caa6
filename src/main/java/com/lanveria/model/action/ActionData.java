/*
 * Applies per-view data attributes from a JSON object to views already built and indexed by id.
 * classfyData walks the given ids, reads each id's array of entries, collects them into a
 * type-to-value map and hands that to applyData, which dispatches on the upper-cased type to one
 * setter per attribute. A JSON error for one id is logged and the loop continues with the next id.
 */
package com.lanveria.model.action;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ActionData
 * @Description:用于解析data属性,
 */
public class ActionData {
    private static final String TAG = "ActionData";
    public void classfyData(ArrayList<Integer> viewId, JSONObject dataJson, HashMap<Integer, View> id_view) {
        // One map is reused for every id and cleared at the start of each pass, so attributes
        // never leak from one view to the next.
        HashMap<String, String> dataJsonMap = new HashMap<String, String>();
        for (Integer id : viewId) {
            try {
                dataJsonMap.clear();
                View view = id_view.get(id);
                // The array is keyed by the id written in decimal, e.g. id 12 reads key "12"; a
                // missing key throws JSONException and that view is skipped.
                JSONArray dataArray = dataJson.getJSONArray(Integer.toString(id));
                JSONObject data;
                String key = null;
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.getJSONObject(i);
                    // Each entry names its own value key: {"dataType":"text","text":"Hello"} puts
                    // "text" to "Hello", later dispatched as TEXT; a repeated dataType keeps only
                    // its last value.
                    key = data.getString("dataType");
                    String value = data.getString(key);
                    dataJsonMap.put(key, value);
                }
                applyData(view, dataJsonMap);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG,"classfyData error:"+e.toString());
            }
        }
    }

    private void applyData(View view, HashMap<String, String> dataJsonMap) {
        String dataType;
        String value;

        // HashMap iteration order is unspecified, so attributes may be applied in a different
        // order than they appear in the JSON array.
        Iterator<Map.Entry<String, String>> iterator = dataJsonMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry =  iterator.next();
            dataType = entry.getKey();
            value = entry.getValue();
            // Empty or null values are skipped, so an entry cannot clear a property.
            if (value == null || "".equals(value)) {
                continue;
            }
            // Types match case-insensitively and after trimming, so " Text" and "TEXT" both reach
            // applyText; unknown types are ignored.
            dataType = dataType.toUpperCase().trim();
            switch (dataType) {
                case "TEXT":
                    applyText(view, value);
                    break;
                case "TEXTSIZE":
                    applyTextSize(view, value);
                    break;
                case "TEXTCOLOR":
                    applyTextColor(view, value);
                    break;
                case "VISIABLE_KEEP":
                    applyVisiableKeep(view, value);
                    break;
                case "INVISIABLE_KEEP":
                    applyInvisiableKeep(view, value);
                    break;
                case "HIDDEN":
                    applyHidden(view, value);
                    break;
                case "VISIABLE":
                    applyVisiable(view, value);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Only "true" or "false" (any case) change visibility; "true" uses INVISIBLE, so the view
     * keeps its layout space.
     */
    private void applyHidden(View view, String value) {
        if (value.equalsIgnoreCase("false")) {
            view.setVisibility(View.VISIBLE);
        } else if (value.equalsIgnoreCase("true")) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The value is a delay in milliseconds: "3000" shows the view now and hides it three seconds
     * later on the calling thread's Looper.
     */
    private void applyVisiableKeep(final View view, String value) {
        view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, Integer.parseInt(value));
    }

    /**
     * The mirror of applyVisiableKeep: hidden now, made visible again after the given number of
     * milliseconds.
     */
    private void applyInvisiableKeep(final View view, String value) {
        view.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, Integer.parseInt(value));
    }

    private void applyText(View view, String value) {
        // EditText is tested before TextView because it is a TextView subclass; views of other
        // types are only logged.
        if (view instanceof EditText) {
            ((EditText) view).setText(value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else {
            LogUtil.d(TAG, "view no hava text propeties");
        }
    }

    private void applyTextColor(View view, String value) {
        LogUtil.d(TAG, "applyTextColor:" + value);
        // Color.parseColor takes strings such as "#FF0000" (red) or "#80FF0000" with alpha.
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(Color.parseColor(value));
        } else if (view instanceof Button) {
            ((Button) view).setTextColor(Color.parseColor(value));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(value));
        } else {
            LogUtil.d(TAG, "applyTextColor not choice");
        }
    }

    /**
     * The number is taken in scaled pixels by setTextSize(float), e.g. "16" gives 16sp.
     */
    private void applyTextSize(View view, String value) {
        ((TextView) view).setTextSize(Integer.parseInt(value));
    }

    private void applyVisiable(View view, String value) {
        // Only the exact words "visiable" and "invisiable" (any case) are acted on; other values
        // leave visibility unchanged.
        if (value.equalsIgnoreCase("visiable")) {
            view.setVisibility(View.VISIBLE);
        } else if (value.equalsIgnoreCase("invisiable")) {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
