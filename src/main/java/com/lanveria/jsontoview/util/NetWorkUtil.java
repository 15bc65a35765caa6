/*
 * Fetches the activity list on a pool thread and delivers the result through a Handler.
 * getHomeData queues the caller's callback and runs NetWrokRunnable with Config's list URL. On
 * success, the inner callback first runs recordNewOrOld, then posts HOME_DATA with the JSON; on
 * failure it posts HOME_DATA with no obj. handleMessage passes the result, or a failure, to every
 * queued callback and then empties the queue.
 */
package com.lanveria.jsontoview.util;

import android.os.Handler;
import android.os.Message;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria_sdk.data.StaticParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";
    private static final int HOME_DATA =1;

    public static List<NetworkCallBack> networkListener = new ArrayList<NetworkCallBack>();
    public static Map<String,Boolean> recordUrl_new_or_old = new HashMap<String, Boolean>();

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * that thread must have one.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_DATA:
                    if(networkListener!=null) {
                        // Callbacks queued by overlapping calls are all answered by the first
                        // message to arrive and then cleared. A second message finds the list
                        // empty.
                        for (NetworkCallBack nc : networkListener) {
                            if(msg.obj!=null) {
                                nc.loadJsonDataSuccess(msg.obj.toString());
                            } else {
                                nc.loadJsonDataFailure();
                            }
                        }
                        L.d(TAG,"移除监听者  ");
                        networkListener.clear();
                    }
                    break;
            }
        }
    };
    public static void getHomeData(NetworkCallBack networkCallBack){
        if(networkListener!=null) {
            networkListener.add(networkCallBack);
        }
        NetWrokRunnable netWrokRunnable = new NetWrokRunnable(Config.getAct_list_url(), new NetworkCallBack() {
            @Override
            public void loadJsonDataSuccess(String json) {
                // Runs on the pool thread, so StaticParameter and the id map are updated before
                // the message is posted.
                recordNewOrOld(json);
                Message msg = handler.obtainMessage();
                msg.what = HOME_DATA;
                msg.obj = json;
                handler.sendMessage(msg);
            }
            @Override
            public void loadJsonDataFailure() {
                Message msg = handler.obtainMessage();
                msg.what = HOME_DATA;
                handler.sendMessage(msg);
            }
        });
        ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);
    }

    public static void recordNewOrOld(String jsonData){
        if(jsonData !=null) {
            try {
                // Malformed JSON throws here and is ignored, leaving the earlier json_path, CDN
                // and map values in place.
                JSONObject data = new JSONObject(jsonData);
                if ( data != null) {
                    if(data.has("json_path")) {
                        StaticParameter.json_path = data.optString("json_path");
                    }
                    if(data.has("cdn")) {
                        StaticParameter.CDN = data.optString("cdn");
                    }
                    if(data.has("actList")) {
                        JSONArray actList = data.optJSONArray("actList");
                        if(actList!=null){
                            // The map is rebuilt only when a response carries "actList".
                            recordUrl_new_or_old.clear();
                            for (int i=0;i<actList.length();i++){
                                JSONObject jsonObject = actList.optJSONObject(i);
                                String id = jsonObject.optString("id");
                                // A tpl like "act_newtpl" or "act_tpl" marks the id as new. "tpl"
                                // alone, "act-tpl", or a missing tpl ("") does not.
                                boolean flag = jsonObject.optString("tpl").matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");
                                recordUrl_new_or_old.put(id,flag);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

    }

    /**
     * Ids absent from the map count as new.
     */
    public static boolean isNewUrl(String id){
        boolean flag = true;
        if(recordUrl_new_or_old.containsKey(id)){
            flag = recordUrl_new_or_old.get(id);
        } else {
            L.d(TAG,"这是空的  ");
        }
        return flag;
    }
}
