/*
 * Builds request URLs for the activities endpoints. Each URL is the base url from StaticParameter,
 * followed by query parameters, then the API and serialize strings from a LanveriaData. The static
 * fields are initialized when the class loads, from DynamicView.context, so that context must
 * already be set on first use. act_id is shared state: getAct_conf_url records it, and get_submit,
 * getAct_id_WebView, getAct_id_WebView_new and getActUrl read it.
 */
package com.lanveria.jsontoview.util;

import android.content.Context;

import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria_sdk.data.LanveriaAPI;
import com.lanveria_sdk.data.StaticParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Config {
    public static final int LIST_DATA = 1;
    private static final String TAG = "Config";
    /**
     * The context reference is copied once at class load; later changes to DynamicView.context are
     * not seen here.
     */
    public static Context context = DynamicView.context;
    public static Map<String, String> data = new HashMap<String, String>();
    public static String act_id="";

    public static LanveriaAPI lanveriaAPI = LanveriaAPI.getInstance(context);

    public static LanveriaAPI.LanveriaData lanveriaData = lanveriaAPI.getLanveriaData(context);

    /**
     * Appended to the conf URL; the "|"-separated extra keys name the data blocks to return.
     */
    public static String conf = "&extra[keys]=conf|data_interface|rewardlistAll";

    public static String getRecord = "|rewardlistAll";

    public static String getAct_conf_url(String act_id) {
        // Records the id that the later submit and web view URLs reuse.
        Config.act_id = act_id;
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        // The trailing "&" lets the API string follow directly. For act_id "12" this gives base +
        // "?m=activities&act_id=12&appid=<appid>&" + API + serialize + "&p=data" + conf.
        act_conf.append("?m=activities&act_id=" + act_id + "&appid=" + StaticParameter.appid + "&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        act_conf.append("&p=data");
        act_conf.append(conf);

        return act_conf.toString();
    }

    public static String getAct_list_url() {
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        act_conf.append("?m=activities&p=sdkonline&appid=" + StaticParameter.appid + "&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        return act_conf.toString();
    }

    public static String get_submit(String p, Map<String, String> data) {
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        act_conf.append("?m=activities&act_id=" + act_id + "&appid=" + StaticParameter.appid + "&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        act_conf.append("&p=" + p);
        // Each entry is appended as "&key=value" in the map's iteration order. Only the value is
        // URL-encoded; the key is appended as is.
        if (data != null && !data.isEmpty()) {
            Iterator<Map.Entry<String, String>> entry = data.entrySet().iterator();
            while (entry.hasNext()) {

                Map.Entry<String, String> child_entry = entry.next();
                String key = child_entry.getKey();
                String value = child_entry.getValue();
                try {
                    act_conf.append("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this catch does not
                    // run in practice.
                    e.printStackTrace();
                }

            }
        }

        return act_conf.toString();
    }

    public static String getUserInfo_url(String act_id) {
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        // Uses the act_id parameter and leaves the shared Config.act_id unchanged.
        act_conf.append("?m=activities&p=getUserInfo&act_id=" + act_id + "&appid=" + StaticParameter.appid + "&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        return act_conf.toString();
    }

    public static String getAct_id_WebView() {
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        act_conf.append("?m=activities&p=show&act_id=" + act_id + "&appid="+StaticParameter.appid+"&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());

        return act_conf.toString();
    }

    public static String getAct_id_WebView_new(){
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        act_conf.append("?m=activities&p=index&appid="+StaticParameter.appid+"&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        // The id goes after "#act/" as a URL fragment, for example "&#act/12".
        act_conf.append("&#act/"+act_id);
        return act_conf.toString();
    }

    public static String getActUrl(){
        // NetWorkUtil.isNewUrl treats an id it has not recorded as new, so unknown ids get the
        // fragment-style URL.
        if(NetWorkUtil.isNewUrl(act_id)){
            return getAct_id_WebView_new();
        } else {
            return getAct_id_WebView();
        }
    }
    public static String getHomeUrl(){
        StringBuffer act_conf = new StringBuffer();
        act_conf.append(StaticParameter.current_url);
        act_conf.append("?m=activities&p=index&appid="+StaticParameter.appid+"&");
        act_conf.append(lanveriaData.getAPIUrl());
        act_conf.append(lanveriaData.getSerializeUrl());
        act_conf.append("&#index");

        return act_conf.toString();
    }
}
