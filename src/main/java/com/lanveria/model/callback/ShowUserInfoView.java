/*
 * Fetches a dialog layout over the network from the callback's "json" value and shows it full
 * screen, optionally filling it with values first. show keeps the context and callback data in
 * fields and starts the load on the shared thread pool. The result comes back as a DIALOG_DATA
 * message that the handler turns into a showDialog call. In showDialog, the callback's "extraId"
 * list and "excutorValue" object are passed to ActionData under the callback id group. The dialog
 * is then registered with SmallViewManager and IdManager and shown.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 展示用户信息界面的对话框
 * @Package com.lanveria.model.callback
 * {
 "type": "showUserInfoView",
 "extraId":[2000],//对话框上需要展示的字段，即需要刷新的id
 "excutorId":2002,//点击提交按钮需要执行的操作
 "excutorValue":{},//点击提交按钮需要执行请求的信息
 }
 */
public class ShowUserInfoView {
    private static final String TAG = "ShowUserInfoView";
    private Context context;
    //记录添加到页面上的View
    private static HashMap<Integer,View> hashMap = new HashMap<Integer,View>();
    public LanveriaViewDialog dialog = null;
    public final int DIALOG_DATA = 0;
    JSONObject backData = null;;
    JSONObject callBack = null;;
    /**
     * Binds to the Looper of the constructing thread, which is where the network result is turned
     * into a dialog.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //新的界面数据获取成功
                case DIALOG_DATA:
                    JSONObject data = (JSONObject) msg.obj;
                    LogUtil.d(TAG,"获取到数据为:"+data.toString());
                    // The callback and back data come from the fields set in show, so show must
                    // run before the message arrives.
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
            String path = callBack.getString("json");
            // Unlike ShowAnotherView, there is no asset branch; every value is handed to the
            // network loader.
            getCallBackDialogFile(path);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG,"ShowAnotherView.show error:"+e.toString());
            return ;
        }
    }

    /**
     * 获取需要加载的json文件
     * @param url
     *
     */
    public void getCallBackDialogFile(String url)
    {
        NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
            @Override
            public void loadedSuccess(JSONObject jsondata) {
                LogUtil.d(TAG,"请求地址为:"+url);
                // Responses that are null or have no keys are dropped, so the dialog never appears
                // for them.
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
            StaticParams.CALLBACK_OPEN_FLAG = true;
            ViewGroup dialogView = (ViewGroup) new JsonToView().createViewInternal(context, acJson, hashMap, 0,false);
            // Lowered right after building and again in catch, so a failure while building cannot
            // leave the flag raised.
            StaticParams.CALLBACK_OPEN_FLAG = false;
            //获取需要进行刷新的值
            JSONArray extraIdArr = callBack.optJSONArray("extraId");
            JSONObject excutorValue = callBack.optJSONObject("excutorValue");
            // Values are applied only when both parts are present and non-empty. For example,
            // "extraId":[2000] with "excutorValue":{} skips this step, and the dialog is still
            // shown.
            if(extraIdArr != null && extraIdArr.length() > 0 && excutorValue != null&&excutorValue.length()>0){
                ArrayList<Integer> viewIdList = new ArrayList<>();
                for (int i = 0;i<extraIdArr.length();i++){
                    // Each entry is cast to Integer, so ids are expected as plain JSON integers
                    // such as 2000.
                    Integer viewId = (Integer) extraIdArr.opt(i);
                    viewIdList.add(viewId);
                }
                ActionData actionData = new ActionData();
                if(excutorValue == null || excutorValue.length() <= 0 || "".equals(excutorValue)) return;
                // This runs before the dialog view is pushed to IdManager below.
                actionData.classfyData(viewIdList,excutorValue, StaticParams.callback_id_view);
            }
            if (dialogView != null){
                dialogView.setFocusable(true);//设置控件可以获取焦点
                dialogView.setFocusableInTouchMode(true);
                dialogView.requestFocus();
                dialog = new LanveriaViewDialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));	//去掉默认的背景阴影
                dialog.setDialogView(dialogView);
                dialog.setValue();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup.LayoutParams lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(dialogView,lp);
                LogUtil.d(TAG, "显示对话框界面");
                // The window and its view are registered before show, as in ShowAnotherView.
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
