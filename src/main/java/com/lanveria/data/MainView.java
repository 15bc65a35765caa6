/*
 * Loads a JSON-described layout, builds it into views and shows it as a full-screen dialog;
 * closeSDK takes it all down again. startSDK stores the activity and starts a background thread.
 * That thread fetches an index JSON, derives address prefixes into StaticParams and, once per
 * process, loads a back-button layout on the thread pool and builds it on the UI thread. It then
 * loads the main layout from the network or from assets and sends it to handler, which builds the
 * views and shows the dialog. mActivity and the StaticParams fields are shared by every path, so
 * closeSDK, which nulls mActivity, is meant to come after startSDK.
 */
package com.lanveria.data;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: MainView
 * @Description:供外部调用的主类
 */

public class MainView {
    /**
     * 主窗口
     */
    private static final int CENTER_VIEW = 0;
    /**
     * 日志前缀
     */
    private static final String TAG = "MainView";
    /**
     * 当前Activity
     */
    public static Activity mActivity;

    /**
     * @param activity 当前Activity<br/>布局文件存储路径为assets或者网络路径
     */
    public static void startSDK(Activity activity) {
        // The activity is stored before the thread starts, because the button callback, the assets
        // read and handleMessage all read mActivity rather than the parameter.
        mActivity = activity;
        new Thread() {
            @Override
            public void run() {
                String url;
                JSONObject json = null;
                // The prefetch address joins two StaticParams strings; its reply only supplies the
                // real layout address under "index".
                url = StaticParams.huodong_layout_url + StaticParams.APIUrl;
                LogUtil.d(TAG, "活动中心的布局 - 预取地址:" + url);
                try {
                    // On a network exception has_click_center is reset and json stays null, so the
                    // check below ends the thread.
                    json = new NetWorkUtil().getJSONObjectData(url);
                } catch (Exception e) {
                    StaticParams.has_click_center = false;
                }
                if (json == null || "".equals(json)) {
                    return;
                }
                // optString gives "" for a missing key, so url is never null after this; an empty
                // url skips the prefix step's results and returns at the later empty check.
                url = json.optString("index");
                //获取完基础链接地址
                if (StaticParams.Button_Address == null || StaticParams.Center_Image_Address == null) {
                    LogUtil.d(TAG, "url长度为:" + url.length());
                    // The prefixes come from an index address holding "http" before "ns/",
                    // "sdkcenter" and "activityCenter". For P + "ns/sdkcenter/activityCenter/..."
                    // they are P, P + "ns/" and P + "ns/sdkcenter/". Any other index (an assets
                    // path, or none) gives none.
                    try {
                        StaticParams.Center_Image_Address = url.substring(url.indexOf("http"), url.indexOf("ns/"));
                        StaticParams.Center_Image_Address_forJson = url.substring(url.indexOf("http"), url.indexOf("sdkcenter"));
                        StaticParams.Button_Address = url.substring(url.indexOf("http"), url.indexOf("activityCenter"));
                    } catch (StringIndexOutOfBoundsException e) {
                        LogUtil.d(TAG, "index地址不含前缀:" + url);
                    }
                    LogUtil.d(TAG, "获取到的活动中心资源和icon图片前缀:" + StaticParams.Center_Image_Address);
                    LogUtil.d(TAG, "获取到的button前缀:" + StaticParams.Button_Address);
                    //获取完返回按钮
                    if (StaticParams.back_button == null && (StaticParams.Button_Address != null && !"".equals(StaticParams.Button_Address))) {
                        //拼接buttonjson文件
                        String buttonJsonUrl = StaticParams.Button_Address + "page_button.json";
                        // The button JSON is fetched by a loader task run on the shared thread
                        // pool, so it proceeds in parallel with the main layout load below.
                        NetWorkJsonLoaderTask buttonJsonLoader = new NetWorkJsonLoaderTask(buttonJsonUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
                            @Override
                            public void loadedSuccess(final JSONObject json) {
                                LogUtil.d(TAG, "获取buttonJson文件成功");
                                if (json != null) {
                                    LogUtil.d(TAG, "获取到buttonJson赋值");
                                } else {
                                    return;
                                }
                                // Creating the view is posted to the UI thread, because it builds
                                // Android views from the JSON. A closeSDK meanwhile clears mActivity.
                                final Activity activity = mActivity;
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<Integer, View> id_view_button = new HashMap<Integer, View>();
                                            // The flag is false while the back button is built,
                                            // whereas handleMessage sets it true only around the
                                            // main layout build.
                                            StaticParams.ID_VIEW_OPEN_FLAG = false;
                                            StaticParams.back_button = new JsonToView().createViewInternal(mActivity, json, id_view_button, CENTER_VIEW, false);
                                            LogUtil.d(TAG, "返回按钮解析完成");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.d(TAG, "JsonToView().createViewInternal() buttonJson erroe");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void loadedFailed(String tip) {
                                LogUtil.d(TAG, "获取buttonJson失败");
                            }
                        });
                        // This pool is the one closeSDK shuts down, so a pending button load can
                        // be stopped there.
                        ThreadPoolFactory.getThreadPool().execute(buttonJsonLoader);
                    }
                }
                if (url == null || "".equals(url)) {
                    return;
                }
                LogUtil.d(TAG, "活动中心的布局 - 正式地址:" + url);
                // The source is picked by whether the address contains "http": such addresses are
                // fetched over the network, any other is read as an assets file of the activity.
                if (url.contains("http")) {
                    //网络
                    NetWorkUtil netWorkUtil = new NetWorkUtil();
                    json = netWorkUtil.getJSONObjectData(url);
                    if (json == null || "".equals(json)) {
                        return;
                    }
                    LogUtil.d(TAG, "活动中心的布局 - 数据:" + json.toString());
                    // The parsed JSON goes to handler as message obj with what set to CENTER_VIEW,
                    // the only code handleMessage acts on; views are built there, not on this
                    // thread.
                    Message message = handler.obtainMessage();
                    message.what = CENTER_VIEW;
                    message.obj = json;
                    handler.sendMessage(message);
                } else {
                    //本地assets文件
                    json = IOUtil.getAssetJsonFile(mActivity, url);
                    if (json != null) {
                        LogUtil.d(TAG, "读取本地文件:" + url);
                    } else {
                        LogUtil.d(TAG, "读取本地布局文件失败");
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.what = CENTER_VIEW;
                    message.obj = json;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 所有View销毁外部调用
     */
    public static void closeSDK() {
        // The top dialog is dismissed before the stacks are cleared, since clearing would leave no
        // way to reach it.
        StaticParams.has_click_center = false;
        // The top dialog is dismissed, taken from the small stack when it has entries and from the
        // big stack otherwise. Clearing both stacks then dismisses the rest.
        if (SmallViewManager.getInstance().length() != 0) {
            if (SmallViewManager.getInstance().getTop() != null)
                SmallViewManager.getInstance().getTop().dismiss();
        } else {
            if (BigViewManager.getInstance().getTop() != null)
                BigViewManager.getInstance().getTop().dismiss();
        }
        SmallViewManager.getInstance().clear();
        BigViewManager.getInstance().clear();
        IdManager.getInstance().clear();
        // The close callback runs after the dialog stacks and id map are emptied but before
        // caches, contexts and the thread pool are released.
        if (StaticParams.allCloseCallBack != null) {
            StaticParams.allCloseCallBack.close();
        }
        StaticParams.jsonMapCache.clear();
        StaticParams.bitmap_hash.clear();
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.showing_WebDetailView.clear();
        StaticParams.activityContext = null;
        StaticParams._context = null;
        mActivity = null;
        StaticParams.dataView = null;
        if (StaticParams.dataEntity != null) {
            StaticParams.dataEntity = null;
        }
        StaticParams.showing_WebDetailView.clear();
        StaticParams.isShow_WebDetailWindow = false;
        StaticParams.showing_WebRelatedView.clear();
        StaticParams.isShow_WebRelatedWindow = false;
        ImagePoolFactory.getInstance().clear();
        // shutdownNow stops queued tasks and interrupts running ones, so loaders still in flight,
        // such as the button JSON task, do not complete normally.
        ThreadPoolFactory.getThreadPool().shutdownNow();
        ThreadPoolFactory.clearObject();
        StaticParams.id_view.clear();
        StaticParams.callback_id_view.clear();
        StaticParams.listAnimator.clear();
        StaticParams.actid_action_mapping.clear();
        StaticParams.bitmap_hash.clear();
        StaticParams.huodong_jsonData=null;
        StaticParams.huodong_layout_jsonData=null;
        StaticParams.ITEM_HAS_CLICKED=false;
        System.gc();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes MainView,
     * so handleMessage and the view building run on that thread.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CENTER_VIEW) {
                View view = null;
                // Animation state and StaticParams.id_view are emptied first, so the id map pushed
                // to IdManager with this dialog holds only entries from this build.
                HashMap<Integer, View> anim_id_view = new HashMap<>();
                AnimManager.getInstance().clear();
                StaticParams.item_is_null = false;
                StaticParams.is_showing_center = true;
                StaticParams.id_view.clear();
                try {
                    // The flag is true only during the build: it is cleared both after success and
                    // in the catch block, so a failed build does not leave it set.
                    StaticParams.ID_VIEW_OPEN_FLAG = true;
                    view = new JsonToView().createViewInternal(mActivity, (JSONObject) msg.obj, anim_id_view, CENTER_VIEW, true);
                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                } catch (Exception e) {
                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                    e.printStackTrace();
                    LogUtil.d(TAG, "JsonToView().createViewInternal() erroe");
                }
                // Both contexts are set even when the build failed; BaseActionHelper later copies
                // activityContext into detailContext for jump dialogs.
                StaticParams._context = mActivity;
                StaticParams.activityContext = mActivity;
                if (StaticParams.item_is_null) {
                    LogUtil.d(TAG, "列表为空");
                } else {
                    if (!StaticParams.item_is_null) {
                        LogUtil.d(TAG, "列表不为空");
                    }
                }
                // A dialog is shown only when a view was built; after a failed build nothing
                // appears, though is_showing_center was already set true.
                if (view != null) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    LanveriaViewDialog lanveriaViewDialog = new LanveriaViewDialog(mActivity);
                    // requestWindowFeature must run before setContentView below, as Android
                    // rejects window features once content is added.
                    lanveriaViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    lanveriaViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    lanveriaViewDialog.setDialogView(view);
                    lanveriaViewDialog.setValue();

                    // A transparent background, match-parent window layout and the fullscreen flag
                    // make the JSON layout cover the whole screen.
                    lanveriaViewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lanveriaViewDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    lanveriaViewDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LogUtil.d(TAG, "显示对话框界面");
                    // The dialog is pushed before show, so closeSDK finds it as the big stack's
                    // top when the small stack is empty.
                    BigViewManager.getInstance().push(lanveriaViewDialog);
                    IdManager.getInstance().push(view, StaticParams.id_view, CENTER_VIEW);
                    lanveriaViewDialog.show();
                }
            }
            super.handleMessage(msg);
        }
    };
}
