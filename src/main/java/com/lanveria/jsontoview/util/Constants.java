/*
 * Holds the server addresses and the cache directory, and tears down session state. The static
 * fields initialize in order: the two server URLs are captured from StaticParameter at class load,
 * then SERVER_URL is computed from json_server_url. Later calls to cut_server, or changes to
 * StaticParameter, therefore do not change SERVER_URL.
 */
package com.lanveria.jsontoview.util;

import android.app.Dialog;

import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria_sdk.data.StaticParameter;

import java.io.File;
import java.util.Iterator;

public class Constants {
    /**
     * DynamicView.context must be non-null when this class loads; the "act" folder is created
     * under the app's files directory.
     */
    public final static File JSON_CACHE_FILE = getCache(DynamicView.context.getFilesDir(), "act");
    public static String data_server_url = StaticParameter.current_url;
    public static String json_server_url = StaticParameter.json_path;
    public final static String SERVER_URL = getServerUrl(2);
    public static final int JSON_LOAD_TIME_OUT = 5000;// 加载JSON超时时间
    public static final int JSON_LOAD_READ_OUT = 5000;// 加载JSON读取时间

    /**
     * Any type other than 0, 1 or 2 returns the initial default address.
     */
    public static String getServerUrl(int type) {
        String url = "http://172.20.133.18/";
        switch (type) {
        case 0:
            url = "http://172.20.133.18/";
            break;
        case 1:
            url = data_server_url;
            break;
        case 2:
            url = json_server_url;
            break;
        }
        return url;

    }

    /**
     * Only 1 switches to the alternative servers; every other value leaves the URLs unchanged.
     */
    public static void cut_server(int isTest) {
        if (isTest == 0) {
            return;
        } else if (isTest == 1) {
            data_server_url = "http://192.168.204.68/operating/web/index.php?";
            json_server_url = "http://192.168.204.68/web/cdn/sdk/1000/";
        }

    }

    /**
     * Dismisses every dialog first, then clears the view pool, runs the close callback, and resets
     * act_id and CDN.
     */
    public static void close() {
        if(StaticParameter.listDialog!=null&&!StaticParameter.listDialog.isEmpty()){
            // Dismissing and removing each dialog through the iterator avoids a
            // ConcurrentModificationException while the list is emptied.
            Iterator<Dialog> iterator = StaticParameter.listDialog.iterator();
            while (iterator.hasNext()) {
                Dialog d = iterator.next();
                d.dismiss();
                iterator.remove();
            }
            StaticParameter.listDialog.clear();
        }
        if(StaticParameter.processDialog!=null){
            StaticParameter.processDialog.dismiss();
            StaticParameter.processDialog =null ;
        }

        ViewPoolFactory.getInstace().clear();
        if (StaticParameter.close != null)
            StaticParameter.close.close();
        Config.act_id =null;
        StaticParameter.CDN=null;
        System.gc();
    }

    public static File getCache(File files, String name) {
        File cache = new File(files, name);
        if (!cache.exists()) {
            cache.mkdir();
        }
        return cache;
    }
}
