/*
 * Shows an action's web page full screen inside a LanveriaViewDialog and drives it through one
 * Handler. show builds and configures the WebView and loads the address from
 * StaticParams.checkFrameUrl. It then wraps the WebView in a layout chosen by StaticParams flags
 * and the app id, pushes the dialog onto BigViewManager and records this instance in
 * StaticParams.showing_WebDetailView. goBack, close, loadurl and refresh only post messages, so
 * the WebView work happens later on the handler's thread. Every case except NEW_VIEW needs
 * helpWebView, so show must run before any of them.
 */
package com.lanveria.view.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 活动WebView展示
 *
 */
public class JumpWebView{
	public final static String TAG = "JumpWebView";
	/**
	 * Created by show and pushed onto BigViewManager; null until show runs.
	 */
	public LanveriaViewDialog dialog;
	private Context context;
	/**
	 * Passed to StaticParams.checkFrameUrl for the page address, and supplies act_id when the
	 * id-tagged button views are built.
	 */
	public BaseAction action;
	/**
	 * Created in show; every handler case except NEW_VIEW dereferences it, so messages handled
	 * before show would throw.
	 */
	private WebView helpWebView;
	/**
	 * Message codes for handler; the public refresh code 0 shares the same switch, so any new code
	 * must differ from -1 through 3.
	 */
	private static final int NEW_VIEW = -1;
	private final static int HUODONG_GOBACK = 1;
	private final static int HUODONG_CLOSE = 2;
	private final static int HUODONG_CALL_JS = 3;
	public final int HUODONG_WEBVIEW_REFRESH = 0;
	/**
	 * Created only in the back-button layouts of show and null in the plain layout, which is why
	 * NEW_VIEW checks it before adding.
	 */
	public RelativeLayout rela;
	/**
	 * Shared back button taken from StaticParams.back_button and reused across pages; it is
	 * removed from rela on close so a later page can add it again, since a view may have only one
	 * parent.
	 */
	private Button webButton;
    /**
     * Start of the current slow-load window in milliseconds, reset to 0 when progress reaches 100.
     */
    private Long webview_loading_time;
	public View buttonView = null;
	/**
	 * Passed to JsonToView.createViewInternal when the back button is built from JSON.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_VIEW:
				// NEW_VIEW carries the parsed button JSON; a null or empty value means there is
				// nothing to build.
				if (msg.obj == null || "".equals(msg.obj)) {
					LogUtil.d(TAG, "详情页的数据为空");
					return;
				}
				LogUtil.d(TAG, "jumpToWeb数据加载成功,开始解析json文件");
				// 清空"id_view"标记的控件组
				StaticParams.id_view.clear();
				// Records which act the id-tagged views belong to before they are built.
				StaticParams.jump_to_web_act_id = action.act_id;
				try {
					// The flag is raised only around createViewInternal and lowered on both the
					// normal and the exception path, so a failed build does not leave it set for
					// later views.
					StaticParams.ID_VIEW_OPEN_FLAG = true;
					buttonView = new JsonToView().createViewInternal(context, (JSONObject) msg.obj, hashMap, 0,
							false);
					StaticParams.ID_VIEW_OPEN_FLAG = false;
				} catch (Exception e) {
					StaticParams.ID_VIEW_OPEN_FLAG = false;
					e.printStackTrace();
					LogUtil.d(TAG, "jumpToWeb JsonToView().createViewInternal error");
				}
				if (buttonView != null) {
					LogUtil.d(TAG, "返回按钮不为空");
					if(rela != null){
						rela.addView(buttonView);
					}

				}
				break;
			case HUODONG_GOBACK:
				// Goes back only when history exists, clearing the cache, including disk files,
				// before the previous page loads.
				if(helpWebView.canGoBack()){
					helpWebView.clearCache(true);
					helpWebView.goBack();
					helpWebView.clearHistory();

				}
				break;
			case HUODONG_CLOSE:
				// Detaches the shared button, then dismisses whatever is on top of BigViewManager,
				// which is this dialog when nothing else was pushed after show.
				if(webButton != null){
					rela.removeView(webButton);
				}
				if(BigViewManager.getInstance().getTop()!=null){
					BigViewManager.getInstance().getTop().dismissView();
				}
				break;
			case HUODONG_CALL_JS:
				// Re-applies the proxy before each JavaScript call, under the same condition show
				// uses.
				if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0) {
					WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost,
							StaticParams.webview_proxyPort, StaticParams.webview_applicationName);
				}
				// msg.obj is the javascript: URL built by loadurl.
				helpWebView.loadUrl(msg.obj.toString());
				break;
			case HUODONG_WEBVIEW_REFRESH :
				try {
					// Exceptions from reload or the toast are printed and swallowed, so a failed
					// refresh does not escape the handler.
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * True while network images are blocked; onProgressChanged lifts the block once, at 100%, so
	 * text renders before images.
	 */
	private boolean blockLoadingNetworkImage = true;
	/**
	 * context is later cast to Activity for the JavaScript bridge, so it must be an Activity.
	 */
	public JumpWebView(Context context, BaseAction action) {
		this.action = action;
		this.context = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void show() {
		// Opens the first slow-load window before the WebView exists.
		webview_loading_time = System.currentTimeMillis();
		helpWebView = new WebView(context);
		// 通过反射调用setLayerType，改用软件渲染
		try {
			// Looked up at runtime; if the method is missing or the call fails, the exception is
			// only printed and the default layer type is kept.
			Method method = helpWebView.getClass().getMethod("setLayerType",
					new Class[] { Integer.TYPE, Paint.class });
			if (method != null) {
				method.invoke(helpWebView, new Object[] {
						Integer.valueOf(View.LAYER_TYPE_SOFTWARE), null });
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The proxy is set before the first loadUrl so the initial page also goes through it.
		if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0) {
			WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}
		// Final because the callbacks below compare later URLs against it with
		// StaticParams.sameHost.
		final String url = StaticParams.checkFrameUrl(action);
		LogUtil.d(TAG, "webview加载的页面的地址:" + url.toString());
		helpWebView.loadUrl(url);
		long time2 = System.currentTimeMillis();
		LogUtil.d(TAG, "开始加载的时间:" + time2);

		helpWebView.getSettings().setCacheMode(1);
		helpWebView.getSettings().setCacheMode(1);

        WebSettings settings = helpWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);

		// Exposes a Client bound to the hosting Activity to page scripts under the name client;
		// shouldOverrideUrlLoading adds or removes it on each navigation.
		helpWebView.addJavascriptInterface(new Client((Activity) context), "client");

		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);


		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		settings.setDefaultTextEncodingName("utf-8");

		// Downloads are handed to whatever app handles an ACTION_VIEW of the link.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());

		// 为WebView设置回调接收对象
		helpWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "start地址为:" + url);
				super.onPageStarted(view, url, favicon);

			}
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String message;
				switch (error.getPrimaryError()) {
					case SslError.SSL_UNTRUSTED:
						message = "The certificate authority is not trusted.";
						break;
					case SslError.SSL_EXPIRED:
						message = "The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						message = "The certificate Hostname mismatch.";
						break;
					case SslError.SSL_NOTYETVALID:
						message = "The certificate is not yet valid.";
						break;
					case SslError.SSL_DATE_INVALID:
						message = "The date of the certificate is invalid";
						break;
					default:
						message = "A generic error occurred";
				}
				message += " Do you want to continue anyway?";
				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 handler.proceed();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.create().show();
			}

			// Always sends resend, where the default would send dontResend, so returning to a page
			// reached by a form post loads it again.
			public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
				LogUtil.i("resend","是goBack触发的");
				resend.sendToTarget();
				 }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！");
				String mStringWebviewErrorText = StaticParams.webview_network_error_text;
				// App id 1001 differs only in adding a white text color.
				if (StaticParams.appid.equals("1001")) {
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>" + mStringWebviewErrorText + "</p>\"");
				} else {
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>" + mStringWebviewErrorText + "</p>\"");
				}
			}

			// Takes over every navigation: it sets the bridge for the target host, clears history
			// and loads the target itself, returning true so the WebView does not load it a second
			// time.
			public boolean shouldOverrideUrlLoading(WebView view, String to) {
				LogUtil.d(TAG, "是否需要重新加载url");
				// The bridge goes with the page: pages of other hosts load without it.
				if (StaticParams.sameHost(to, url)) {
					view.addJavascriptInterface(new Client((Activity) context), "client");
				} else {
					view.removeJavascriptInterface("client");
				}
				view.clearHistory();
				LogUtil.d(TAG, "重新加载url:" + to);
				view.loadUrl(to);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "onPageFinished------------");
				// Shared flag that a page finished; this class never sets it back to false.
				StaticParams.webview_load_finished = true;
				helpWebView.clearHistory();
				LogUtil.d(TAG,"完成加载页面");

				super.onPageFinished(view, url);
			}
		});
		// 当然我们还可以设置 WebChromeClient 对象
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				LogUtil.d(TAG, "控制台:" + message);
				if(message != null && !"".equals(message)){
					if(message.contains("clientSdk") && StaticParams.sameHost(helpWebView.getUrl(), url)){
						try {
							JSONObject object = new JSONObject(message);
							JSONObject json = object.getJSONObject("clientSdk");
							Client client = new Client((Activity)StaticParams._context);
							client.goTo(json.toString());
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d(TAG, "webview consoleMessage goto error:"+e.toString());
						}
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@SuppressLint("ShowToast")
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d(TAG, "onProgressChanged:" + newProgress);
				// A start of 0 means the previous load completed, so the first partial progress of
				// a new load opens a fresh window.
				if ((webview_loading_time == 0) && (newProgress != 100)) {
					webview_loading_time = System.currentTimeMillis();
				}
				if(newProgress >= 100){
					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = Long.valueOf(0);
					if(blockLoadingNetworkImage){
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}else{
					LogUtil.d(TAG, "加载时间为:" + (System.currentTimeMillis() - webview_loading_time));
					if(System.currentTimeMillis()-webview_loading_time>StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}
			};

			// Returns true, claiming every prompt() call, so the WebView shows no prompt dialog of
			// its own.
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					 JsPromptResult result) {
				LogUtil.d(TAG,"onJsPrompt");
				return true;
			};

		});

		LogUtil.d(TAG, "将网页控件添加到容器中");
		// The dialog is untitled, transparent and full screen, so the layouts below decide what
		// shows behind the page.
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题风格
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 设置窗口背景色为透明
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		// -1 is MATCH_PARENT for both width and height.
		dialog.getWindow().setLayout(-1,-1);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置窗口全屏
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Three layouts: when huodong_isSDK_back is false, apps 9802 and 9804 get a black backdrop
		// behind the page and other apps get the bare WebView; when it is true the page sits in
		// rela with the shared back button.
		if(!StaticParams.huodong_isSDK_back){
			if (StaticParams.appid.equals("9802")||StaticParams.appid.equals("9804")) {
				rela = new RelativeLayout(context);
				ViewGroup.LayoutParams layoutP = new ViewGroup.LayoutParams(-1, -1);
				ImageView imageview = new ImageView(context);
				imageview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				imageview.setBackgroundColor(Color.BLACK);
				rela.addView(imageview);
				rela.addView(helpWebView, vl);
				dialog.addContentView(rela, layoutP);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				// Fades the black image from transparent to 0.4 alpha over 550 ms and keeps the
				// end state.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,
						0.4f);
				alphaAnimation.setDuration(550);
				alphaAnimation.setFillAfter(true);
				imageview.startAnimation(alphaAnimation);
			}else{
				helpWebView.setFocusable(true);
				helpWebView.requestFocus();
				dialog.setContentView(helpWebView, vl);
				dialog.show();
			}
		}
		else{
			rela = new RelativeLayout(context);
			ViewGroup.LayoutParams layoutP = new ViewGroup.LayoutParams(-1, -1);
			rela.setLayoutParams(layoutP);
			rela.addView(helpWebView, vl);
			dialog.addContentView(rela, vl);
			rela.setFocusable(true);
			rela.requestFocus();
			dialog.show();

			// A button kept from an earlier page is reused; otherwise it is built from
			// page_button.json through a NEW_VIEW message.
			if(StaticParams.back_button != null) {
				webButton = (Button)StaticParams.back_button;
				LogUtil.d(TAG, "重新利用buttonJson文件");
				if(rela != null && webButton!=null){
					rela.addView(webButton);
				}
			} else {
				LogUtil.d(TAG, "没有buttonJson文件,重新访问网络获取");
				LogUtil.d(TAG, "fileName为:" + action.json);
				String fileName = StaticParams.Button_Address + "page_button.json";
				LogUtil.d(TAG, "button地址为:" + url);

				// A name without http is read from assets at once; otherwise it is fetched on the
				// thread pool and the callback posts to handler, so the view is still built on the
				// handler's thread.
				if (!fileName.contains("http")) {
					JSONObject jsonData = IOUtil.getAssetJsonFile(context, fileName);
					Message msg = handler.obtainMessage();
					msg.what = NEW_VIEW;
					msg.obj = jsonData;
					handler.sendMessage(msg);
				} else {
					NetWorkJsonLoaderTask jsonloader = new NetWorkJsonLoaderTask(fileName,
							new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(JSONObject data) {
							// Null or empty data posts nothing, so no button appears.
							if (data != null && data.length()>0){
						        LogUtil.d(TAG, " detail jsonData为:" + data.toString());
								Message msg = handler.obtainMessage();
								msg.what = NEW_VIEW;
								msg.obj = data;

								handler.sendMessage(msg);
							}
						}
						@Override
						public void loadedFailed(String err) {
							LogUtil.d(TAG, err);
							StaticParams.ITEM_HAS_CLICKED = false;
						}
					});
					ThreadPoolFactory.getThreadPool().execute(jsonloader);
				}
			}
		}
		long time3 = System.currentTimeMillis();
		LogUtil.d(TAG, "开始显示的时间:" + time3);
		LogUtil.d(TAG, "差值:" + (time3-time2) + "ms");

		// Registered after the dialog is shown; HUODONG_CLOSE later dismisses the top entry of
		// BigViewManager.
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebDetailWindow = true;
		StaticParams.showing_WebDetailView.add(this);
	}

	private void startGame(String objStr){
		int jumpIndex = objStr.indexOf("jump=");
		int jumpParamIndex = objStr.indexOf("jump_param=");
		String jump = "";
		if(jumpIndex>0){
			jumpIndex+=5;
			int jumpLastIndex = (objStr.indexOf("&")>0)?objStr.indexOf("&"):objStr.length();
			jump = objStr.substring(jumpIndex,jumpLastIndex);
		}
		String jump_param = "";
		if(jumpParamIndex > 0){
			jumpParamIndex+=11;
			jump_param = objStr.substring(jumpParamIndex, objStr.length());
		}
		Map<String, String> param = new TreeMap<String, String>();
		param.put("jump", jump);
		param.put("jump_param", jump_param);
	}

	public WebView getHelpWebView(){
		return helpWebView;
	}

	/**
	 * Posts instead of acting, so it may be called from any thread; the handler runs on the Looper
	 * of the thread that created this object.
	 */
	public void goBack(){
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}
	public void close(){
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	/**
	 * Builds a javascript: URL that calls function with result as one single-quoted argument: for
	 * function cb and result ok it loads javascript:cb('ok'). result must not contain an unescaped
	 * single quote.
	 */
	public void loadurl(String function,String result){
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:"+function+"('"+result+"')";
		handler.sendMessage(msg);
	}

	/**
	 * Posts through a new Handler on the calling thread's Looper, which then sends
	 * HUODONG_WEBVIEW_REFRESH to the main handler; the calling thread must have a Looper, or
	 * constructing the Handler throws.
	 */
	public void refresh() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				JumpWebView.this.handler.sendMessage(msg);
			}
		});
	}

	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
