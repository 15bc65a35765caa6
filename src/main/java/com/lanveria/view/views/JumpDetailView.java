/*
 * Loads the JSON for a detail page named by a BaseAction, builds it with JsonToView, and shows it
 * full-screen in a LanveriaViewDialog. show() picks a base address by action.isNew and reads the
 * file from assets or fetches it on the thread pool. Either way, it posts the JSONObject to the
 * handler. The handler builds the view on the thread that created this object, with
 * StaticParams.ID_VIEW_OPEN_FLAG set during the build. showDetailPager then opens the dialog and
 * pushes it onto the BigViewManager and IdManager stacks.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpDetailView {
	public View				detailPager		= null;                              //详情页面
	public LanveriaViewDialog	dialog;                                    //对话框
	public BaseAction		action;
	private Context			context;
	private static final String		TAG				= "JumpWebView";
	/**
	 * This map is never cleared, so keys carry on across show() calls. If the first page produced
	 * keys 0 to 4, the next build starts at 5.
	 */
	Map<Integer, View>		hashMap			= new HashMap<Integer, View>();
	/**
	 * The only message code that handleMessage acts on.
	 */
	private static final int		NEW_VIEW		= 0;
	
	public JumpDetailView(Context context, BaseAction action) {
		this.action = action;
		this.context = context;
	}
	
	public void show() {
		String fileName = action.json;
		LogUtil.d(TAG, "fileName:"+fileName);
		String path = null;
		// The file name is appended to one of two base addresses, chosen by isNew.
		if(action.isNew==1){
			path = StaticParams.Center_Image_Address_forJson + fileName;
		}else{
			path = StaticParams.Center_Image_Address + fileName;
		}
		// A path without "http" is read from assets at once, but it still goes through the
		// handler, so the view is always built in handleMessage.
		if(!path.contains("http")){
			// 从assets中读取JSON文件
			final JSONObject jsonData = IOUtil.getAssetJsonFile(context, path);
			Message msg = handler.obtainMessage();
			msg.what = NEW_VIEW;
			msg.obj = jsonData;
			handler.sendMessage(msg);
		}else{
			NetWorkJsonLoaderTask netWorkJsonLoaderTask = new NetWorkJsonLoaderTask(path, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				@Override
				public void loadedSuccess(JSONObject jsonObject) {
					// A null or empty response sends no message, and loadedFailed does nothing, so
					// in both cases no dialog appears.
					if (jsonObject != null && jsonObject.length() > 0) {
						LogUtil.d(TAG, " detail jsonData为:" + jsonObject.toString());
						Message msg = handler.obtainMessage();
						msg.what = NEW_VIEW;
						msg.obj = jsonObject;
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void loadedFailed(String result) {
				}
			});
			// The callback runs on a pool thread. The handler moves view building back to its own
			// looper thread.
			ThreadPoolFactory.getThreadPool().execute(netWorkJsonLoaderTask);
		}
		
			
	}
	
	private void showDetailPager(final View detailPager) {
		if (detailPager != null && !"".equals(detailPager)) {
			// 创建对话框
			dialog = new LanveriaViewDialog(context);
			// 设置无标题状态
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A ColorDrawable of 0 makes the window background fully transparent.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setDialogView(detailPager);
			dialog.setValue();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// 全屏显示
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.addContentView(detailPager, param);
			LogUtil.d(TAG, "显示对话框界面");
			dialog.show();
			
			// The dialog and the page view are pushed after show(), together with the id_view
			// collection filled during the build.
			BigViewManager.getInstance().push(dialog);// 将对话框插入View管理栈中
			IdManager.getInstance().push(detailPager, StaticParams.id_view, 0);// 将对话框View对象插入ID管理栈中
			StaticParams.isShow_NativeDetailView = true;// 控制详情页是否显示
		} else {
			LogUtil.d(TAG, "详情页面对象为空");
		}
	}
	
	public Handler	handler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == NEW_VIEW) {
									// Guards against a null payload before the cast below.
									if (msg.obj == null || "".equals(msg.obj)) {
										LogUtil.d(TAG, "详情页的数据为空");
										return;
									}
									JSONObject jsonData = (JSONObject) msg.obj;
									JsonToView jsonToView = new JsonToView();
									// id_view is emptied before each build, so it holds only
									// entries from this page.
									StaticParams.id_view.clear();
									try {
										//详情页缓存在内存标志
										StaticParams.ID_VIEW_OPEN_FLAG = true;	
										detailPager = jsonToView.createViewInternal(context, jsonData, hashMap, 0, false);
										// The flag is reset on success here and on failure in the
										// catch, so later builds never see it still set.
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									} catch (Exception e) {
										StaticParams.ID_VIEW_OPEN_FLAG = false;
										detailPager = null; // not the page of an earlier show()
										e.printStackTrace();
										LogUtil.d(TAG, "JumpDetailView JsonToView().createViewInternal() error");
									}
									if (detailPager != null) {
										showDetailPager(detailPager);
									} else {
										LogUtil.d(TAG, "详情页面为空");
									}
								}
							}
						};
}
