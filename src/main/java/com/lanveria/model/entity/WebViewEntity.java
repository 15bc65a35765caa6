/*
 * Sets up the web page shown under a detail screen, together with an optional button, and bridges
 * the page's scripts to native actions. parseProperties reads isNew, the page id and the button,
 * and it must run before setProperties, which builds the URL from those values and configures and
 * loads the WebView. The WebView and chrome clients keep navigation inside this view and inject an
 * error message when a load fails. They also turn console messages that carry a clientSdk object
 * into Client.goTo calls and show a toast when a load is slow. goBack, close, loadurl and refresh
 * do no WebView work themselves: they send codes to the handler, and it acts on the WebView on its
 * own looper.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 详情页下面的webview页面js调用原生的支持
 *
 */
public class WebViewEntity extends BaseViewEntity {
    private WebView helpWebView;//下面的webview控件
    /**
     * Start of the current slow-load window in milliseconds; 0 means the last load reached 100
     * percent.
     */
    private Long webview_loading_time;//加载webview的时间
    private RelativeLayout.LayoutParams buttonParams;//按钮的参数
    public Button btn;//详情页中的按钮
    public JSONObject buttonJson;
    public String url;
    public int isNew;
    private static final String TAG = "WebViewEntity";
    public int pageId;
    
    /**
     * Message codes understood by handler; each public action method sends exactly one of them.
     */
    public final int HUODONG_WEBVIEW_REFRESH = 0;//刷新
    private static final int HUODONG_GOBACK = 1;//返回上一页
    private static final int HUODONG_CLOSE = 2;//关闭
    private static final int HUODONG_CALL_JS = 3;//调用js
    public WebViewEntity(Context context) {
        super(context);
    }

    /**
     * 解析数据
     */
    @Override
    public void parseProperties(JSONObject mJsonObject, boolean isOnLine) {
        super.parseProperties(mJsonObject, isOnLine);
        // mJsonObject must be non-null here, since it is read without a check.
        isNew = mJsonObject.optInt("isNew");
        // The page id comes from a shared string and must be numeric, or parseInt throws.
        pageId= Integer.parseInt(StaticParams.jump_to_web_act_id);
        buttonJson = mJsonObject.optJSONObject("button");//解析详情页中的按钮
        if(buttonJson != null){
            JSONObject button = buttonJson.optJSONObject("properties");
            if(button != null){
            	LogUtil.d(TAG,"解析web中的Button");
                btn = new Button(context);
                // The button is styled through ButtonEntity and then published in StaticParams, so
                // the code that places it can find it.
                parseButton(button, btn);
                StaticParams.detail_WebView_Button = btn;
            }
        }
    }

    private void parseButton(JSONObject button, Button btn) {
        ButtonEntity mButtonEntity = new ButtonEntity(context);
        // Passing true marks the button data as online for ButtonEntity.
        mButtonEntity.parseProperties(button, true);
        mButtonEntity.setProperties(btn);
        LogUtil.d(TAG,"解析button参数");
    }

    /**
     * 设置控件属性
     */
    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        LogUtil.d(TAG,"解析webview");
        // isNew and pageId come from parseProperties, so calling this first would build the URL
        // from default values.
        url = StaticParams.checkFrameUrl(isNew, pageId);

        helpWebView = (WebView) view;

        loadWebView();
    }

    /**
     * 加载帮助页面
     */
    private void loadWebView() {
        webview_loading_time = System.currentTimeMillis();
        //关闭硬件加速
        try {
            // Looked up and invoked by reflection so that a failure is only printed and loading
            // goes on with a software layer where the call succeeds.
            Method method = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
            if (method != null) {
                method.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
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

        // The cache is disabled while the old cache, view and history are cleared; only the final
        // cache-else-network mode is in force when loadUrl runs.
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview的缓存
        helpWebView.clearCache(true);
        helpWebView.clearView();
        helpWebView.clearHistory();
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存

        WebSettings helpWebSettings = helpWebView.getSettings();
        helpWebSettings.setLoadWithOverviewMode(true);//设置页面全屏显示
        helpWebSettings.setUseWideViewPort(true);
        helpWebSettings.setBuiltInZoomControls(false);
        helpWebSettings.setJavaScriptEnabled(true);//设置支持Javascript

        helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容区域内

        helpWebView.setBackgroundColor(Color.TRANSPARENT);//WebView的属性，把webView本身的背景色转成透明

        helpWebSettings.setDefaultTextEncodingName("utf-8");

        //点界面的下载按钮
        helpWebView.setDownloadListener(new WebViewDownLoadListener());
        //只用自己的WebView来打开网页
        helpWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                LogUtil.i("resend", "是goBack触发的");
                // Re-sends form data automatically instead of asking the user, for example after
                // going back to a page that was posted.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG,"onReceiveError:"+description);
                LogUtil.d(TAG,"页面访问出现异常，请退出重试！");
                // On failure the page body is replaced by a centred paragraph holding the
                // configured error text; the appid branch differs only in making the text white.
                String errorStr = StaticParams.webview_network_error_text;
                
            	if (StaticParams.appid.equals("1001")) {
            		view.loadUrl("javascript:document.body.innerHTML=\""+"<p style='position:absolute;color:#fff;top:50%;left:50%;" +
                            "-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+errorStr+"</p>\"");
            	} else {
            		view.loadUrl("javascript:document.body.innerHTML=\""+"<p style='position:absolute;top:50%;left:50%;" +
                    "-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+errorStr+"</p>\"");
            	}
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG,"是否需要重新加载url");
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation is handled here, so no outside browser opens.
                view.clearHistory();
                LogUtil.d(TAG,"重新加载url:"+url);
                view.loadUrl(url);//重新加载url
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	// The shared flag tells other code the page has finished loading; history is
            	// cleared after each page.
            	StaticParams.webview_load_finished = true;
                helpWebView.clearHistory();
                LogUtil.d(TAG,"完成加载页面");
                super.onPageFinished(view, url);
            }
        });

        helpWebView.setWebChromeClient(
                new WebChromeClient() {

                    @Deprecated
                    @Override
                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                        LogUtil.d(TAG,"控制台:"+message);
                        // A page signals native code by logging JSON such as {"clientSdk":{...}}.
                        // This is acted on only when the current page's host matches url according
                        // to StaticParams.sameHost, and the inner object's text goes to
                        // Client.goTo, which needs an Activity context.
                        if (message != null && !"".equals(message) && message.contains("clientSdk")
                                && StaticParams.sameHost(helpWebView.getUrl(), url)) {
                            try {
                                JSONObject jobject = new JSONObject(message);
                                JSONObject result = jobject.getJSONObject("clientSdk");
                                new Client((Activity) context).goTo(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d(TAG,"webview consoleMessage goto error:"+e.toString());
                            }
                        }
                        super.onConsoleMessage(message, lineNumber, sourceID);
                    }

                    @Override
                    public void onProgressChanged(WebView view, final int newProgress) {
                        LogUtil.d(TAG,"onProgressChanged");
                        // For example, with a Timeout of 10000, progress 40 arriving 12 s after
                        // the window opened shows the toast and opens a new window, so the toast
                        // appears at most once per Timeout; progress 100 resets to 0 and returns
                        // before super.
                        if(webview_loading_time == 0 && newProgress != 100){
                        	webview_loading_time = System.currentTimeMillis();
                        }
                        if(newProgress == 100){
                        	webview_loading_time = (long) 0;
                        	return;
                        }
                        if(System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout){
                        	webview_loading_time = System.currentTimeMillis();
                        	Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
                        }
                        super.onProgressChanged(view, newProgress);
                    }

                    // 拦截js的prompt调用
                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        LogUtil.d(TAG,"onJsPrompt");
                        // Handled here, so the page's prompt() must get its answer: none.
                        result.cancel();
                        // Returning true means the WebView shows no prompt dialog of its own.
                        return true;
                    }
                }

        );
        LogUtil.d(TAG,"加载webview:"+url);
        LogUtil.d(TAG,"webview的宽:"+helpWebView.getWidth()+"--高:"+helpWebView.getHeight());
        helpWebView.loadUrl(url);//加载URL
       
        StaticParams.isShow_WebDetailWindow=true;
    }
    /**
     * 下载监听器
     */
    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not handled in the app; the URL is handed to whatever activity can
            // view it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

    }

    /**
     * 开始游戏
     */
    private void startGame(String params) {

        String jump = "";
        String jump_param = "";
        // For "x?jump=game&jump_param=p1", jumpIndex is 2 and the first & is at 11, so jump
        // becomes "game"; jump_param starts at 12 + 11 and becomes "p1". A key found at index 0 is
        // not taken, because the checks require > 0.
        int jumpIndex = params.indexOf("jump=");
        int jumpParamIndex = params.indexOf("jump_param=");
        if (jumpIndex > 0) {
            if (params.indexOf("&") > 0) {
                jump = params.substring(jumpIndex + 5, params.indexOf("&"));
            } else {
                jump = params.substring(jumpIndex + 5, params.length());
            }
        }
        if (jumpParamIndex > 0) {
            jump_param = params.substring(jumpParamIndex + 11, params.length());
        }
        Map<String, String> paramsMaps = new TreeMap<String, String>();
        paramsMaps.put("jump", jump);
        paramsMaps.put("jump_param", jump_param);

    }

    public WebView getHelpWebView() {
        return helpWebView;
    }
    
    public void goBack() {
        // Sending a message instead of touching the WebView directly makes the work run on the
        // handler's looper, whichever thread calls this.
        Message msg = new Message();
        msg.what = HUODONG_GOBACK;
        handler.sendMessage(msg);
	}
    public void close() {
    	 Message msg = new Message();
         msg.what = HUODONG_CLOSE;
         msg.arg1 = 0;
         handler.sendMessage(msg);
	}
    public void loadurl(String methodName, String params) {
    	Message msg = new Message();
        msg.what = HUODONG_CALL_JS;
        // For methodName "onPay" and params "ok", this gives javascript:onPay('ok'); params sits
        // inside single quotes, so a quote inside it would end the string early.
        msg.obj = "javascript:" + methodName + "('" + params +"')";
        handler.sendMessage(msg);
	}
    
    public void refresh() {
    	// The refresh code is posted to the caller's looper first and then sent to handler, so the
    	// reload happens after the work already queued there.
    	new Handler().post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
		        msg.what = HUODONG_WEBVIEW_REFRESH;
		        handler.sendMessage(msg);
			}
		});
        
	}
   
    /**
     * Created when the entity is constructed, so it is bound to that thread's looper, and every
     * code below runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HUODONG_WEBVIEW_REFRESH:
                try {
                	LogUtil.d(TAG,"js refresh");
                	helpWebView.reload();//重新加载页面
                	Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HUODONG_GOBACK:
                LogUtil.d(TAG,"js goback");
                // Cache and history are cleared before going back, and only when the WebView
                // reports an earlier page.
                if (helpWebView.canGoBack()) {  
                	helpWebView.clearCache(true);
                	helpWebView.clearHistory();
	                helpWebView.goBack();  
	             } 
                break;
            case HUODONG_CLOSE:
                LogUtil.d(TAG,"js close");
                // Closing dismisses whatever view is on top of BigViewManager, if any, instead of
                // only this WebView.
                if(BigViewManager.getInstance().getTop() != null){
                	BigViewManager.getInstance().getTop().dismissView();
                }
                break;
            case HUODONG_CALL_JS:
            	LogUtil.d(TAG,"js calljs");
            	// obj holds the complete javascript: URL that loadurl built.
            	String content = msg.obj.toString();               
                helpWebView.loadUrl(content);    
                break;
            }
        }
    };

}
