/*
 * Lets an app configure, prefetch and show an activity center and a pushed popup, with most state
 * kept in static fields of StaticParams. The app gets LanveriaAPI through getInstance, obtains
 * LanveriaData with getLanveriaData, calls its setters and then finish, which checks the required
 * fields and starts background fetches for the activity list, the push data and the layout and
 * button resources. The list response is indexed by act id into StaticParams.actid_action_mapping,
 * which displayAct looks up; the push fetch sets related_webview_url and the rate and id that
 * displayRelated reads. displayRelated keeps a per-push count in a file and refuses once that
 * count reaches the server rate. Several callbacks cast the context to Activity to post work to
 * the UI thread, so the context passed in must be an Activity.
 */
package com.lanveria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.Lang;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.myview.JumpTestWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LanveriaAPI {
	private static final String TAG = "LanveriaAPI";
	/**
	 * Created by the first getInstance call; later calls return this object and ignore their
	 * context argument.
	 */
	private static LanveriaAPI instance;
	/**
	 * Context used by the display methods; getLanveriaData replaces it once. The UI paths cast it
	 * to Activity.
	 */
	private android.content.Context _context;
	/**
	 * Set once by getLanveriaData and reused by displayAct to build the list request.
	 */
	private LanveriaData lanveria_data = null;

	/**
	 * Publishes the context to StaticParams, records the screen size before any view is built, and
	 * constructs a FileCache with the context; that FileCache object is not kept here.
	 */
	public LanveriaAPI(android.content.Context _context) {
		this._context = _context;
		StaticParams._context = this._context;
		initScreenData();
		new FileCache(this._context);
	}

	public static LanveriaAPI getInstance(android.content.Context _context) {// 来控制BoyaaAPI实例对象的唯一性：懒汉式
		if (instance == null) {
			synchronized (LanveriaAPI.class) {// 确保在多线程环境中实现单例化
				if (instance == null) {
					instance = new LanveriaAPI(_context);
				}
			}
		}
		return instance;
	}

	/**
	 * The context is replaced only when LanveriaData is first created. Later calls return the
	 * existing object and leave _context unchanged.
	 */
	public LanveriaData getLanveriaData(android.content.Context _context) {
		if (lanveria_data == null) {
			synchronized (LanveriaData.class) {
				if (lanveria_data == null) {
					// The returned object keeps the first caller's context; its data fields are
					// static, so they are shared regardless.
					lanveria_data = new LanveriaData(_context);
					this._context = _context;
				}
			}
		}
		return lanveria_data;
	}

	public void showWeb(String _URL) {
		// Opens the given URL in a JumpTestWebView dialog on the current context; no network check
		// is made here.
		JumpTestWebView test = new JumpTestWebView(_context, _URL);
		test.show();
	}

	// ****************** 活动中心的入口 ***********************//

	public void display(Activity act) {
		// Without a network connection only a toast is shown and no state changes.
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		// Repeated taps caught by TimeUtil.isFastClick(800) return here, before the service state
		// or the click flag are touched.
		if (TimeUtil.isFastClick(800)) {
			return;
		}
		// Re-applies the current server choice before the SDK starts.
		StaticParams.CutService(StaticParams.service_cut);
		try {
			if (!StaticParams.has_click_center) {// 未点击过活动中心时才启动
				// The flag is set before startSDK, so a second display call logs and returns; in
				// this class it is cleared again only by the catch below or by
				// LanveriaData.cut_service.
				StaticParams.has_click_center = true;
				MainView.startSDK(act);
			} else {
				LogUtil.d(TAG, "已经点击过活动中心");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "进入活动中心产生异常");
			// Clearing the flag after a failure lets the next display call try again.
			StaticParams.has_click_center = false;
			return;
		}
	}

	// *展示指定id的单个活动接口
	public void displayAct(final String act_id) {
		// Fails fast with a toast when offline, before any shared state is touched.
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		StaticParams.act_id = act_id;
		StaticParams.activityContext = _context;
		AnimManager.getInstance().clear();
		// CutService resets the two prefixes, which came from the same server, and nothing here
		// fetches them again: they are kept.
		String center_image_address = StaticParams.Center_Image_Address;
		String button_address = StaticParams.Button_Address;
		StaticParams.CutService(StaticParams.service_cut);
		StaticParams.Center_Image_Address = center_image_address;
		StaticParams.Button_Address = button_address;
		// Emptied so the lookup after this fetch sees only ids from this response.
		StaticParams.actid_action_mapping.clear();

		// Stored in StaticParams.loadingDialog so the failure callbacks, including the one in
		// InitHuodongData, can change its text.
		final ProgressDialog progressDialog = new ProgressDialog(_context);
		progressDialog.setMessage(StaticParams.loading);
		StaticParams.loadingDialog = progressDialog;

		// Without getLanveriaData having been called, nothing is fetched and the dialog is built but
		// never shown.
		if (lanveria_data != null) {
			// The request URL is the stored base followed by the newapi JSON from getAPIUrl and
			// the identify and sdkversion suffix from getSerializeUrl; the same string is the key
			// under which the response is cached.
			StaticParams.huodong_data_url = StaticParams.huodong_data_url + lanveria_data.getAPIUrl()
					+ lanveria_data.getSerializeUrl();
			final String url = StaticParams.huodong_data_url;
			LogUtil.d(TAG, "diaplayAct - 活动中心的列表数据 - 访问地址:" + url);
			progressDialog.show();
			// The fetch runs on the shared thread pool; its callbacks run wherever
			// NetWorkJsonLoaderTask calls them, so UI work is posted with runOnUiThread.
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(final JSONObject huodong_jsonData) {
							// On a null response the method returns with the dialog still showing.
							if (huodong_jsonData == null || "".equals(huodong_jsonData)) {
								LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
								return;
							} else {
								// The response replaces the shared list data and CDN value, so
								// later readers see this fetch rather than the one from finish.
								StaticParams.huodong_jsonData = huodong_jsonData;
								StaticParams.CDN = huodong_jsonData.optString("cdn");
								LogUtil.d(LanveriaAPI.TAG, "displayAct - 活动中心的列表数据 - 预取成功:"
										+ huodong_jsonData.toString());
							}
							// The mapping is rebuilt here, before the UI-thread lookup below reads
							// it.
							StaticParams.jsonMapCache.put(url, huodong_jsonData);
							LanveriaData.dealToMapping(huodong_jsonData);
							((Activity) _context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 预取完毕后，根据id提取json数据,
									if (StaticParams.actid_action_mapping.containsKey(act_id)) {
										// Found: the dialog is closed and cleared from
										// StaticParams before the action runs, so late failure
										// callbacks no longer touch it.
										progressDialog.dismiss();
										StaticParams.loadingDialog = null;
										LogUtil.d(TAG,
												"进入指定活动:数据为:"
														+ StaticParams.actid_action_mapping
																.toString());
										JSONObject temp_json = StaticParams.actid_action_mapping
												.get(act_id);
										// 活动对象创建成功后统一跳转
										BaseActionHelper.applyAction(new BaseAction(temp_json));
									} else {
										LogUtil.d(TAG, "无此指定的活动");
										// Not found: the dialog stays open and after 2000 ms its
										// text changes to the network error message; the Handler
										// is created on the UI thread, so the delayed task runs
										// there.
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (StaticParams.loadingDialog != null) {
													StaticParams.loadingDialog
															.setMessage("网络异常,请退出重试!");
												}
											}
										}, 2000);
									}
								}
							});
						}

						@Override
						public void loadedFailed(String msg) {
							// A failed fetch leaves the dialog open and only changes its message.
							if (StaticParams.loadingDialog != null) {
								StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
							}
						}
					});
			ThreadPoolFactory.getThreadPool().execute(task);
		}
	}

	// *****************强推定制接口*********************//
	/**
	 * 1、设置关闭按钮距离弹窗边框的距离
	 * 
	 * @param related_framePadding_data
	 *            距离边框的距离
	 */
	public void set_related_framePadding(float related_framePadding_data) {
		StaticParams.set_related_framePadding_data = related_framePadding_data;
	}

	/**
	 * 2、设置关闭按钮的宽度高度
	 * 
	 * @param related_buttonSideLength
	 *            按钮边长
	 */
	public void set_related_buttonSideLength(int related_buttonSideLength) {
		StaticParams.set_related_buttonSideLength = related_buttonSideLength;
	}

	/**
	 * 3、设置按钮距离顶部以及右部的边距
	 * 
	 * @param related_cancelButton_data
	 *            按钮的边距
	 */
	public void set_related_buttonMargin(float related_cancelButton_data) {
		StaticParams.set_related_cancelButton_data = related_cancelButton_data;
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param related_bgColor
	 *            设置背景颜色的String值
	 */
	public void set_related_backgroundColor(String related_bgColor) {
		// A value containing '#' anywhere is stored as is; otherwise one is put in front, so
		// "ff0000" becomes "#ff0000". A null argument throws NullPointerException.
		if (related_bgColor.contains("#")) {
			StaticParams.set_related_bgColor = related_bgColor;
			LogUtil.d(TAG, "直接解析到背景颜色数据为:" + related_bgColor);
		} else {
			StaticParams.set_related_bgColor = '#' + related_bgColor;
			LogUtil.d(TAG, "解析到背景颜色数据为:" + StaticParams.set_related_bgColor);
		}
	}

	/**
	 * 设置强推是否拦截系统的返回事件
	 * 
	 * @param open_related_block
	 *            If set true,this param can block back key event
	 */
	public void set_related_openBlock(boolean open_related_block) {
		StaticParams.open_related_block = open_related_block;
	}

	/**
	 * 强推接口
	 */
	public void displayRelated() {
		// Defaults: display mode 1 and true for the back flag passed on to JumpRelatedView.
		displayRelated_CheckSizeAndFrame(1, true);
	}

	/**
	 * 强推接口
	 * 
	 * @param num
	 *            显示方式
	 */
	public void displayRelated(int num) {
		displayRelated_CheckSizeAndFrame(num, true);
	}

	/**
	 * 强推接口
	 * 
	 */
	public void displayRelated(int num, boolean is_need_chickback) {
		displayRelated_CheckSizeAndFrame(num, is_need_chickback);
	}

	/**
	 * width、height：显示宽高，按钮边长默认为60
	 */
	public void displayRelated(int width, int height) {
		displayRelated_CheckSetAndFrame(width, height, 60, true);
	}

	/**
	 * 
	 * width、height：显示宽高，按钮边长默认为60
	 */
	public void displayRelated(int width, int height ,boolean is_need_back) {
		displayRelated_CheckSetAndFrame(width, height, 60, is_need_back);
	}
	
	/**
	 * 
	 * width、height：显示宽高
	 * margin_top：此时显示为按钮大小
	 */
	public void displayRelated(int width, int height, int margin_top) {
		displayRelated_CheckSetAndFrame(width, height, margin_top, true);
	}

	
	/**
	 * 
	 * width、height：显示宽高
	 * margin_top：此时显示为按钮大小
	 */
	public void displayRelated(int width, int height, int margin_top ,boolean is_need_back) {
		displayRelated_CheckSetAndFrame(width, height, margin_top, is_need_back);
	}

	/**强推三种方式实现核心处理(1-3)
	 * @param num
	 * @param is_need_back
	 */
	private void displayRelated_CheckSizeAndFrame(final int num, boolean is_need_back) {
		// Order shared by the mode-based overloads: apply the service choice, check the network,
		// clear animations, then decide from the push data prefetched by finish.
		LogUtil.d(TAG, "进入给定size的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			AnimManager.getInstance().clear();
			// has_related_data becomes true only after finish's push fetch finds a url in
			// act_push; until then each call reports showFailed and clears the related cache.
			if (StaticParams.has_related_data) {
				LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);
				// Loads today's date and the stored count for this push, which isLimitedPush
				// compares next.
				getLimitPushData();
				// isLimitedPush also writes the new count, so a call that passes the check is
				// counted before the view is created.
				if (isLimitedPush()) {
					LogUtil.d(TAG, "弹窗被限制");
					if (StaticParams.relatedShowCallBack != null) {
						StaticParams.relatedShowCallBack
								.showFailed("related is be limit because the time of display");
					}
					return;
				} else if (StaticParams.related_webview_url != null) {
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					// The cast needs _context to be an Activity; any exception here, a
					// ClassCastException included, goes to the catch and is reported through
					// showFailed.
					new JumpRelatedView((Activity) _context,num,is_need_back).show();
					return;
				}
			} else {
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if (StaticParams.relatedShowCallBack != null) {
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (StaticParams.relatedShowCallBack != null) {
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}

	}

	/**强推四种方式实现核心处理(4-7)
	 * @param width
	 * @param height
	 * @param margin_top
	 * @param is_need_back
	 */
	private void displayRelated_CheckSetAndFrame(final int width,
			final int height, final int margin_top, boolean is_need_back) {
		// Same steps as the mode-based path; only the JumpRelatedView constructor differs, taking
		// width, height and the button size passed in as margin_top.
		LogUtil.d(TAG, "进入给定宽高以及按钮边长的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			AnimManager.getInstance().clear();
			if (StaticParams.has_related_data) {
				LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);
				getLimitPushData();
				if (isLimitedPush()) {
					LogUtil.d(TAG, "弹窗被限制");
					if (StaticParams.relatedShowCallBack != null) {
						StaticParams.relatedShowCallBack
								.showFailed("related is be limit because the time of display");
					}
					return;
				} else if (StaticParams.related_webview_url != null) {
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					new JumpRelatedView((Activity) _context, width,
							height, margin_top,is_need_back).show();
					return;
				}
			} else {
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if (StaticParams.relatedShowCallBack != null) {
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (StaticParams.relatedShowCallBack != null) {
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}
	}

	// -*****************接口回调*********************//

	/**
	 * Clear buffer files
	 */
	public void clearCache() {
		FileCache.getInstance().clear(_context);
	}

	public void clearRelatedCache(){
		FileCache.getInstance().clearRelatedCache();
	} 
	/**
	 * Despite the get prefix, these methods store the callback in StaticParams; a later call
	 * replaces the earlier callback.
	 */
	public void getCloseCallBack(CloseCallBack _getCloseCallBack) {
		StaticParams.allCloseCallBack = _getCloseCallBack;
	}

	public void getRelatedCloseCallBack(CloseCallBack relatedCloseCallBack) {
		StaticParams.relatedCloseCallBack = relatedCloseCallBack;
	}

	public void getRelatedFinishCallBack(GetRelatedCallBack _getRelatedCallBack) {
		LogUtil.d(TAG, "设置了强推回调");
		// relatedDataCallBack.finish is called on the UI thread once finish's push fetch has
		// parsed act_push.
		StaticParams.relatedDataCallBack = _getRelatedCallBack;
	}

	public void getRelatedShowCallBack(GetRelatedShowCallBack relatedShowCallBack) {
		LogUtil.d(TAG, "设置了强推成功失败的回调");
		// relatedShowCallBack receives showFailed from both displayRelated paths when the push is
		// limited, has no data, or throws.
		StaticParams.relatedShowCallBack = relatedShowCallBack;
	}

	public void dismiss() {
		MainView.closeSDK();
	}

	public void set_close_by_oneClick(boolean is_close_by_onClick) {
		StaticParams.is_close_by_onClick = is_close_by_onClick;
	}

	public void set_huodong_isSDK_back(boolean huodong_isSDK_back) {
		StaticParams.huodong_isSDK_back = huodong_isSDK_back;
	}

	/**
	 * 设置没有item数据时提示字体的颜色
	 */
	public void set_center_noItem_textColor(String no_list_data_text_color) {
		// Same rule as the background colour: a '#' is added in front unless the value already
		// contains one.
		if (no_list_data_text_color.contains("#")) {
			StaticParams.no_list_data_text_color = no_list_data_text_color;
		} else {
			StaticParams.no_list_data_text_color = "#" + no_list_data_text_color;
		}
		LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:" + StaticParams.no_list_data_text_color);
	}

	/**
	 * Core object for obtaining and Settings
	 */
	public static class LanveriaData {
		/**
		 * These fields are static, so every LanveriaData instance, including the temporary ones made
		 * below, sees the values set through any instance. token starts as "", so it adds nothing
		 * until setHashMap is called.
		 */
		private static String appid, skin, secret_key, url, mid, version, api,
				sitemid, channeID, token = "", usertype, deviceno;
		/**
		 * Used for network state and the UI-thread casts; short-lived instances made with the same
		 * context share the same static fields.
		 */
		private Context _context;

		/**
		 * Private, so outside code gets its instance only through LanveriaAPI.getLanveriaData.
		 */
		private LanveriaData(Context _context) {
			this._context = _context;
		}

		/**
		 * Get acticity interface address
		 * 
		 * @return String
		 */
		// *************************获取API接口地址********************************************/
		public String getHuodongUrl() {
			return StaticParams.huodong_data_url;
		}

		private String getHuodongCountUrl() {

			return StaticParams.count_url;
		}

		private String getPHPUrl() {

			return StaticParams.SendPHPUrl;
		}

		public String getAPIUrl() {
			// Each non-null field adds a "key":"value", pair; channeID is sent under the key appid
			// and usertype under sid, and token contributes the preformatted pairs from
			// setHashMap.
			String tempApiString = "newapi={";
			if (mid != null)
				tempApiString += "\"mid\":\"" + mid + "\",";
			if (api != null)
				tempApiString += "\"api\":\"" + api + "\",";
			if (skin != null)
				tempApiString += "\"skin\":\"" + skin + "\",";
			if (version != null)
				tempApiString += "\"version\":\"" + version + "\",";
			if (sitemid != null)
				tempApiString += "\"sitemid\":\"" + sitemid + "\",";
			if (channeID != null)
				tempApiString += "\"appid\":\"" + channeID + "\",";
			if (usertype != null)
				tempApiString += "\"sid\":\"" + usertype + "\",";
			if (deviceno != null)
				tempApiString += "\"deviceno\":\"" + deviceno + "\",";
			if (token != null)
				tempApiString += token;
			// networkstate and osversion are always added, so there is always a trailing comma for
			// the substring below to cut.
			tempApiString += "\"networkstate\":\""
					+ StaticParams.getNetWorkAccess(_context) + "\",";
			tempApiString += "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";
			// Example: with only mid set to 7 and an empty token the result is
			// newapi={"mid":"7","networkstate":"N","osversion":"V"}, where N and V are the runtime
			// values.
			tempApiString = tempApiString.substring(0,
					tempApiString.length() - 1);
			tempApiString += "}";
			// Also stored in StaticParams.APIUrl; InitPreUrl reads that field without calling this
			// method, so it depends on an earlier call such as the one in InitHuodongData.
			StaticParams.APIUrl = tempApiString;

			return tempApiString;

		}

		private String getMd5() {

			// A plain query string, not a hash: getSerializeUrl appends the secret key and hashes
			// the whole. appid comes from StaticParams, and a null field appears as the text null
			// through string concatenation.
			String temps = "appid=" + StaticParams.appid + "&mid=" + mid + "&api=" + api
					+ "&version=" + version + "&sitemid=" + sitemid + "&sid="
					+ usertype + "&deviceno=" + deviceno;

			return temps;
		}

		private String getSendPHPUrl() {
			String PHP_str = "param={";

			if (mid != null)
				PHP_str += "\"mid\":\"" + mid + "\",";
			if (api != null)
				PHP_str += "\"Client\":\"" + api + "\",";
			if (version != null)
				PHP_str += "\"version\":\"" + version + "\",";
			if (sitemid != null)
				PHP_str += "\"sitemid\":\"" + sitemid + "\",";
			if (channeID != null)
				PHP_str += "\"appid\":\"" + channeID + "\",";
			if (usertype != null)
				PHP_str += "\"sid\":\"" + usertype + "\",";
			PHP_str += "\"deviceno\":\""
					+ StaticParams.getDeviceNo(_context) + "\",";
			PHP_str += "\"lang\":\"" + Lang.getLang() + "\",";
			if (token != null)
				PHP_str += token;
			PHP_str += "\"networkstate\":\""
					+ StaticParams.getNetWorkAccess(_context) + "\",";
			PHP_str += "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";
			PHP_str = PHP_str.substring(0, PHP_str.length() - 1);
			PHP_str += "}";

			return PHP_str;
		}

		// *************************获取API接口地址********************************************/

		public String getSerializeUrl() {
			// identify is the MD5 of the getMd5 string followed by StaticParams.secret_key, so any
			// change to the field names or order in getMd5 changes this value.
			String temp = getMd5() + StaticParams.secret_key;
			temp = MD5Util.md5(temp);
			temp = "&identify=" + temp;
			String serBuffer = temp + "&sdkversion="
					+ StaticParams.sdkversion;

			// The suffix is stored in StaticParams.serializeUrl as well as returned.
			return StaticParams.serializeUrl = serBuffer;

		}

		public void setHashMap(HashMap<String, String> parames) {
			// A null map leaves the previous token. Each entry becomes "key":"value", with a
			// trailing comma, matching the pairs getAPIUrl writes; HashMap iteration decides their
			// order.
			if (parames != null) {
				StringBuffer sb = new StringBuffer();
				Iterator<Map.Entry<String, String>> iter = parames.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey().toString();
					// A null key or value throws NullPointerException at toString.
					String val = entry.getValue().toString();
					sb.append("\"" + key + "\":\"" + val + "\",");
				}
				token = sb.toString();
				// Spaces are removed from the whole token, values included, so an entry nick with
				// value "a b" ends up as "nick":"ab",.
				token = token.replaceAll(" ", "");
			}

		}

		public void set_wx_appid(String wx_appid) {
			StaticParams.WX_APP_ID = wx_appid;
		}

		public void set_qq_appid(String qq_appid) {
			StaticParams.QQ_API_ID = qq_appid;
		}
		
		public void set_wb_appid(String wb_appkey) {
			StaticParams.WB_APP_ID = wb_appkey;
		}

		public void set_product_id(String pro_id) {
			StaticParams.PRO_ID = pro_id;
		}

		public void set_user_ip(String ip) {
			StaticParams.USER_IP = ip;
		}

		public void set_alipay_info(String partner, String seller_id) {
			StaticParams.ALIPAY_INFO = "partner=" + partner + "&seller_id="
					+ seller_id;
		}

		public void set_qqshare_callback(boolean is_need_qqshare_callback) {
			StaticParams.is_need_qqshare_callback = is_need_qqshare_callback;
		}

		/**
		 * Assigning through this writes the shared static field; most setters also mirror the
		 * value into StaticParams, where other code reads it.
		 */
		public void setAppid(String appid) {
			this.appid = appid;
			StaticParams.appid = appid;
		}

		public void setSkin(String skin) {
			this.skin = skin;
			StaticParams.skin = skin;
		}

		public void setSecret_key(String secret_key) {
			this.secret_key = secret_key;
			StaticParams.secret_key = secret_key;
		}

		public void setUrl(String url) {
			this.url = url;
			StaticParams.url = url;
		}

		public void setMid(String mid) {
			this.mid = mid;
			StaticParams.mid = mid;
		}

		public void setVersion(String version) {
			this.version = version;
			StaticParams.version = version;
		}

		public void setApi(String api) {
			this.api = api;
			StaticParams.api = api;
		}

		public void setChanneID(String channeID) {
			// channeID is kept only here, not in StaticParams; getAPIUrl sends it under the key
			// appid.
			this.channeID = channeID;
		}

		public void setSitemid(String sitemid) {
			this.sitemid = sitemid;
			StaticParams.sitemid = sitemid;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
			StaticParams.usertype = usertype;
		}

		public void setDeviceno(String deviceno) {
			this.deviceno = deviceno;
			StaticParams.deviceno = deviceno;
		}

		public void isDebug(boolean isdebug) {
			StaticParams.isDebug = isdebug;
		}

		public void set_language(int language_type) {
			StaticParams.language_type = language_type;
			StaticParams.CutLanguge(StaticParams.language_type);
		}

		/**
		 * 切换服务器接口
		 * 
		 * @param service
		 */
		public void cut_service(int service) {
			// Switching server also clears has_click_center, so the next display call starts the
			// SDK again.
			StaticParams.CutService(service);
			StaticParams.has_click_center = false;
		}

		public void set_lua_class(String call_lua) {
			StaticParams.call_lua = call_lua;
		}

		public void set_lua_method(String call_lua_method) {
			StaticParams.call_lua_method = call_lua_method;
		}

		public void set_lua_initData_method(String call_lua_initdata_method) {
			StaticParams.call_lua_initdata_method = call_lua_initdata_method;
		}

		public void set_current_lua_type(String current_calllua_type) {
			StaticParams.current_calllua_type = current_calllua_type;
		}

		/*
		 * 设置代理,以代理的方式去获取数据
		 */
		public void setProxy(String proxyHost, int proxyPort,
				String appliactionName) {
			// An empty host, or a port of zero or less, turns off both proxy flags and clears the
			// WebView proxy under the previously stored application name, then returns.
			if (proxyHost == null || proxyHost.equals("")) {
				StaticParams.isNeedHttpProxy = false;
				StaticParams.isNeedWebViewProxy = false;
				System.out.println("proxyHost setting is failed");
				WebViewProxy.clearWebViewProxy(_context, StaticParams.webview_applicationName);
				return;
			}
			if (proxyPort == 0 || proxyPort < 0) {

				StaticParams.isNeedHttpProxy = false;
				StaticParams.isNeedWebViewProxy = false;
				System.out.println("proxyPort setting is failed");
				WebViewProxy.clearWebViewProxy(_context, StaticParams.webview_applicationName);
				return;
			}
			// A valid host and port enable the same proxy for HTTP requests and the WebView;
			// finish's push fetch uses the HTTP proxy only while service_cut is 0.
			StaticParams.http_proxyHost = proxyHost;
			StaticParams.http_proxyPort = proxyPort;
			StaticParams.isNeedHttpProxy = true;

			StaticParams.webview_proxyPort = proxyPort;
			StaticParams.webview_proxyHost = proxyHost;
			StaticParams.webview_applicationName = appliactionName;
			StaticParams.isNeedWebViewProxy = true;

		}

		// ******************** 校验初始化参数并预取数据；反射获取lua接口值 ***********************//
		public void finish() throws Exception {
			// Required fields are checked in this order and the first null one throws; skin,
			// deviceno and token are optional.
			if (appid == null) {
				throw new Exception("appid不能为空");
			}
			if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			}
			if (url == null) {
				throw new Exception("url正式地址不能为空");
			}
			if (mid == null) {
				throw new Exception("mid不能为空");
			}
			if (api == null) {
				throw new Exception("api不能为空");
			}
			if (version == null) {
				throw new Exception("version不能为空");
			}
			if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			}
			if (channeID == null) {
				throw new Exception("channeID不能为空");
			}
			if (usertype == null) {
				throw new Exception("usertype不能为空");
			}
			/*
			 * 活动中心数据预取文件
			 */
			InitHuodongData();
			/*
			 * 活动中心强推数据进行预取
			 */
			if (!StaticParams.has_get_related) {
				// has_get_related turns true only after a 200 response, so a failed push fetch is
				// tried again on the next finish call.
				new Thread() {

					public void run() {
						HttpURLConnection conn = null;
						String url = null;
						try {

							// Uses the same newapi and identify parts as the list request on the
							// push base URL; the full string is also the cache key below.
							url = StaticParams.related_data_url
									+ getAPIUrl() + getSerializeUrl();
							URL urlUrl = new URL(url);
							// The proxy applies here only when enabled and service_cut is 0;
							// otherwise a direct connection is opened.
							if (StaticParams.isNeedHttpProxy
									&& StaticParams.service_cut == 0) {
								conn = HttpProxy.getProxyHttpUrlConnection(
										urlUrl, StaticParams.http_proxyHost,
										StaticParams.http_proxyPort);
							} else {
								conn = (HttpURLConnection) urlUrl
										.openConnection();
							}
							conn.setRequestMethod("GET");
							LogUtil.d("活动中心的强推数据 - 访问地址：",
									StaticParams.related_data_url
											+ getAPIUrl() + getSerializeUrl());
							// Any status other than 200 skips parsing and leaves the earlier push
							// state as it was.
							if (conn.getResponseCode() == 200) {
								JSONObject activity_json;
								StaticParams.has_get_related = true;
								// The body is decoded with the platform default charset, which is
								// UTF-8 on Android.
								byte[] data_byte = IOUtil
										.convertIsToByteArray(conn.getInputStream());
								String json_str = new String(data_byte);
								activity_json = new JSONObject(json_str);
								StaticParams.jsonMapCache.put(url,
										activity_json);//
								/*
								 * 获取活动数量,首次要进行解析，这部分数据从强推数据中提前分离出来
								 */

								getHuodongCount(activity_json);

								// Push state is reset before parsing, so a response without a
								// usable act_push leaves has_related_data false; act_cmpush below
								// can still set the url.
								StaticParams.related_webview_url = null;
								StaticParams.has_related_data = false;
								try {

									// get throws JSONException when act_push is missing, ending
									// this block in its catch, and getJSONObject throws when it is
									// not an object; appid 9300 skips the block.
									if (activity_json.get("act_push")
											.toString().length() > 0
											&& !"9300"
													.equalsIgnoreCase(StaticParams.appid)) {

										JSONObject act_push = activity_json
												.getJSONObject("act_push");
										LogUtil.d("活动中心的强推数据 - 内容",
												act_push.toString());
										if (act_push.has("url")) {
											StaticParams.has_related_data = true;// 表示有数据可以进行强推
											// The url gets "&appid=", the appid and a closing "&",
											// so a url X with appid 10 becomes X&appid=10&.
											StaticParams.related_webview_url = act_push
													.getString("url")
													+ "&appid="
													+ StaticParams.appid + "&";// 获取相对地址
											LogUtil.d("LanveriaAPI",
													"获取到的强推前缀地址:"
															+ StaticParams.related_webview_url);
										}
										// Only a non-blank act_poster sets abs_act_poster; a blank
										// one leaves the earlier value and a read error clears it.
										if (act_push.has("act_poster")) {
											try {
												String act_poster = act_push
														.getString("act_poster");
												if (null != act_poster
														&& !act_poster.trim()
																.equals("")) {
													StaticParams.abs_act_poster = act_poster;
													LogUtil.d(
															"LanveriaAPI",
															"地方棋牌广告强推");
												}

											} catch (Exception e) {
												StaticParams.abs_act_poster = null;
												
											}
											

										}
										
										// rate is reset to 0 first; a non-numeric rate throws
										// NumberFormatException into the outer catch, skipping
										// actid, the callback and act_image.
										StaticParams.act_push_rate = 0;
										if (act_push.has("rate")) {
											StaticParams.act_push_rate = Integer
													.parseInt(act_push
															.getString("rate"));// 获取限制显示总个数
											LogUtil.d(
													"LanveriaAPI",
													"act_push_rate:"
															+ StaticParams.act_push_rate);
										}

										StaticParams.related_act = null;
										StaticParams.act_push_id = null;
										// actid both sets the jump target and names the limit file
										// appid_actid that getLimitPushData reads.
										if (act_push.has("actid")) {
											StaticParams.related_act = act_push
													.getString("actid");// 获取跳转活动id
											StaticParams.act_push_id = act_push
													.getString("actid");// 获取限制显示标示id
											LogUtil.d(
													"LanveriaAPI",
													"related_act:"
															+ StaticParams.related_act);// 获取跳转活动id
											LogUtil.d(
													"LanveriaAPI",
													"act_push_id:"
															+ StaticParams.act_push_id);// 获取限制显示标示id
										}
										((Activity) _context)
												.runOnUiThread(new Runnable() {

													// Runs after url, rate and actid are set, so
													// displayRelated called from the callback sees the
													// parsed values.
													@Override
													public void run() {
														LogUtil.d(LanveriaAPI.TAG,
																"判断强推回调");
														if (StaticParams.relatedDataCallBack != null) {
															LogUtil.d(
																	LanveriaAPI.TAG,
																	"对象不为空,执行强推回调");
															StaticParams.relatedDataCallBack
																	.finish();
														} else {
															LogUtil.d(
																	LanveriaAPI.TAG,
																	"回调对象为空");
														}
													}
												});
										/*
										 * 将act_image数据封装后通过反射传给lua
										 */

										if (act_push.has("act_image")) {// 写入lua
											// Wraps the act_image value as
											// {"target":"act_image","src":value} and hands its
											// text to the configured Lua bridge.
											JSONObject main_Data = new JSONObject(
													"{\"target\":\"act_image\",\"src\":\""
															+ act_push
																	.getString("act_image")
															+ "\"}");
											try {
												// call_lua must name a class with an accessible
												// no-argument constructor and call_lua_method a
												// public method taking two Strings; the first
												// argument is current_calllua_type. Any failure is
												// only printed.
												Class<?> cut_lua_class = Class
														.forName(StaticParams.call_lua);// 获取当前进入的游戏的class
												Method temp_method = cut_lua_class
														.getMethod(
																StaticParams.call_lua_method,
																String.class,
																String.class);// 获取当前进入的游戏class类中的有接收2个string参数的方法
												Object ob = cut_lua_class.newInstance();
												// 返回一个该类的实例
												Object pass_str_data = main_Data
														.toString();
												temp_method.invoke(
														ob,
														StaticParams.current_calllua_type,
														pass_str_data);

											} catch (Exception e) {
												e.printStackTrace();
											}

										}

									} else {
										LogUtil.d("LanveriaAPI", "act_push无强推数据");
									}
								} catch (Exception e) {
									LogUtil.d("act_push强推异常日志", "");
									e.printStackTrace();
								}

								try {
									// act_cmpush is read separately; a missing key ends in its own
									// catch without undoing the act_push results.
									if (activity_json.get("act_cmpush").toString()
											.length() > 0) {
										JSONArray act_cmpush_array = activity_json
												.getJSONArray("act_cmpush");
										if (act_cmpush_array.length() > 0) {
											// Only the first element is used; its url replaces any
											// act_push url, but has_related_data is not changed
											// here.
											JSONObject act_push = act_cmpush_array
													.getJSONObject(0);
											LogUtil.d("四川麻将强推",
													act_push.toString());
											if (act_push.has("url")) {
												StaticParams.related_webview_url = act_push
														.getString("url")
														+ "&appid="
														+ StaticParams.appid
														+ "&";
											}

											try {
												Class<?> cut_lua_class = Class
														.forName(StaticParams.call_lua);// 获取当前进入的游戏的class
												Method temp_method = cut_lua_class
														.getMethod(
																StaticParams.call_lua_method,
																String.class,
																String.class);// 获取当前进入的游戏class类中的有接收2个string参数的方法
												Object ob = cut_lua_class.newInstance();
												// 返回一个该类的实例
												Object pass_str_data = act_push
														.toString();
												temp_method.invoke(
														ob,
														StaticParams.current_calllua_type,
														pass_str_data);

											} catch (Exception e) {
												e.printStackTrace();
											}
											// related_act becomes the element's act value, or an
											// empty string when absent.
											StaticParams.related_act = act_push.optString("act");
										}
									} else {
										LogUtil.d("LanveriaAPI", "act_cmpush无强推数据");
									}
								} catch (Exception e) {
									LogUtil.d("act_cmpush强推异常日志", "");
									e.printStackTrace();
								}

							}
						} catch (Exception e) {
							LogUtil.d("强推异常日志", "");
							e.printStackTrace();
						} finally {
							// The connection is closed whether parsing succeeded or threw.
							if (conn != null) {
								conn.disconnect();
							}
						}
						return;
					}
				}.start();
			}
			/*
			 * 活动中心本地布局资源和icon图标文件预取
			 */
			InitPreUrl();
		}

		// 从map取出指定的action
		private static void dealToMapping(JSONObject activity_json) {
			// Adds each actList entry's action object to actid_action_mapping under its act_id;
			// callers clear the map first, a later duplicate id overwrites an earlier one, and a
			// missing act_id gives the key "".
			JSONObject temp = null;
			// A missing or empty actList adds nothing.
			JSONArray temp_action = activity_json.optJSONArray("actList");
			if (temp_action != null && temp_action.length() > 0) {
				for (int i = 0; i < temp_action.length(); i++) {
					// optJSONObject(i) returns null for an element that is not an object, and the
					// chained call then throws.
					temp = temp_action.optJSONObject(i).optJSONObject("action");
					if (temp == null || "".equals(temp)) {
						LogUtil.d("LanveriaAPI",
								"活动中心的列表数据 - dealToMapping取action错误");
						continue;
					} else {
						String act_id = temp.optString("act_id");
						StaticParams.actid_action_mapping.put(act_id, temp);
					}

				}
				LogUtil.d("LanveriaAPI", "活动中心的列表数据 - map表:" + StaticParams.actid_action_mapping.toString());
			}

		}

		private void getHuodongCount(JSONObject activity_json) {
			// A fresh instance shares the static fields, so its getAPIUrl gives the same string;
			// the count URL and API string are stored in StaticParams.
			LanveriaData boyaData_count = new LanveriaData(_context);
			StaticParams.huodongCountUrl = boyaData_count.getHuodongCountUrl();
			StaticParams.huodongAPI = boyaData_count.getAPIUrl();
			// Without act_num the count is asked for on its own.
			int act_num = activity_json.optInt("act_num");
			// Example: act_num 5 in the push response sends count 5 at once; otherwise the
			// separate check sends its own act_num, or 0 when it fails.
			if (activity_json.has("act_num")) {
				LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):"
						+ String.valueOf(act_num));
				this.SendLua(act_num);
			} else {
				StaticParams.AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack() {

					@Override
					public void execute(boolean flag, JSONObject act_countJson) {
						if (flag) {
							int act_num = act_countJson.optInt("act_num");
							LogUtil.d("LanveriaAPI",
									"活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):"
											+ String.valueOf(act_num));
							LanveriaData.this.SendLua(act_num);
						} else {
							LanveriaData.this.SendLua(0);
						}
					}
				});
			}

		}

		private void InitPreUrl() {
			// The fetch runs only while either prefix is still unknown.
			if (StaticParams.Button_Address != null
					&& StaticParams.Center_Image_Address != null) {
				return;
			}
			// Uses StaticParams.APIUrl as last built by getAPIUrl, so in finish this must run
			// after InitHuodongData.
			String preLayoutUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
			LogUtil.d("LanveriaAPI", "初始化index地址:" + preLayoutUrl);
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(preLayoutUrl,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(JSONObject jsonData) {
							// optString gives "" when index is missing; indexOf("http") is then -1
							// and the substrings below throw.
							String url = jsonData.optString("index");
							LogUtil.d("LanveriaAPI", "url为:" + url.toString());
							LogUtil.d("LanveriaAPI", "url长度为:" + url.toString().length());
							// Each prefix runs from the first "http" up to, but not including, its
							// marker. Any other index (an assets path, or none) gives none.
							try {
								// Example: index httpA/ns/sdkcenter/activityCenter/i gives httpA/
								// for the center images, httpA/ns/ for the JSON and
								// httpA/ns/sdkcenter/ for buttons. They run in order, so a missing
								// later marker leaves the later prefixes as they were.
								StaticParams.Center_Image_Address = url.substring(
										url.indexOf("http"), url.indexOf("ns/"));
								StaticParams.Center_Image_Address_forJson = url
										.substring(url.indexOf("http"),
												url.indexOf("sdkcenter"));
								StaticParams.Button_Address = url.substring(
										url.indexOf("http"),
										url.indexOf("activityCenter"));
							} catch (StringIndexOutOfBoundsException e) {
								LogUtil.d("LanveriaAPI", "index地址不含前缀:" + url);
							}

							LogUtil.d("LanveriaAPI",
									"获取到的活动中心资源和icon图片前缀:"
											+ StaticParams.Center_Image_Address);
							LogUtil.d("LanveriaAPI", "获取到的button资源前缀:"
									+ StaticParams.Button_Address);

							// Apps with appid 9802 or 9804 skip both the button and layout
							// preloads; appid is non-null after finish's checks.
							if (!StaticParams.appid.equals("9802")
									&& !StaticParams.appid.equals("9804")) {
								// The back button is built once; while StaticParams.back_button is
								// set, this fetch is skipped.
								if (StaticParams.back_button== null) {
									
									if (StaticParams.Button_Address != null
											&& !"".equals(StaticParams.Button_Address)) {
										// Loads page_button.json from the button prefix; the view
										// is built on the UI thread and stored in
										// StaticParams.back_button.
										String button_Json_Url = StaticParams.Button_Address
												+ "page_button.json";
										NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
												button_Json_Url,
												new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

													@Override
													public void loadedSuccess(
															final JSONObject json) {
														LogUtil.d(LanveriaAPI.TAG,
																"获取buttonJson文件成功");
														if (json != null) {
															LogUtil.d(LanveriaAPI.TAG,
																	"获取到buttonJson赋值");
															((Activity) _context)
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			try {
																				HashMap<Integer, View> map = new HashMap<Integer, View>();
																				// ID_VIEW_OPEN_FLAG is false while the back button
																				// is built.
																				StaticParams.ID_VIEW_OPEN_FLAG = false;
																				StaticParams.back_button = new JsonToView()
																						.createViewInternal(
																								_context,
																								json,
																								map,
																								0,
																								false);
																				LogUtil.d(
																						LanveriaAPI.TAG,
																						"返回按钮解析完成");
																			} catch (Exception e) {
																				e.printStackTrace();
																				LogUtil.d(
																						LanveriaAPI.TAG,
																						"JsonToView().createViewInternal() buttonJson erroe");
																			}
																		}
																	});
														}
													}

													@Override
													public void loadedFailed(
															String msg) {
														LogUtil.d(LanveriaAPI.TAG,
																"获取buttonJson失败");
													}
												});
										ThreadPoolFactory.getThreadPool()
												.execute(task);
									}
								}
							}
							
							if (!StaticParams.appid.equals("9802")
									&& !StaticParams.appid.equals("9804")) {
								if (null != url && !"".equals(url)) {// 获取当前布局参数
									LogUtil.d("LanveriaAPI", "活动中心的布局 - 正式地址:" + url);

									// An index without http is an assets path read from the app
									// package; the view is built on the UI thread and not kept
									// here.
									if (!url.contains("http")) {// 从本地文件读取
										final JSONObject json = IOUtil.getAssetJsonFile(_context,url);
										if(null != json){
											
											LogUtil.d("LanveriaAPI", "读取本地文件:"
													+ url);
											
											((Activity) _context).runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													try {
														HashMap<Integer, View> layout_view_mapping = new HashMap<Integer, View>();
														StaticParams.ID_VIEW_OPEN_FLAG = false;
														new JsonToView().createViewInternal(_context, json,
																layout_view_mapping, 0,true);
													} catch (Exception e) {
														e.printStackTrace();
														LogUtil.d("LanveriaAPI", "JsonToView().createViewInternal() erroe"); 
													}
												}
											});
										}
										else{
											LogUtil.d("LanveriaAPI", "预先读取本地布局文件失败");
										}
									} else {
										// A remote index is fetched with NetWorkUtil inside this
										// callback, then built on the UI thread.
										NetWorkUtil netUtil = new NetWorkUtil();
										 final JSONObject json = netUtil.getJSONObjectData(url);
										if (null != json && !"".equals(json)) {
											LogUtil.d("LanveriaAPI", "活动中心的布局 - 数据:"
													+ json.toString());
											((Activity) _context).runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													try {
														HashMap<Integer, View> layout_view_mapping = new HashMap<Integer, View>();
														// ID_VIEW_OPEN_FLAG is true only while the remote
														// layout is built and is reset on success and on
														// failure, so later builds start with it false.
														StaticParams.ID_VIEW_OPEN_FLAG = true;
														new JsonToView().createViewInternal(_context, json,
																layout_view_mapping, 0,true);
														StaticParams.ID_VIEW_OPEN_FLAG = false;
													} catch (Exception e) {
														StaticParams.ID_VIEW_OPEN_FLAG = false;
														e.printStackTrace();
														LogUtil.d("LanveriaAPI", "JsonToView().createViewInternal() erroe"); 
													}
												}
											});
										}
									
										
									}
								}
							}
								
							
							}

						@Override
						public void loadedFailed(String msg) {

						}
					});

			ThreadPoolFactory.getThreadPool().execute(task);
			 
		}

		/*
		 * 活动中心列表数据预取
		 */
		private void InitHuodongData() {
			// Re-applies the service choice and empties the id mapping before the list URL is
			// built, so the map holds only this response's ids.
			StaticParams.CutService(StaticParams.service_cut);
			StaticParams.actid_action_mapping.clear();
			// getAPIUrl here also refreshes StaticParams.APIUrl, which InitPreUrl reads
			// afterwards.
			StaticParams.huodong_data_url = StaticParams.huodong_data_url + getAPIUrl()
					+ getSerializeUrl();
			final String url = StaticParams.huodong_data_url;
			LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 访问地址:" + url);
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(JSONObject huodong_jsonData) {
							// Unlike displayAct, success here only caches and indexes the data;
							// nothing is shown.
							if (huodong_jsonData == null || "".equals(huodong_jsonData)) {
								LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 预取失败");
								return;
							} else {
								StaticParams.huodong_jsonData = huodong_jsonData;
								StaticParams.CDN = huodong_jsonData.optString("cdn");
								LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 预取成功:"
										+ huodong_jsonData.toString());
								
							}
							StaticParams.jsonMapCache.put(url, huodong_jsonData);
							dealToMapping(huodong_jsonData);
						}

						@Override
						public void loadedFailed(String msg) {

							// Only a dialog still held in StaticParams.loadingDialog by displayAct
							// gets the error text.
							if (StaticParams.loadingDialog != null) {
								StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
							}
						}
					});
			ThreadPoolFactory.getThreadPool().execute(task);

		}

		// 向PHP接口发起数据交互检查
		private void SendPHPMessage() {
			new Thread() {

				@Override
				public void run() {

					HttpURLConnection conn = null;

					try {
						LanveriaData boyaData = new LanveriaData(_context);
						URL url = new URL(boyaData.getPHPUrl() + boyaData.getSendPHPUrl());
						if (StaticParams.isNeedHttpProxy) {
							conn = HttpProxy.getProxyHttpUrlConnection(url,
									StaticParams.http_proxyHost, StaticParams.http_proxyPort);
						} else {
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setRequestMethod("GET");
						int flag = conn.getResponseCode();
						LogUtil.d(LanveriaAPI.TAG, "检查确认PHP数据交互:发起交互 - 地址:" + boyaData.getPHPUrl()
								+ boyaData.getSendPHPUrl());
						if (flag == 200) {
							LogUtil.d(LanveriaAPI.TAG, "检查确认PHP数据交互:交互成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}

				}
			}.start();
		}

		// 获取活动数量,并同步到lua层
		private void SendLua(int act_num) {
			try {
				// Builds {"target":"activityNumber","count":N}; count 3 gives
				// {"target":"activityNumber","count":3}.
				JSONStringer jsonStringer = new JSONStringer();
				jsonStringer.object().key("target").value("activityNumber")
						.key("count").value(act_num).endObject();
				// Nothing is sent unless both the class name and the two-argument method name are
				// set.
				if (StaticParams.call_lua != null
						&& StaticParams.call_lua_method != null) {
					Class<?> icClass = Class.forName(StaticParams.call_lua);
					// When an init-data method name is set, the one-argument method gets the JSON
					// and the two-argument one is not called; otherwise the two-argument method
					// gets current_calllua_type and the JSON.
					if (StaticParams.call_lua_initdata_method != null) {
						Method method = icClass.getMethod(
								StaticParams.call_lua_initdata_method,
								String.class);
						Object ob = icClass.newInstance();
						method.invoke(ob, jsonStringer.toString());
						return;
					} else {
						Method method = icClass.getMethod(
								StaticParams.call_lua_method, String.class,
								String.class);
						Object ob = icClass.newInstance();
						method.invoke(ob, StaticParams.current_calllua_type,
								jsonStringer.toString());
					}
				}

			} catch (Exception e) {

				// Reflection failures, such as a missing class or method, are only printed.
				e.printStackTrace();
			}

		}
	}

	// 屏幕分辨率相关设置
	private void initScreenData() {
		// getRealMetrics reports the full display size in pixels, including areas under system
		// bars, for the orientation at construction time.
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		android.view.Display _d = wm.getDefaultDisplay();
		_d.getRealMetrics(dm);
		int width = dm.widthPixels;// 获得屏幕的宽
		int screenHeight = dm.heightPixels;// 获得屏幕的高
		StaticParams.screen_width = width;
		StaticParams.screen_height = screenHeight;
		StaticParams.screen_densityDpi = dm.densityDpi;
		LogUtil.d(TAG, "屏幕参数: 宽:" + StaticParams.screen_width + " 高:" + StaticParams.screen_height + " 密度:" + dm.densityDpi);
	}

	// 限制相关函数
	private boolean isLimitedPush() {
		// Starts as limited, so each branch must clear it; a failed writeToPushFile keeps the push
		// limited.
		boolean isLimited = true;// 表示达到限制
		// All four stored values at zero means getLimitPushData found no file, so the first
		// display is written with count 1.
		if (StaticParams.yearPush == 0 && StaticParams.countPush == 0
				&& StaticParams.monthPush == 0 && StaticParams.dayPush == 0) {
			// 本地第一次存储
			String count = Integer.toString(1);
			String year = Integer.toString(StaticParams.now_year);
			String month = Integer.toString(StaticParams.now_month);
			String day = Integer.toString(StaticParams.now_day);
			String rate = Integer.toString(StaticParams.act_push_rate);
			LogUtil.d("LanveriaAPI", "第一次写入的数据为:" + count + "次" + year + "年" + month
					+ "月" + day + "日" + rate + "记录当前限制总数");
			isLimited = false;
			if (!FileCache.getInstance().writeToPushFile(count,
					year, month, day, rate)) {
				isLimited = true;
			}
		} else {
			// Stored year, month and day must each be no later than today's; one later, such as a
			// stored day of month above today's after a month change, restarts the count at 1. The
			// count is not reset just because a new day began.
			if (StaticParams.yearPush <= StaticParams.now_year
					&& StaticParams.monthPush <= StaticParams.now_month
					&& StaticParams.dayPush <= StaticParams.now_day) {

				// A rate change on the server restarts the count at 1.
				if (StaticParams.ratePush != StaticParams.act_push_rate) {
					LogUtil.d("LanveriaAPI", "强推次数被修改,重新写入第一次");
					String count = Integer.toString(1);
					String year = Integer.toString(StaticParams.now_year);
					String month = Integer.toString(StaticParams.now_month);
					String day = Integer.toString(StaticParams.now_day);
					String rate = Integer.toString(StaticParams.act_push_rate);
					isLimited = false;
					if (!FileCache.getInstance().writeToPushFile(
							count, year, month, day, rate)) {
						isLimited = true;
					}
				} else {
					// Example: rate 3 and stored count 2 writes 3 and allows the push; the next
					// call finds 3, equal to the rate, and refuses. With rate 0 only the very
					// first recorded display is allowed.
					if (StaticParams.countPush == StaticParams.act_push_rate
							|| StaticParams.countPush > StaticParams.act_push_rate) {
						isLimited = true;
					} else {
						int cnt = StaticParams.countPush + 1;
						String count = Integer.toString(cnt);
						String year = Integer.toString(StaticParams.now_year);
						String month = Integer.toString(StaticParams.now_month);
						String day = Integer.toString(StaticParams.now_day);
						String rate = Integer
								.toString(StaticParams.act_push_rate);
						LogUtil.d("LanveriaAPI", "本地记录的强推次数小于平台次数,改写为:" + count + "次"
								+ year + "年" + month + "月" + day + "日" + rate
								+ "总次数");
						isLimited = false;
						if (!FileCache.getInstance().writeToPushFile(
								count, year, month, day, rate)) {
							isLimited = true;
						}
					}
				}
			} else {
				String count = Integer.toString(1);
				String year = Integer.toString(StaticParams.now_year);
				String month = Integer.toString(StaticParams.now_month);
				String day = Integer.toString(StaticParams.now_day);
				String rate = Integer.toString(StaticParams.act_push_rate);
				isLimited = false;
				if (!FileCache.getInstance().writeToPushFile(count,
						year, month, day, rate)) {
					isLimited = true;
				}
			}
		}
		return isLimited;
	}

	private void getLimitPushData() {
		// Fills now_year, now_month and now_day from the device calendar, then reads the stored
		// record that isLimitedPush compares them with.
		Calendar calendar = Calendar.getInstance();
		StaticParams.now_year = calendar.get(Calendar.YEAR);
		StaticParams.now_month = calendar.get(Calendar.MONTH) + 1;// 月份的值为从0开始的
		StaticParams.now_day = calendar.get(Calendar.DAY_OF_MONTH);
		FileCache cache = new FileCache(_context);
		// act_push_id comes from the push fetch; a null id gives the name appid_null through
		// string concatenation.
		String fileName = StaticParams.appid + "_" + StaticParams.act_push_id;
		String buffer = cache.getStringFile(fileName);
		if (buffer == null) {
			StaticParams.yearPush = 0;
			StaticParams.countPush = 0;
			StaticParams.monthPush = 0;
			StaticParams.dayPush = 0;
			StaticParams.ratePush = 0;
			LogUtil.d("LanveriaAPI", "还没有存储强推数据");
			return;
		} else if (buffer != null && buffer.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(buffer);
				// A field that is not a number throws NumberFormatException, which is not caught
				// here and reaches the catch in the displayRelated paths.
				StaticParams.yearPush = Integer.parseInt(jsonObject
						.getString("year"));
				StaticParams.countPush = Integer.parseInt(jsonObject
						.getString("count"));
				StaticParams.monthPush = Integer.parseInt(jsonObject
						.getString("month"));
				StaticParams.dayPush = Integer.parseInt(jsonObject
						.getString("day"));
				StaticParams.ratePush = Integer.parseInt(jsonObject
						.getString("record"));
				LogUtil.d("LanveriaAPI", "获取到的数据为:" + StaticParams.countPush
						+ "次" + StaticParams.yearPush + "年"
						+ StaticParams.monthPush + "月" + StaticParams.dayPush
						+ "日" + StaticParams.ratePush + "上次记录的限制次数");
			} catch (JSONException e) {
				// A missing key or bad JSON keeps the fields that were not yet assigned at their
				// earlier values.
				e.printStackTrace();
				Log.d(TAG, "get the pushData error:" + e.toString());
			}
		}
	}
	
}
