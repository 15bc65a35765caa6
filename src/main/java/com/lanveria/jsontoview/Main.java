/*
 * Static entry points (startSDK, enter, abs_pushSDK, pushSDK) store the calling Activity in
 * mContext and BaseOnClickListener.context. They size the window through init_screen, then have
 * ViewUtil build a view from a named JSON layout and show it in a FullDialog. Network results from
 * NetWorkUtil or NetWrokRunnable come back through the static handler by what code: LIST_DATA
 * leads to loaddingStartSDK and JSON_VIEW_URL to actOnClick. Shared state lives in StaticParameter
 * (paths, screen sizes, progress dialog, back-key time) and in mContext, so an entry point that
 * sets the context must run before loaddingStartSDK. Errors are posted as what 3 to
 * StaticParameter.handler.
 */
package com.lanveria.jsontoview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.tool.ViewUtil.LoadViewOnListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria_sdk.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main {

    /**
     * These are the what codes the handler below dispatches on; the code 3 used elsewhere in this
     * class goes to StaticParameter.handler instead.
     */
    public static final int LIST_DATA = 1;
    public static final int JSON_VIEW_URL = 0;
    private static final String TAG = "Main";

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that initializes
     * Main, so work posted here from network callbacks runs on that thread. Codes other than 0 and
     * 1 fall to default and are ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JSON_VIEW_URL:
                    // As filled in by enter, obj carries the sdktpl string and arg1 the activity
                    // id parsed as an int.
                    String sdktpl = (String) msg.obj;
                    int act_id = msg.arg1;
                    Main.actOnClick(sdktpl, act_id);
                    break;
                case LIST_DATA:
                    String list_data = (String) msg.obj;
                    loaddingStartSDK(list_data);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the last Activity passed to any entry point. loaddingStartSDK and the back-key toasts
     * read it, so it must be set before they run.
     */
    static Activity mContext;

    public static void startSDK(final Activity context) {
        mContext = context;
        BaseOnClickListener.context = context;
        // 初始化设置弹出窗口的大小
        init_screen(context, -1);

        // It is closed later through StaticParameter.processDialog in the load callbacks, on
        // success as well as on failure.
        LanveriaProgressDialog.show();// 显示一个加载dialog

        // When json_path and CDN are both known, the list layout loads directly from the activity
        // list URL. Otherwise the home data is fetched first and handed over through the handler.
        if (null != StaticParameter.json_path && null != StaticParameter.CDN) {
            String huodong_data_url = Config.getAct_list_url();
            ViewUtil mViewUtil = new ViewUtil();
            mViewUtil.createView(mContext, "activity_listview.json", huodong_data_url, DialogViewHolder.class,
                    new LoadViewOnListener() {

                        @Override
                        public void loadSuccess(ViewUtil viewUtil, View view,
                                                HashMap<String, View> mapData) {
                            if (StaticParameter.processDialog != null) {
                                StaticParameter.processDialog.dismiss();
                            }
                            FullDialog lanveriaDialog = new FullDialog(context, view, mapData,
                                    viewUtil);
                            lanveriaDialog.show();
                            lanveriaDialog.setOnKeyListener(new OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    boolean flag = false;

                                    // Only the ACTION_DOWN of the back key is consumed. The
                                    // matching ACTION_UP and all other keys return false and get
                                    // no handling here.
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                                            // When is_close_huodong is false, closing takes two
                                            // presses. A press more than 2000 ms after the
                                            // recorded keyTime shows the toast and records the new
                                            // time, and a press within 2000 ms closes. Example:
                                            // with keyTime 0, a press at 10000 shows the toast and
                                            // sets keyTime to 10000; a press at 11500 differs by
                                            // 1500, so Constants.close() runs.
                                            if (!StaticParameter.is_close_huodong) {
                                                if (System.currentTimeMillis() - StaticParameter.keyTime > 2000) {
                                                    StaticParameter.keyTime = System.currentTimeMillis();
                                                    Toast.makeText(mContext, StaticParameter.close_webview_toast,
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Constants.close();
                                                }
                                            } else {
                                                Constants.close();
                                            }
                                            flag = true;

                                        }
                                    }
                                    return flag;
                                }
                            });
                        }

                        @Override
                        public void loadFailure(String error) {
                            L.i("异常日志：" + error);
                            if (StaticParameter.processDialog != null) {
                                StaticParameter.processDialog.dismiss();
                            }
                        }
                    });
        } else {
            NetWorkUtil.getHomeData(new NetworkCallBack() {

                @Override
                public void loadJsonDataSuccess(String jsondata) {
                    // Posting through the handler makes loaddingStartSDK run on the handler's
                    // thread rather than the callback's.
                    Message msg = handler.obtainMessage();
                    msg.what = LIST_DATA;
                    msg.obj = jsondata;
                    handler.sendMessage(msg);
                }

                @Override
                public void loadJsonDataFailure() {
                    if (StaticParameter.processDialog != null) {
                        StaticParameter.processDialog.dismiss();
                    }
                    Message msg = StaticParameter.handler.obtainMessage();
                    // The what code 3 with a message string is how this class reports errors to
                    // StaticParameter.handler.
                    msg.what = 3;
                    msg.obj = StaticParameter.network_bad_toast;
                    StaticParameter.handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Builds the same list dialog as startSDK, with the same back-key rules, but from already
     * fetched JSON text through createView_Data instead of a URL. It reads mContext, so an
     * Activity must already be stored.
     */
    public static void loaddingStartSDK(String list_data) {
        ViewUtil mViewUtil = new ViewUtil();

        mViewUtil.createView_Data(mContext, "activity_listview.json", list_data, DialogViewHolder.class,
                new LoadViewOnListener() {

                    @Override
                    public void loadSuccess(ViewUtil viewUtil, View view,
                                            HashMap<String, View> mapData) {
                        if (StaticParameter.processDialog != null) {
                            StaticParameter.processDialog.dismiss();
                        }
                        FullDialog lanveriaDialog = new FullDialog(mContext, view, mapData, viewUtil);
                        lanveriaDialog.show();
                        lanveriaDialog.setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean flag = false;

                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                        if (!StaticParameter.is_close_huodong) {
                                            if (System.currentTimeMillis() - StaticParameter.keyTime > 2000) {
                                                StaticParameter.keyTime = System.currentTimeMillis();
                                                Toast.makeText(mContext, StaticParameter.close_webview_toast,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Constants.close();
                                            }
                                        } else {
                                            Constants.close();
                                        }
                                        flag = true;

                                    }
                                }
                                return flag;
                            }
                        });
                    }

                    @Override
                    public void loadFailure(String error) {
                        L.i("异常日志：" + error);
                        if (StaticParameter.processDialog != null) {
                            StaticParameter.processDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 初始化弹出窗口的屏幕比例
     *
     * @param context 上下文
     * @param size    对应分辨率的宽度百分比,传入-1表示使用默认值100 传入其他值的时候范围0~3之间
     */
    public static void init_screen(Context context, int size) {

        // Maps size to a percentage. Any value outside 0 to 3 is folded into -1, which gives 100;
        // 0 to 3 give 60, 70, 80 and 90. Example: size 2 on a 1080 by 1920 display stores 864 by
        // 1536.
        if (size < 0 || size > 3) {
            size = -1;
        }
        if (size == -1) {
            set_screen(context, 100);
        } else {
            switch (size) {
                case 0:
                    set_screen(context, 60);
                    break;
                case 1:
                    set_screen(context, 70);
                    break;
                case 2:
                    set_screen(context, 80);
                    break;
                case 3:
                    set_screen(context, 90);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Scales the display width, display height and default Paint text size by num percent and
     * stores the results in StaticParameter.
     */
    private static void set_screen(Context context, int num) {
        Paint paint = new Paint();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Multiplying before dividing keeps integer precision: 1080 * 90 / 100 = 972, whereas 1080
        // * (90 / 100) would be 1080 * 0 = 0.
        StaticParameter.screen_width = (wm.getDefaultDisplay().getWidth()) * num / 100;
        StaticParameter.screen_height = (wm.getDefaultDisplay().getHeight()) * num / 100;
        // The 100f divisor makes this a float division, so fractional text sizes are kept.
        StaticParameter.default_textsize = paint.getTextSize() * num / 100f;
    }

    /**
     * A non-blank abs_act_poster shows abs_window.json at full size and ignores size. Otherwise,
     * when both related_url and push_actid are non-blank, push_window.json opens for that id at
     * the requested size. If neither condition holds, nothing happens.
     */
    public static void abs_pushSDK(Activity context, int size) {

        if (StaticParameter.abs_act_poster != null && !StaticParameter.abs_act_poster.trim().equalsIgnoreCase("")) {
            init_screen(context, -1);
            mContext = context;
            BaseOnClickListener.context = context;
            String jsonViewName_abs_window = "abs_window.json";// 弹框

            ViewUtil mViewUtil = new ViewUtil();
            // No data URL is passed here; the result goes to an AbsWindow_LoadViewOnListener bound
            // to this Activity.
            mViewUtil.createView(context, jsonViewName_abs_window, null,
                    DialogViewHolder.class, new AbsWindow_LoadViewOnListener(context));
        }
        // 跳转到根据推送过来的活动id进入相应活动
        else if (StaticParameter.related_url != null
                && !StaticParameter.related_url.trim().equalsIgnoreCase("")) {
            if (StaticParameter.push_actid != null && !StaticParameter.push_actid.trim().equalsIgnoreCase("")) {
                init_screen(context, size);
                pushSDK(context, StaticParameter.push_actid);
            }
        }
    }

    /**
     * pushSDK does not call init_screen, so it uses whatever size was last stored; abs_pushSDK
     * sets the size before calling it.
     */
    public static void pushSDK(final Activity context, String push_act_id) {

        mContext = context;
        BaseOnClickListener.context = context;
        String jsonViewName_window = "push_window.json"; // 弹框

        // The id is written to the shared Config.act_id, replacing any earlier one, before loading
        // starts.
        Config.act_id = push_act_id;
        ViewUtil mViewUtil = new ViewUtil();
        mViewUtil.createView(context, jsonViewName_window, null,
                DialogViewHolder.class, new LoadViewOnListener() {
                    @Override
                    public void loadFailure(String error) {
                        if (StaticParameter.processDialog != null) {
                            StaticParameter.processDialog.dismiss();
                        }

                        // A null or empty error only dismisses the progress dialog. Any other
                        // error is sent as what 3 for display.
                        if (TextUtils.isEmpty(error)) {
                            return;
                        }
                        Message msg = StaticParameter.handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = error;
                        StaticParameter.handler.sendMessage(msg);
                    }

                    @Override
                    public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mapData) {
                        // No back-key listener is set on this dialog, unlike the list dialog.
                        FullDialog lanveriaDialog = new FullDialog(context, view, mapData, viewUtil);
                        lanveriaDialog.show();
                    }
                });
    }

    /**
     * Each call creates a fresh ActOnClickListener and passes the template and id to temp().
     */
    public static void actOnClick(String sdktpl, int act_id) {
        ActOnClickListener ActOnClickListener = new ActOnClickListener();
        ActOnClickListener.temp(sdktpl, act_id);
    }

    /**
     * 热更活动弹窗
     */
    public static void enter(final Activity context, final String act_id) {

        mContext = context;
        BaseOnClickListener.context = context;
        // 初始化设置弹出窗口的大小
        init_screen(context, -1);

        // A blank or null id returns only after mContext and the screen size have already been
        // updated.
        if (act_id == null || act_id.trim().equals("")) {
            return;
        }
        String url = Config.getAct_list_url();

        NetWrokRunnable task = new NetWrokRunnable(url, new NetworkCallBack() {

            @Override
            public void loadJsonDataSuccess(String jsondata) {
                // The json_path and cdn values from the reply overwrite StaticParameter, and
                // startSDK checks those fields to decide whether to skip fetching home data.
                if (jsondata != null) {
                    try {
                        JSONObject jo = new JSONObject(jsondata);

                        if (jo != null) {
                            if (jo.has("json_path")) {
                                StaticParameter.json_path = jo.optString("json_path");
                            }
                            if (jo.has("cdn")) {
                                StaticParameter.CDN = jo.optString("cdn");
                            }
                            JSONArray act_list = jo.optJSONArray("actList");
                            if (act_list != null) {
                                int length = act_list.length();
                                // The new-or-old map is rebuilt from scratch on each successful
                                // reply. If an id repeats, the later entry's flag overwrites the
                                // earlier one.
                                NetWorkUtil.recordUrl_new_or_old.clear();
                                for (int i = 0; i < length; i++) {
                                    JSONObject abs_jo = act_list.optJSONObject(i);
                                    // 判断新热跟旧热
                                    if (abs_jo != null && abs_jo.has("id")) {
                                        String actid = abs_jo.optString("id");
                                        String tpl = abs_jo.optString("tpl");
                                        // A tpl counts as new when it has letters or digits, one
                                        // underscore, more letters or digits, and then ends in
                                        // tpl. For example, "abc_12tpl" and "_tpl" match, but
                                        // "abctpl" does not.
                                        boolean new_or_old = tpl
                                                .matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");// 判断是否是新热
                                        NetWorkUtil.recordUrl_new_or_old.put(actid, new_or_old);

                                        // The comparison trims and ignores case. Each matching
                                        // entry posts its own message, and the loop keeps going to
                                        // finish filling the map.
                                        if (act_id.trim().equalsIgnoreCase(actid)) {

                                            String sdktpl = abs_jo.optString("sdktpl");
                                            // optString returns an empty string, not null, for a
                                            // missing key, so a message is posted even when sdktpl
                                            // is absent.
                                            if (sdktpl != null) {
                                                Message msg = handler.obtainMessage();
                                                msg.what = JSON_VIEW_URL;
                                                // act_id must parse as an int here; for example, "
                                                // 42 " becomes 42 after trimming.
                                                msg.arg1 = Integer.parseInt(act_id.trim());
                                                msg.obj = sdktpl;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            // A failed fetch posts no message and shows no dialog.
            @Override
            public void loadJsonDataFailure() {
            }
        });

        // The task runs on the shared thread pool, so enter returns before the list arrives.
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    /**
     * 预先拉取活动列表
     */
    public static void initGetUrl() {

        // Home data is fetched only while json_path or CDN is still null. The empty callbacks
        // ignore the outcome, so any effect comes from getHomeData itself.
        if (null == StaticParameter.json_path || null == StaticParameter.CDN) {

            NetWorkUtil.getHomeData(new NetworkCallBack() {
                @Override
                public void loadJsonDataSuccess(String jsondata) {
                }

                @Override
                public void loadJsonDataFailure() {
                }
            });
        }
    }

}
