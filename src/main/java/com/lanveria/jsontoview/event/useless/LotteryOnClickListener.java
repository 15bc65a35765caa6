/*
 * Runs a roulette draw from a click: Click reads two addresses from param and fetches draw data on
 * the shared thread pool, and the handler then spins the LuckyPanView to the index in that data.
 * When the panel stops, the handler builds a dialog view from the first address, filled with the
 * same JSON. jsonViewUrl and the handler's data field carry state between Click and these
 * messages.
 */
package com.lanveria.jsontoview.event.useless;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenrivia.nineke.R;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria_sdk.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮盘抽奖
 *
 */
public class LotteryOnClickListener extends BaseOnClickListener {
    private static final String TAG = "LotteryOnClickListener";

    /**
     * Panel found by the most recent click; the handler reads it to start the spin.
     */
    LuckyPanView mLuckyPanView;

    BaseActionListener.CallBack back;

    String jsonViewUrl = null;

    /**
     * Built with the default constructor, so it handles messages on the looper of the thread that
     * creates this listener; the network callback posts here so that the panel is touched only on
     * that thread.
     */
    final Handler handler = new Handler() {
        // Last draw JSON received; it stays null until message 1 arrives, and message 2 then
        // reuses it.
        String data = null;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String jsonData = msg.obj.toString();
                    if (jsonData != null) {
                        data = jsonData;
                        try {
                            JSONObject obj_jsonData = new JSONObject(jsonData);
                            // A missing "index" key becomes 0, e.g. {"index":3} spins to 3 and {}
                            // spins to 0; no spin starts while one is already running.
                            int index = obj_jsonData.optInt("index", 0);
                            if (mLuckyPanView != null && !mLuckyPanView.isStart()) {
                                mLuckyPanView.luckyStart(index);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:

                    ViewUtil viewUtil = new ViewUtil();
                    viewUtil.createView_Data(context, jsonViewUrl, data, DialogViewHolder.class,
                            new ViewUtil.LoadViewOnListener() {
                                @Override
                                public void loadSuccess(ViewUtil util, View view1, HashMap<String, View> map) {
                                    LanveriaDialog dia = new LanveriaDialog(context, view1, map);
                                    dia.show();
                                    dia.setCallBack(back);
                                }

                                @Override
                                public void loadFailure(String data) {
                                }
                            });

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void Click(View v) {
        if (param != null) {
            // param is split on '|', so "a|b" gives view address a and draw address b. With no '|'
            // the second index throws and the exception is swallowed, leaving the draw address
            // null while jsonViewUrl is still set.
            String[] paramStr = param.split("\\|");
            // 第一个参数是轮盘视图地址
            // 第二个参数是抽奖数据地址
            String json_data_url = null;
            try {
                jsonViewUrl = paramStr[0];
                json_data_url = paramStr[1];
            } catch (Exception e) {
            }

            // The panel's container is attached to the clicked view as a tag under this resource
            // key; without it, mLuckyPanView keeps its value from an earlier click.
            View tv = (View) v.getTag(R.drawable.bluep_input_bg);
            if (tv != null) {
                mLuckyPanView = (LuckyPanView) tv.findViewWithTag("luckyPanView");
            }
            String url = Config.get_submit(json_data_url, null);
            if (mLuckyPanView != null) {
                if (!mLuckyPanView.isStart()) {
                    NetWrokRunnable task = new NetWrokRunnable(url, new NetworkCallBack() {
                        @Override
                        public void loadJsonDataSuccess(String data) {
                            if (data != null) {
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                message.obj = data;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void loadJsonDataFailure() {
                            // Failures go to the shared StaticParameter handler as message 3 with
                            // its check_network value, not to this listener's handler.
                            Message message = StaticParameter.handler.obtainMessage();
                            message.what = 3;
                            message.obj = StaticParameter.check_network;
                            StaticParameter.handler.sendMessage(message);
                        }
                    }); 
                    ThreadPoolFactory.getThreadPool().execute(task);
                    v.setSelected(true);
                }
                // Replaced on every click; when the panel stops, it posts message 2 so the dialog
                // is built on the handler's thread.
                mLuckyPanView.setOnLuckStopListener(new LuckyPanView.LuckStopListener() {
                    @Override
                    public void stop() {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
            }
        }
    }

    @Override
    public void setCallBack(CallBack callBack) {
        this.back = callBack;
        // Keeps a copy for the result dialogs and still passes the callback to the base class.
        super.setCallBack(callBack);
    }

    @Override
    public void setParam(String param) {
        this.param = param;
    }
}
