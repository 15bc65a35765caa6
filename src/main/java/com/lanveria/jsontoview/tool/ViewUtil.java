/*
 * Builds an Android view tree from a JSON layout description and fills its widgets from a separate
 * JSON data document. The createView variants either take a cached root view from ViewPoolFactory
 * or fetch the layout text on a background thread, and they also start a data fetch. Background
 * callbacks post messages to handler, which builds the view through run() or stores the text in
 * jsonData. Whenever both view and jsonData are set, refreshData walks the id-to-view map kept on
 * the root view's tag, resolves each dotted id against the data with nalyse and applies the result
 * to the matching widget. mListener is told of success or failure, and the fields hold state that
 * is shared between calls and reused by refresh().
 */
package com.lanveria.jsontoview.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrivia.nineke.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.adapter.CommonAdapter;
import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.task.GetJsonTask;
import com.lanveria.jsontoview.task.GetJsonTaskAssets;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.lanveria_sdk.data.LanveriaAPI;
import com.lanveria_sdk.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtil {
	private static final String TAG = "ViewUtil";
	/**
	 * Message codes for handler. JSON_DATA and JSON_REFRESH_DATA both store msg.obj as jsonData,
	 * NEW_VIEW carries layout JSON text for run(), and JSON_DATA_FAILURE only notifies the
	 * listener.
	 */
	private static final int JSON_DATA = 3;//加载json数据
	private static final int JSON_REFRESH_DATA = 1;//刷新json数据
	private static final int NEW_VIEW = 2;
	private static final int JSON_DATA_FAILURE = 4;//加载json数据失败
	/**
	 * Passed through to DynamicView.createView in run() and kept so refresh() can repeat the same
	 * build.
	 */
	private Class clazz;
	private Activity mContext;
	private String jsonViewFile = null;
	/**
	 * Root view, from the pool or from run(). refreshData only runs while this is non-null.
	 */
	private View view;
	/**
	 * jsonViewName is both the pool key and the disk cache key. jsonDataUrl is the data address
	 * that refresh() reuses.
	 */
	private String jsonViewName;
	private String jsonDataUrl;
	/**
	 * Latest data text. It stays null until a data message arrives or setStaticData is called.
	 */
	private String jsonData=null;
	/**
	 * @return the jsonData
	 */
	public String getStaticData() {
		return jsonData;
	}

	/**
	 * @param jsonData the jsonData to set
	 */
	public void setStaticData(String jsonData) {
		// If the view is not built yet, the text is only stored. handler applies it later, once a
		// NEW_VIEW message has set view.
		this.jsonData = jsonData;
		if (view != null) {
			refreshData(jsonData, view);
		}
	}

	/**
	 * 处理后台任务回调的消息
	 */
	public Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs this ViewUtil,
		// so background callbacks are handed back to that thread before any view is touched.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JSON_DATA:
				jsonData = (String) msg.obj;
				break;
			case JSON_REFRESH_DATA:
				jsonData = (String) msg.obj;
				break; 
			case NEW_VIEW:
				jsonViewFile = (String) msg.obj;
				run(jsonViewFile);
				break;
			case JSON_DATA_FAILURE:
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.network_bad_toast);
				}
				break;
			default:
				break;
			}
			// This runs after every message, including failures, so the result does not depend on
			// arrival order. Data that arrives before the layout is applied when NEW_VIEW arrives,
			// and data that arrives later is applied at once.
			if (view != null && jsonData != null) {
				refreshData(jsonData, view);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Replaced on every createView call and may be null, so every callback is guarded.
	 */
	private LoadViewOnListener mListener;
	
	/**
	 * 刷新数据
	 * @param jsonDataUrl
	 * @param view
	 */
	@SuppressWarnings("unchecked")
	private void refreshData(String jsonDataUrl, View view) {
		
		//存储控件id
		HashMap<String, View> mapData = (HashMap<String, View>) view
				.getTag(R.drawable.bluep_btnbg_selector);
		// new JSONObject throws on an array or on malformed text. The catch below then skips all
		// updates and skips recordNewOrOld too.
		try {
			// 数据为空不处理
			JSONObject data = new JSONObject(jsonDataUrl);
			if (data != null) {
				//记录新手老手
				NetWorkUtil.recordNewOrOld(jsonDataUrl);
				
				if (mapData != null && mapData.size() > 0) {
					Iterator<Map.Entry<String, View>> iterator = mapData.entrySet()
							.iterator();
					// Any exception thrown inside this loop ends the whole pass, so the entries
					// after a failing widget are not updated.
					while (iterator.hasNext()) {
						Map.Entry<String, View> entry = iterator.next();
						String id = entry.getKey();
						View mView = entry.getValue();
						if (id != null) {
							/**
							 * 解析json数据
							 */
							Object json = nalyse(id, jsonDataUrl);
							
							// A null result, from blank data or a failed parse, leaves the widget
							// unchanged.
							if (json!=null) {
								if (json instanceof JSONArray) {
									JSONArray jsonArray = (JSONArray) json;
									if (mView instanceof AbsListView) {
										// List views get the whole array through their adapter,
										// which must be a CommonAdapter for the cast to succeed.
										CommonAdapter adapter = (CommonAdapter) ((AbsListView) mView)
												.getAdapter();
										adapter.refreshData(jsonArray);
										
									}else if (mView instanceof RadioGroup) {
										if(jsonArray != null){
											int count = ((RadioGroup) mView).getChildCount();
											int size = jsonArray.length();
											// Existing RadioButtons are relabelled in child order,
											// and other children do not use up items. Example:
											// three buttons and a two-item array give buttons 0
											// and 1 items 0 and 1. The third button's get(2)
											// throws, the empty catch swallows it, and that button
											// keeps its old text.
											for (int i = 0,j=0; i < count; i++) {
												View childe = ((RadioGroup) mView).getChildAt(i);
												if (childe instanceof RadioButton) {
													try {
														((RadioButton) childe).setText(jsonArray.get(j).toString());
														if (j<size) {
															j++;
														}
													} catch (Exception e) {}
												}
											}
											// An empty group is built from its template instead.
											if (count <=0) {
												createRadioButton(mView, jsonArray);
											}
										}
										
									}else if (mView instanceof LuckyPanView) {
										LuckyPanView luckyPanView = (LuckyPanView)mView;
										luckyPanView.setData(jsonArray);
									}
									
								}else if(json instanceof JSONObject){
									// Control keys are applied in this order: action, enable,
									// visible, value.
									JSONObject action = (JSONObject) json;
									if (action != null) {
										if (action.has("action")) {
											JSONObject action_ = action.optJSONObject("action");
											if (action_ !=null) {
												BaseAction baseAction = new BaseAction(action_);
												BaseActionHelper.applyAction(mView, baseAction);
											}
										}
										if (action.has("enable")) {
											Boolean enabled = action.optBoolean("enable");
											mView.setEnabled(enabled);
										}
										if (action.has("visible")) {
											Boolean visible = action.optBoolean("visible");
											// false maps to GONE rather than INVISIBLE, so the
											// hidden widget takes no layout space.
											if (visible) {
												mView.setVisibility(View.VISIBLE);
											} else{
												mView.setVisibility(View.GONE);
											}
										}
										
										if (action.has("value")) {
											Object value = action.opt("value");
											setDataStringType(mView, value);
										}
									}
								}else {
									// Strings, numbers and booleans are passed as they are, and
									// setDataStringType uses their toString().
									setDataStringType(mView, json);
								}
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.i(TAG, "数据解析错误,数据不是json格式");
		}
	}

	/**
	 * 根据控件，设置数据
	 * @param mView
	 * @param value
	 */
	public void setDataStringType(View mView, Object value) {
		
		// Null values are ignored. ImageView is tested first, and Button falls under the TextView
		// branch because it extends TextView.
		if (value!=null) {
			String jsonDataString = value.toString();
			
			if (mView instanceof ImageView) {
				// Empty or whitespace-only strings leave the current image in place.
				if (!TextUtils.isEmpty(jsonDataString.trim())) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					// http, https and assets URIs go to the image loader as given. Any other
					// non-drawable string is treated as a path under the CDN base.
					if (jsonDataString.startsWith("http://")|| jsonDataString.startsWith("https://")|| jsonDataString.startsWith("assets://")) {
						imageLoader.displayImage(jsonDataString,((ImageView)mView));
					}else if (jsonDataString.startsWith("drawable://")) {
						int start = jsonDataString.indexOf("//");
						String iamgeName = jsonDataString.substring(start+2, jsonDataString.length());
						int drawable = mContext.getResources().getIdentifier(iamgeName, "drawable", mContext.getPackageName());
						imageLoader.displayImage("drawable://"+drawable,((ImageView)mView));
					}else{
						// Example: "img/a.png" is loaded from StaticParameter.CDN + "img/a.png".
						imageLoader.displayImage(StaticParameter.CDN+jsonDataString,((ImageView)mView));
					}
				}
			} else if (mView instanceof TextView) {
				if (!TextUtils.isEmpty(jsonDataString)) {
					String reg = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
					// matches() needs the whole string to fit the URL pattern. A URL on a Button
					// is stored as a tag under this resource key and not shown as text, while any
					// other TextView displays it.
					boolean isMatches = jsonDataString.matches(reg);
					if (isMatches) {
						if (mView instanceof Button) {
							mView.setTag(R.drawable.bluep_logo_telkomsel,jsonDataString);
						}else
							((TextView)mView).setText(jsonDataString);
					}else
						((TextView)mView).setText(jsonDataString);
				}
			} else if (mView instanceof WebView) {
				/* 获取boyaa的数据 */
				LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(
						StaticParameter._context).getLanveriaData(
						StaticParameter._context);
				String url_ = lanveriaData.getAPIUrl()+ lanveriaData.getSerializeUrl();
				if (!TextUtils.isEmpty(jsonDataString)) {
					if (jsonDataString.startsWith("http://")) {
						String url = jsonDataString+url_;
						((WebView)mView).loadUrl(url);
					}
				}
			}else if (mView instanceof CountdownView) {
				if (!TextUtils.isEmpty(jsonDataString)) {
					try {
						// The text is parsed as an int and then widened. Text that is not numeric
						// or is out of int range is caught, logged, and the countdown is not
						// started.
						long time = Integer.parseInt(jsonDataString);
						((CountdownView) mView).start(time);
					} catch (Exception e) {
						L.d(TAG, "时间错误");
					}
				}
			}
		}
	}

	/**
	 * 解析json,按id中以点分隔的路径逐级取值
	 */
	private Object nalyse(String ids, String data) {
		// Resolves a dotted path one step at a time. Example: "list.0.name" on
		// {"list":[{"name":"a"}]} gives "a". A key missing from an object leaves the current value
		// in place, so "a.missing" returns the value at "a". Blank data returns null.
		Object json = null;
		Object object = null;
		String temp_data = data;
		if (data !=null && !"".equalsIgnoreCase(data.trim())) {
			String[] split;
			int size = 1;
			if (ids.contains(".")) {
				split = ids.split("\\.");
				size = split.length;
			}else {
				split = new String[]{ids};
			}
			
			try {
				// The data may have an object or an array at the top. Text that is neither returns
				// null.
				object = new JSONObject(temp_data);
			} catch (Exception e) {
				try {
					object = new JSONArray(temp_data);
				} catch (JSONException e1) {
					L.i(TAG, "json数据格式错误");
					e.printStackTrace();
					return null;
				}
				e.printStackTrace();
			}
			for (int i = 0; i < size; i++) {
				String id = split[i];
				// 解析json数据
				try {
					if (object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						if (jsonObject.has(id)) {
							object = jsonObject.get(id);
						}
					}else if (object instanceof JSONArray) {
						try {
							// A segment that is not numeric or is out of range ends the walk and
							// returns the current array.
							int index = Integer.parseInt(id);
							object = ((JSONArray)object).get(index);
						} catch (Exception e) {
							json = object;
							return json;
						}
						
					}
				} catch (Exception e) {
					L.i(TAG, "json格式错误");
					return null;
				}
			}
		}
		json = object;
		return json;
	}

	/**
	 * 创建RadioButon
	 * @param mView
	 * @param jsonArray 数据
	 */
	public void createRadioButton(View mView, JSONArray jsonArray) {
		// Clearing first means a rebuild replaces the old buttons instead of adding to them. Each
		// item is inflated from the template stored on the group's tag, and with no template the
		// group is left empty.
		try {
			((RadioGroup) mView).removeAllViews();
			JSONObject jsonItem = (JSONObject) mView.getTag(R.drawable.bluep_icon_one_calltip);
			if (jsonArray != null && jsonItem != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					View itemView = DynamicView.createView(null, mContext,
							jsonItem);
					// DynamicView.mCurrentId is incremented after each use, so the buttons get
					// distinct ids. The tag is the item index as a string.
					itemView.setId(DynamicView.mCurrentId);
					itemView.setTag(String.valueOf(i));
					DynamicView.mCurrentId++;
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					itemView.setLayoutParams(params);
					if (itemView instanceof TextView) {
						// An element that is not a String throws here. The catch then stops the
						// build, and the buttons added so far remain.
						String text = (String) jsonArray.get(i);
						((TextView) itemView).setText(text);
					}
					if (itemView instanceof RadioButton) {
						if (i == 0) {
							((RadioButton) itemView).setChecked(true);
						}
					}
					((RadioGroup) mView).addView(itemView, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 刷新数据
	 */
	public void refresh(){
		L.i(TAG, "刷新数据");
		// Repeats the last createView with the saved name, URL and class, but with a null
		// listener. This clears mListener, so no later callbacks fire.
		createView(mContext, jsonViewName, jsonDataUrl, clazz, null);
	}
	
	/**
	 * @param context
	 *            上下文对象
	 * @param jsonDataUrl
	 *            json数据，即json数据存储的地址
	 */
	public void createView(Activity context, String jsonViewName,
			String jsonDataUrl, Class clazz, LoadViewOnListener listener) {
		// When the view is pooled, success is reported at once and only the data is fetched.
		// Otherwise the layout and data fetches run in parallel, and handler joins them. With no
		// network nothing is fetched and failure is reported.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;
		this.jsonDataUrl = jsonDataUrl;
		
		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {
			// 网络监测
			if (StaticParameter.checkNetWorkInfo(context)) {
				// jsontoview代码执行
				GetJsonTask jsonTask = new GetJsonTask(jsonViewName, context,
						new GetJsonTask.JsonFileCallBask() {

							@Override
							public void call(String jsonView) {
								Message message = handler.obtainMessage();
								message.what = NEW_VIEW;
								message.obj = jsonView;
								handler.sendMessage(message);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(jsonTask);
				loadData(jsonDataUrl);
			} else {
				// 网络连接失败
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.check_network);
				}
			}
		} else {
			if (mListener != null) {
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view
								.getTag(R.drawable.bluep_btnbg_selector));
			}
			loadData(jsonDataUrl);
		}
	}
	
	/**
	 * @param context
	 *            上下文对象
	 * @param jsonData
	 *            json数据
	 */
	public void createView_Data(Activity context, String jsonViewName,
			String jsonData, Class clazz, LoadViewOnListener listener) {
		// The data is given directly and is always posted as JSON_DATA, even with no network. It
		// is stored until a view exists, and jsonDataUrl is not updated, so refresh() uses the
		// previous URL.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;

		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {
			// 网络监测
			if (StaticParameter.checkNetWorkInfo(context)) {
				// jsontoview代码执行
				GetJsonTask jsonTask = new GetJsonTask(jsonViewName, context,
						new GetJsonTask.JsonFileCallBask() {

							@Override
							public void call(String jsonView) {
								Message message = handler.obtainMessage();
								message.what = NEW_VIEW;
								message.obj = jsonView;
								handler.sendMessage(message);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(jsonTask);
			} else {
				// 网络连接失败
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.check_network);
				}
			}
		} else {
			if (mListener != null) {
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view
								.getTag(R.drawable.bluep_btnbg_selector));
			}
		}
		Message message = handler.obtainMessage();
		message.what = JSON_DATA;
		message.obj = jsonData;
		handler.sendMessage(message);
	}

	
	/**
	 * 从assets中加载json数据
	 * @param context
	 * @param jsonViewName
	 * @param jsonDataUrl
	 * @param clazz
	 * @param listener
	 */
	public void createViewAssets(Activity context, String jsonViewName, String jsonDataUrl,
			Class clazz, LoadViewOnListener listener) {
		// The layout comes from assets, so there is no network check here, but loadData still
		// checks for one. jsonDataUrl is not updated.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;
		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {
			// jsontoview代码执行
			GetJsonTaskAssets jsonTask = new GetJsonTaskAssets(jsonViewName, context,
					new GetJsonTaskAssets.JsonFileCallBask() {
						
						@Override
						public void call(String jsonView) {
							Message message = handler.obtainMessage();
							message.what = NEW_VIEW;
							message.obj = jsonView;
							handler.sendMessage(message);
						}
					});
			ThreadPoolFactory.getThreadPool().execute(jsonTask);
			loadData(jsonDataUrl);
		} else {
			if (mListener != null) {
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view
								.getTag(R.drawable.bluep_btnbg_selector));
			}
			loadData(jsonDataUrl);
		}
		
	}
	
	/**
	 * 加载json数据
	 * @param jsonDataUrl
	 *            json数据，即json数据存储的地址
	 */
	public void loadData(String jsonDataUrl) {
		// A null URL does nothing. Results from the background runnable come back through handler
		// as JSON_REFRESH_DATA or JSON_DATA_FAILURE.
		if (jsonDataUrl != null) {
			if (StaticParameter.checkNetWorkInfo(mContext)) {
				NetWrokRunnable netWrokRunnable = new NetWrokRunnable(
						jsonDataUrl, new NetworkCallBack() {

							@Override
							public void loadJsonDataSuccess(String jsonUrlData) {
								Message message = handler.obtainMessage();
								message.what = JSON_REFRESH_DATA;
								message.obj = jsonUrlData;
								handler.sendMessage(message);
							}

							@Override
							public void loadJsonDataFailure() {
								Message message = handler.obtainMessage();
								message.what = JSON_DATA_FAILURE;
								handler.sendMessage(message);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);
			} else {
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.check_network);
				}
			}
		}
	}

	/**
	 * jsoon转view
	 * 
	 * @param jsonViewFile
	 */
	public void run(final String jsonViewFile) {
		JSONObject jsonObject = null;
		try {
			// A null layout reports failure with an empty hint, and it only logs when a listener
			// is set.
			if (jsonViewFile == null) {
				if (mListener != null) {
					mListener.loadFailure("");
					L.i("json文件为空");
				}
				return;
			}
			jsonObject = new JSONObject(jsonViewFile);
		} catch (JSONException je) {
			// On unparsable layout text the cached file is deleted so that a later fetch does not
			// reuse it.
			je.printStackTrace();
			if (mListener != null) {
				mListener.loadFailure(StaticParameter.loading_view_error);
			}
			//清除无效的json缓存
			clearInvalidCache();
		}
		
		// The built view is put in the pool under jsonViewName before the null check. When it is
		// null, the cache is cleared only if a listener is set.
		if (jsonObject != null) {
			// 调用DynamicView的createView()创建view组件
			view = DynamicView.createView(null, mContext, jsonObject, null, clazz);

			// 储存view
			ViewPoolFactory.getInstace().putView(jsonViewName, view);
			
			if (mListener != null) {
				if (view!=null) {
					mListener.loadSuccess(this, view,
							(HashMap<String, View>) view
									.getTag(R.drawable.bluep_btnbg_selector));					
				}else{
					mListener.loadFailure(StaticParameter.loading_view_error);
					clearInvalidCache();
				}
			}
		}else{
			L.e("json to view","json转view失败");
		}
	}

	/**
	 * 清除无效的json缓存
	 */
	private void clearInvalidCache(){
		String real_jsonUrl = null;
		// Names that start with "http" are used as the cache key unchanged. Otherwise the key is
		// Constants.SERVER_URL + the name, for example SERVER_URL + "home.json".
		if (jsonViewName.startsWith("http")) {
			real_jsonUrl = jsonViewName;
		}else{
			real_jsonUrl = Constants.SERVER_URL + jsonViewName;
		}
		final BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		File file = cache.get(real_jsonUrl);
		// The file deleted is the cache path returned for that key with ".json" appended.
		File jsonFile = new File(file.getAbsolutePath()+".json");
		if (jsonFile.exists()) {
			L.i(TAG, "删除无效的缓存文件:"+jsonFile.getAbsolutePath());
			jsonFile.delete();
		}
	}
	/**
	 * json转view完成回调
	 */
	public interface LoadViewOnListener {
		/**
		 * @param viewFile
		 *            创建成功的view
		 */
		public void loadSuccess(ViewUtil viewUtil, View viewFile, HashMap<String, View> mapData);

		/**
		 * @param hint
		 *            失败提示
		 */
		public void loadFailure(String hint);
	}
}
