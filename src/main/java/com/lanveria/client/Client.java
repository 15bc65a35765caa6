/*
 * Bridges a web page to native code and is meant to be registered with a WebView, so each
 * @JavascriptInterface method can be called from the page's script. Most calls turn their
 * arguments into a JSON string and hand it, with StaticParams.current_calllua_type, to a handler
 * class whose class and method names are read from StaticParams on every call. The remaining calls
 * act on whichever web window StaticParams marks as shown (the detail window wins over the related
 * one), or they start Android intents. goTo forwards its payload and then closes the window.
 */
package com.lanveria.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

public class Client {
	/**
	 * The owning Activity, used for toasts, for starting intents and for posting work to the UI
	 * thread.
	 */
	Activity _context;
	
	private static final String TAG = "Client";
	/**
	 * Static, so one value is shared by every Client; it starts empty until setInputType is
	 * called, and nothing in this class reads it.
	 */
	public static String inputtype = "";
	
	public Client(Activity context) {
		this._context = context;
	}
	
	/**
	 * 页面之间跳转
	 * @param params
	 * @throws Exception
	 */
	@JavascriptInterface
	public void goTo(String params) throws Exception{  
		// Malformed JSON throws here, before any logging or forwarding, and the exception goes
		// back to the page's call.
		JSONObject obj=new JSONObject(params); 
	    if (StaticParams.isDebug) {
	    	LogUtil.i("调用lua方法",obj.toString());
	    	Toast.makeText(_context, obj.toString(), Toast.LENGTH_LONG).show();
		}
		// If either name is unset, nothing is forwarded and the window stays open.
		if (StaticParams.call_lua==null||StaticParams.call_lua_method==null) {
			return;
		}	
		// The class is looked up on every call and must have a public no-arg constructor and a
		// public method taking two Strings; a new instance is made each time, so the handler keeps
		// no state between calls.
		Class<?> classType = Class.forName(StaticParams.call_lua);
        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
        Object object = classType.newInstance();  
        // Re-serialized rather than the raw input, so formatting is normalized: '{ "a" : 1 }'
        // reaches the handler as '{"a":1}'.
        String p=obj.toString();
        // close runs only if invoke returns normally; an exception thrown by the handler leaves
        // the window open.
        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});
        // 关闭窗口
        close();
	}  
	
	/**
	 * 弹出页面
	 * @param params
	 * @throws Exception
	 */
	@JavascriptInterface
	public void popUp(String params) throws Exception{  
		// Same forwarding as goTo, but the window is left open afterwards.
		JSONObject obj = new JSONObject(params); 
	    if (StaticParams.isDebug) {
	    	LogUtil.i(TAG, "popUp:"+params);
	    	Toast.makeText(_context, obj.toString(), Toast.LENGTH_SHORT).show();
		}
		if (StaticParams.call_lua==null||StaticParams.call_lua_method==null) {
			return;
		}	
		Class<?> classType = Class.forName(StaticParams.call_lua);
        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
        Object object = classType.newInstance();  
        String p=obj.toString();
        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
	} 
	
	/**
	 * 页面刷新
	 * @throws Exception
	 */
	@JavascriptInterface
	public void refresh() throws Exception{  
		if (StaticParams.isDebug) {
			LogUtil.d(TAG, "refresh:JS接口刷新");
			Toast.makeText(_context, "refresh", Toast.LENGTH_SHORT).show();
		}
		// Only one window is refreshed: detail if its flag is set, else related, else none; the
		// flagged list must hold the shown view at index 0.
		if (StaticParams.isShow_WebDetailWindow) {
			StaticParams.showing_WebDetailView.get(0).refresh();
		}else if (StaticParams.isShow_WebRelatedWindow) {
			StaticParams.showing_WebRelatedView.get(0).refresh();
		}
	}
	
	/**
	 * 获取用户信息
	 * @throws Exception
	 */
	@JavascriptInterface
	public void getUser(String type) throws Exception{  
		LogUtil.d(TAG, "getUser"+type);
		if (StaticParams.isDebug) {
			Toast.makeText(_context, type.toString(), Toast.LENGTH_SHORT).show();
		}
		// The argument must be a JSON object with a "type" key, or getString throws; the value is
		// final so the Runnable can capture it.
		JSONObject obj = new JSONObject(type.toString());
		final String userType = obj.getString("type");
		//调用页面的userInfo JS方法, on the UI thread that the WebView belongs to
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StaticParams.isShow_WebDetailWindow) {
					// userType is placed in the script without quotes, so a type of 1 runs
					// userInfo(1); any quoting the page needs must come inside the value.
					StaticParams.showing_WebDetailView.get(0).getHelpWebView().loadUrl("javascript:userInfo("+userType+")");
				}else if (StaticParams.isShow_WebRelatedWindow) {
					StaticParams.showing_WebRelatedView.get(0).getHelpWebView().loadUrl("javascript:userInfo("+userType+")");
				}
			}
		});
	}
	
	/**
	 * H5调用浏览器
	 */
	@JavascriptInterface
	public void explorer(String url){ 
		if (url!=null) {
			LogUtil.d(TAG, "explorer:"+url);
		}
		// A VIEW intent lets the system choose an app for the URI's scheme, for example a browser
		// for an http link; starting it from an Activity needs no new-task flag.
		Uri uri = Uri.parse(url);
	    Intent intent = new Intent();        
	    intent.setAction("android.intent.action.VIEW");    
	    intent.setData(uri);  
	    _context.startActivity(intent);
	}
	
	/**
	 * 分享到新浪微博
	 * @param params
	 * @throws Exception
	 */
	@JavascriptInterface
	public void shareToWB(String params) throws Exception{  
		// Forwards exactly as popUp does, with no extra fields added.
		JSONObject obj = new JSONObject(params); 
		if (StaticParams.isDebug) {
			LogUtil.i(TAG, "shareToWB:"+params);
			Toast.makeText(_context, obj.toString(), Toast.LENGTH_SHORT).show();
		}
		if (StaticParams.call_lua==null||StaticParams.call_lua_method==null) {
			return;
		}	
		Class<?> classType = Class.forName(StaticParams.call_lua);
        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
        Object object = classType.newInstance();  
        String p=obj.toString();
        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
	}  
	
	/**
	 * 分享到QQ
	 */
	@JavascriptInterface
	public void shareToQQ(String way, String title, String content, String url, String urlArray){  
		LogUtil.d(TAG, "shareToQQ");
		JSONStringer obj;
		try {
			// Built from separate arguments in the fixed key order way, title, content, url,
			// urlArray; urlArray is written as a JSON string, not as an array.
			obj = new JSONStringer().object()
					.key("way").value(way)//分享方式
					.key("title").value(title)//分享标题
					.key("content").value(content)//分享描述
					.key("url").value(url)//URL地址
					.key("urlArray").value(urlArray)//图片数组
					.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, obj.toString(), Toast.LENGTH_SHORT).show();
			}
			if (StaticParams.call_lua == null || StaticParams.call_lua_method == null) {
				return;
			}	
			Class<?> classType = Class.forName(StaticParams.call_lua);
	        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
	        Object object = classType.newInstance();  
	        String p=obj.toString();
	        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}  
	
	/**
	 * 分享信息文字
	 */
	@JavascriptInterface
	public void shareToMessage(String message){  
		// An smsto: URI with no number opens a message composer, with the text prefilled through
		// the sms_body extra, and the user picks the recipient.
		Uri uri = Uri.parse("smsto:");    
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	    intent.putExtra("sms_body",message);
	    _context.startActivity(intent);   
	}  
	
	/**
	 * 分享到微信
	 */
	@JavascriptInterface
	public void shareToWX(String way, String title, String image, String url){ 
		// Logged on every call, not only in debug mode.
		LogUtil.i(TAG, "分享到微信:"+way+"-"+title+"-"+image+"-"+url);
		JSONStringer obj;
		try {
			// Keys way, title, image, url, in that order, with no urlArray field.
			obj = new JSONStringer().object()
					.key("way").value(way)//分享方式
					.key("title").value(title)//分享标题
					.key("image").value(image)//缩微图地址
					.key("url").value(url)//URL地址
					.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, obj.toString(), Toast.LENGTH_SHORT).show();
			}
			if (StaticParams.call_lua == null || StaticParams.call_lua_method == null) {
				return;
			}	
			Class<?> classType = Class.forName(StaticParams.call_lua);
	        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
	        Object object = classType.newInstance();  
	        String p=obj.toString();
	        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}  
	
	/**
	 * 分享到FaceBook
	 */
	@JavascriptInterface
	public void shareToFB(String title, String contentDes, String contentUrl, String url){ 
		LogUtil.i(TAG, "分享到FaceBook:"+title+"-"+contentDes+"-"+contentUrl+"-"+url);
		JSONStringer obj;
		try {
			// A different key set from the other share methods (title, contentDes, contentUrl,
			// url), so the handler must branch on the keys or on current_calllua_type.
			obj = new JSONStringer().object()
					.key("title").value(title)//分享标题
					.key("contentDes").value(contentDes)//分享内容
					.key("contentUrl").value(contentUrl)//分享链接
					.key("url").value(url)//图片地址
					.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, obj.toString(), Toast.LENGTH_SHORT).show();
			}
			if (StaticParams.call_lua == null || StaticParams.call_lua_method == null) {
				return;
			}	
			Class<?> classType = Class.forName(StaticParams.call_lua);
	        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
	        Object object = classType.newInstance();  
	        String p=obj.toString();
	        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}  
	
	/**
	 * Forwards the raw string without parsing, so any text, JSON or not, reaches the handler
	 * unchanged; a null argument throws at toString and is caught.
	 */
	@JavascriptInterface
	public void update(String type){  
		try {
			if (StaticParams.call_lua == null || StaticParams.call_lua_method == null) {
				return;
			}	
			Class<?> classType = Class.forName(StaticParams.call_lua);
	        Method  method = classType.getMethod(StaticParams.call_lua_method,new Class[]{String.class,String.class});  
	        Object object = classType.newInstance();  
	        String p=type.toString();
	        method.invoke(object,new Object[]{StaticParams.current_calllua_type,p});  
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}  
	
	@JavascriptInterface
	public void setInputType(String type){  
		// Stored in the shared static field, so the last call from any page wins.
		inputtype = type;
	}
	
	@JavascriptInterface
	public void close(){  
		LogUtil.d(TAG, "JS接口调用关闭");
		// After closing at most one window, MainView.closeSDK is always called, even when neither
		// flag is set.
		if (StaticParams.isShow_WebDetailWindow) {
			StaticParams.showing_WebDetailView.get(0).close();
		}else if (StaticParams.isShow_WebRelatedWindow) {
			StaticParams.showing_WebRelatedView.get(0).close();
		}
		MainView.closeSDK();				
	}
	
	@JavascriptInterface
	public void goBack(){  
		LogUtil.d(TAG, "JS接口调用返回");
		if (StaticParams.isShow_WebDetailWindow) {
			StaticParams.showing_WebDetailView.get(0).goBack();
		}else if (StaticParams.isShow_WebRelatedWindow) {
			StaticParams.showing_WebRelatedView.get(0).goBack();
		}
	}
}
