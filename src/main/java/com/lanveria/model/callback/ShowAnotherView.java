/*
 * Loads the JSON description of a further screen, either from the app's assets or over the
 * network, and shows it as a full-screen dialog. show stores the context and callback data in
 * fields and picks the source. The loaded object is posted as a DIALOG_DATA message to the
 * handler, which calls showDialog with the stored callback and back data. Network loads run on the
 * shared thread pool, so the handler brings the result back to the thread that created this
 * instance. The built dialog and its view are registered with SmallViewManager and IdManager
 * before it is shown.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 显示新的视图
 * @Package com.lanveria.model.callback
 */
public class ShowAnotherView {

    private static final String TAG = "ShowAnotherView";
    private Context context;
    //记录添加到页面上的View
    private HashMap<Integer,View> hashMap = new HashMap<Integer,View>();
    public LanveriaViewDialog dialog = null;
    public final int DIALOG_DATA = 0;
    JSONObject backData = null;;
    JSONObject callBack = null;;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object; handleMessage, and with it showDialog, runs on that thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //新的界面数据获取成功
                case DIALOG_DATA:
                    JSONObject data = (JSONObject) msg.obj;
                    // Uses the fields set in show rather than anything in the message besides the
                    // layout, so show must run before any message arrives.
                    showDialog(data,callBack,backData);//显示对话框界面
                    break;
            }
        }

    };
    /**
     * 显示新的视图
     * @param context
     * @param backData
     * @param callBack
     */
    public  void show(Context context,JSONObject backData,JSONObject callBack){
        this.context = context;
        this.backData = backData;
        this.callBack = callBack;
        //解析view_json，获取下一个界面的json数据
        try {
            // "json" holds the location of the next screen; a missing key throws, is logged, and
            // nothing is loaded.
            String path = callBack.getString("json");
            //当前的json文件来自服务器
            if(path.contains("http")){
                getCallBackDialogFile(path);
            }else {//加载本地json文件
                getAssetFile(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG,"ShowAnotherView.show error:"+e.toString());
            return ;
        }
    }

    /**
     * Reads the whole asset into memory and parses it. The result still goes through the handler,
     * so the dialog is built from the message queue rather than inside this call. Any read or
     * parse failure is logged and no dialog is shown; the stream is closed in finally either way.
     */
    public void getAssetFile(String url){
        InputStream assetsFile = null;
        AssetManager asset = context.getResources().getAssets();
        try {
            assetsFile = asset.open(url);
            byte[] bytes = IOUtil.convertIsToByteArray(assetsFile);
            // The bytes are decoded with the platform default charset.
            String jsonStr = new String(bytes);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(!"".equals(jsonObject)){
                Message msg = new Message();
                msg.what=DIALOG_DATA;
                msg.obj=jsonObject;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG,"parse the callback json file error:"+e.toString());
        } finally {
            try {
                if(assetsFile != null){
                    assetsFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG,"getAssetJsonFile callback error:"+e.toString());
            }
        }
    }

    /**
     * 获取需要加载的json文件
     * @param url
     *
     */
    public void getCallBackDialogFile(String url)
    {
        // The loader calls back on whatever thread it uses; posting a message hands the data to
        // the handler's thread.
        NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
            @Override
            public void loadedSuccess(JSONObject jsondata) {
                LogUtil.d(TAG,"请求地址为:"+url);
                // Only a non-null object with at least one key is posted, so an empty {} response
                // shows nothing.
                if(jsondata != null&&jsondata.length()>0&&!"".equals(jsondata)){
                    Message msg = new Message();
                    msg.what=DIALOG_DATA;
                    msg.obj=jsondata;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void loadedFailed(String error) {

            }
        });

        ThreadPoolFactory.getThreadPool().execute(task);//线程池缓存
    }

    /**
     * 显示对话框界面
     * @param acJson  服务器返回下一个界面的json数据
     * @param callBack 当前界面的回调类型
     * @param backData 返回给服务器的信息
     */
    public void showDialog(JSONObject acJson,JSONObject callBack,JSONObject backData){
        try {
            // The flag is raised only while createViewInternal builds the dialog's views. It is
            // lowered right after, and again in catch, so an exception during building cannot
            // leave it set.
            StaticParams.CALLBACK_OPEN_FLAG = true;
            ViewGroup dialogView = (ViewGroup) new JsonToView().createViewInternal(context, acJson, hashMap, 0,false);
            StaticParams.CALLBACK_OPEN_FLAG = false;
            // Both values are read as strings and parsed. A missing key or a non-numeric value
            // throws before the dialog is created, and the catch below logs it.
            int showId = Integer.parseInt(callBack.getString("excutorId"));
            int deleteId = Integer.parseInt(callBack.getString("updateId"));
            if (dialogView != null){
                dialogView.setFocusable(true);//设置控件可以获取焦点
                dialogView.setFocusableInTouchMode(true);
                dialogView.requestFocus();
                // The dialog gets no title, a transparent background in place of the default one,
                // and a full-screen match-parent window.
                dialog = new LanveriaViewDialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));	//去掉默认的背景阴影
                dialog.setDialogView(dialogView);
                dialog.setValue();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup.LayoutParams lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(dialogView,lp);
                Log.d(TAG, "显示对话框界面");
                // Registration happens before show, so both managers hold the dialog and its view
                // by the time it appears. The view is pushed under the callback id group with 1 as
                // the third argument.
                SmallViewManager.getInstance().push(dialog);	//将所有窗口压入窗口返回管理中
                IdManager.getInstance().push(dialogView, StaticParams.callback_id_view, 1);	//将所有view压入CallBack的id管理
                dialog.show();
            }
        }catch (Exception e){
            StaticParams.CALLBACK_OPEN_FLAG = false;
            e.printStackTrace();
            LogUtil.d(TAG,"showDialog error:"+e.toString());
        }
    }

}
