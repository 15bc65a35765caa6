/*
 * Runs a login that happens inside a WebView rather than through a direct API call. fungusRequest
 * validates, then on the UI thread builds a hidden full-screen WebView and loads the login URL,
 * whose query string comes from the stored session header, SDK parameters and the caller's
 * LoginB2CParameters; the view is shown once the first page finishes. The page reports back
 * through a JavaScript bridge named clientNative, and onLoginSuccessed parses the returned JSON,
 * decodes a Base64 JSON payload from its callBackUrl, stores header values in the ApiGwData
 * singleton and hands a LoginB2CResponse to the callback. Timeouts, load errors, back-out and
 * failed results go to callbackServiceError instead, and the timeout watcher thread and the
 * WebView client share isTimeout, isOpenSuccess and webviewTimeout.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.FungusWebviewClient;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Base64;

/**
 * The lint suppression covers setJavaScriptEnabled(true) in openWebView, which the page bridge
 * needs.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ServiceLoginByB2CManual extends APIGWCoreService {
	
	// *** DEBUGGER *** // 
	private static final String TAG = ServiceLoginByB2CManual.class.getSimpleName();
	
	// *** VARIABLE *** //
	private final String JS_REF_NAME = "clientNative";
	/**
	 * Created by showProgress only when the dialog flag is on, so it stays null otherwise and
	 * dissmissProgress checks for that.
	 */
	private ProgressDialog progressDialog;
	private LoginB2CParameters _serviceParam;
	private ICallbackService<LoginB2CResponse> _callback;
	private String _command;
	private WebView webView;
	/**
	 * Turns true on the first page finish before the deadline, so later page loads inside the
	 * login flow do not re-show or refocus the view.
	 */
	private boolean isOpenSuccess = false;
	/**
	 * Absolute deadline in epoch milliseconds, set to 60 seconds after openWebView starts.
	 */
	private long webviewTimeout;
	/**
	 * Set either by the watcher when the deadline passes or by onPageFinished; in both cases it
	 * ends every watcher loop.
	 */
	private boolean isTimeout = false;
	
	
	/**
	 * Only the names are compared in getRequestData; the constructor always picks LOGIN, so the
	 * REGISTER branch builds an empty query string.
	 */
	enum REGISTER_COMMAND{
		REGISTER,LOGIN
	}
	
	
	/**
	 * Instantiate ServiceLoginByB2CManual class
	 * @param activity
	 * Android activity class for manipulate view
	 * @param params
	 * class of LoginB2Cparameters.
	 * @param callback
	 * UI callback interface
	 */
	public ServiceLoginByB2CManual(Activity activity,LoginB2CParameters params,ICallbackService<LoginB2CResponse> callback){
		super(activity);
		this._serviceParam = params;
		this._command = REGISTER_COMMAND.LOGIN.name();
		this._callback = callback;
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		// Selects entry 2 of PropertiesApiAuthen's service properties for this service.
		return PropertiesApiAuthen.getServiceProperties(2);
	}
	
	@Override
	protected HashMap<String,String> getHeader() throws FungusException {
		// No headers are supplied because the request is a page load in the WebView, not an API
		// call.
		return null;
	}

	@Override
	protected String getRequestData() throws JSONException, FungusException {
		// The command id must be set before building, so getCommandId below returns the new id
		// that goes into the URL.
		setCommandId();
		String webViewParams = "";
		// For REGISTER nothing is built and "" is returned, so the page loads with no parameters.
		if(_command.equals(REGISTER_COMMAND.REGISTER.name())){
			
		}else if(_command.equals(REGISTER_COMMAND.LOGIN.name())){
			//Build parameter
			String sessionIdParam = String.format("?%s=%s",
					StartUpParameter.ServiceHeader.SESSION_ID.getName(),
					getQueryStringValue(ApiGwData.getInstance().getFungusHeader().getSessionId()));
			
			// Only the session id part starts with "?" and every later part with "&", so the
			// session id must stay first in the concatenation.
			String clientIdParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(),
					getQueryStringValue(FungusParameter.getClientId()));
			
			String commandIdParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(),
					getQueryStringValue(getCommandId()));
			
			String appNameParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.APP_NAME.getName(),
					getQueryStringValue(FungusParameter.getPartnerAppName()));
			
			String langParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.LANG.getName(),
					getQueryStringValue(FungusParameter.getAppLanguage()));
			
			// The channel value is a fixed constant and is appended without URL encoding.
			String channelParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.CHANNEL.getName(),
					APIGWConfig.CHANNEL.WEBVIEW.getName());
			
			String redirectUrlParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(),
					getQueryStringValue(FungusParameter.getBackendUrl()));
			
			//Optional parameter
			String templateNameParam = _serviceParam.getTemplateName();
			// An empty template name stays "" and adds nothing to the query string; a non-empty
			// one becomes an "&name=value" pair, not URL-encoded.
			if(!templateNameParam.isEmpty()){
			templateNameParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.TEMPLATE_NAME.getName(),
					_serviceParam.getTemplateName());}
			
			// Concatenating "" turns the default template value into its text form, so true
			// becomes "true".
			String defaultTemplateParam = String.format("&%s=%s",
					StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName(),
					_serviceParam.getDefaultTemplate()+"");
			
			//Build webview query string
			webViewParams = sessionIdParam
					+ clientIdParam
					+ commandIdParam
					+ appNameParam
					+ langParam
					+ defaultTemplateParam
					+ templateNameParam // optional 
					+ channelParam
					+ redirectUrlParam;
			
			if(_serviceParam != null){
				String authenTypeParam = _serviceParam.getAuthenType();
				String privateIdParam = _serviceParam.getPrivateId();
				String publicIdParam = _serviceParam.getPublicId();
				String credentialParam = _serviceParam.getCredential();
				
				Debugger.log("Manual Login authenType: "+authenTypeParam);
				Debugger.log("Manual Login privateId: "+privateIdParam);
				Debugger.log("Manual Login publicId: "+publicIdParam);
				// The credential is masked in the log; only whether it is null shows.
				Debugger.log("Manual Login credential: "+(credentialParam == null ? null : "***"));
				
				// Private and public ids are appended only when non-empty and without URL
				// encoding.
				if(!privateIdParam.isEmpty()){
					privateIdParam = String.format("&%s=%s",
						StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(),
						privateIdParam);
					webViewParams += privateIdParam;
				}
				if(!publicIdParam.isEmpty()){
					publicIdParam = String.format("&%s=%s",
							StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(),
							publicIdParam);
					webViewParams += publicIdParam;
				}

				// authenType is always appended; String.format renders a null value as the text
				// "null".
				authenTypeParam = String.format("&%s=%s",
						StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(),
						_serviceParam.getAuthenType());
				
				webViewParams += authenTypeParam;
			}
		}
		
		return webViewParams;
	}
	
	/**
	 * URL-encodes a value as UTF-8, so "a b&c" becomes "a+b%26c"; if the encoding is unsupported
	 * the raw value is returned unchanged.
	 */
	private String getQueryStringValue(String val) {
		try {
			val = URLEncoder.encode(val, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}
		return val;
	}

	/**
	 * A validation failure is reported with its own code and nothing is opened; otherwise
	 * openWebView is posted to the UI thread, where views must be created.
	 */
	@Override
	public void fungusRequest() {
		try {
			fungusValidate();
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				openWebView();
			}});
	}
	
	private void openWebView() {
		// A new WebView is made on every request and laid over the activity content at full size,
		// but kept invisible until the first page finishes.
		webView = new WebView(_activity);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		_activity.addContentView(webView, param);
		webView.setVisibility(View.INVISIBLE);
		
		webviewTimeout = System.currentTimeMillis() + 60000L;
		webView.setWebViewClient(new FungusWebviewClient() {
			
			@Override
			public void onPageStarted(final WebView view,String url,Bitmap favicon){
				// Every page start spawns a watcher that polls once a second until isTimeout is
				// set; after the first onPageFinished sets it, later watchers exit without
				// polling.
				new Thread(new Runnable() {
					public void run() {
						while (!isTimeout) {
							// When the deadline passes, the flag is set and loading is stopped on
							// the UI thread; if onPageFinished then runs before anything was
							// shown, it reports ERROR_CODE_90007.
							if(System.currentTimeMillis() > webviewTimeout){
								isTimeout = true;
								Log.e("StartupSDK", "Request login page timeout.");
								_activity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										view.stopLoading();
									}});
								}
							try {
								Thread.sleep(1000);
								Debugger.logD("StartupSDK", isTimeout+" :Watching timeout: "+(webviewTimeout - System.currentTimeMillis()));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			
			@Override
	        public void onPageFinished(WebView view, String url) {
				Debugger.log("Webview onPageFinished.");
				dissmissProgress();
				// Only the first finished page acts: after a timeout it reports an error,
				// otherwise it reveals and focuses the view.
				if(!isOpenSuccess){
					if(isTimeout){
						_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
					}else{
					isOpenSuccess = true;
					webView.setVisibility(View.VISIBLE);
					//onfocus webview
					webView.bringToFront();
					webView.requestFocus();
					}
				}
				// Set on every finish, which stops the running watcher threads.
				isTimeout = true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			     super.onReceivedError(view, errorCode, description, failingUrl);
			     Debugger.log("Webview onReceivedError: "+ description+"( "+errorCode+" )");
			     // A load error removes the view and reports ERROR_CODE_90007.
			     closeWebView();
			     _callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
			 }
			
			@Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// SSL errors are left unhandled; the page load does not proceed
	        }
	    });

		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setDomStorageEnabled(true);
		// Bridge javascript interface for push callback status to Android //
	    webView.addJavascriptInterface(new WebAppInterface(_activity), JS_REF_NAME);
	    
	    String queryString = "";
	    try {
			// A failure building the query string is only printed, leaving queryString empty so
			// the URL loads without parameters.
			queryString = getRequestData();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FungusException e) {
			e.printStackTrace();
		}
	    
	    String url = getUrl() + queryString;
	    // In the load-test environment the base URL is replaced by the test login URL while
	    // keeping the same query string.
	    if(ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())){
	    	url = FungusParameter.getLoginUrlTest() + queryString;
	    }
	    String appendLog = "WebView URL: "+ url;
	    // The full URL, session id included, goes into the SDK log.
	    FungusLog.appendLog(appendLog);
	    Debugger.log("WebView",appendLog);
	    webView.loadUrl(url);
		
		// Back key goes back in the webview, or cancels the login on the first page
	    webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            switch (keyCode) {
	                case KeyEvent.KEYCODE_BACK:
	                    // Back is handled only on key release; the press event falls through and
	                    // returns false. With no history to go back to, the view is closed and
	                    // ERROR_CODE_90008 reported.
	                    if (event.getAction() == KeyEvent.ACTION_UP) {
	                    	if(webView.canGoBack()){
	                            webView.goBack();
	                        }else{
	                        	closeWebView();
	                        	_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
	                        }
	                        return true;
	                    }
	           }
	            return false;
			}
	    });
		
		// The dialog appears after loadUrl and is dismissed by onPageFinished.
		showProgress();
		Debugger.log("Bring WebView to Front.");
	}
	
	private String getWebViewParams(){
		return "";
	}
	
	private void showProgress() {
		// Without the dialog flag no dialog is made and progressDialog keeps its previous value.
		if(FungusParameter.getDialogFlag()){
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(_activity, "", "Loading");
				}});
		}
		
	}
	
	/**
	 * If dismissing throws, the dialog is hidden instead.
	 */
	private void dissmissProgress() {
		if (progressDialog != null) {
			try {
				Debugger.log("progressDialog","dismiss (WebView)");
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.hide();
			}
		}
	}
	/**
	 * Removal is posted to the UI thread because the bridge methods that call this run on a
	 * WebView background thread, and views may only change on the UI thread.
	 */
	private void closeWebView() {
		 _activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				webView.setVisibility(View.GONE);  
				ViewGroup vg = (ViewGroup) webView.getParent();
				vg.removeView(webView);
			}});
		
	}
	/**
	 * Page script calls these methods through the clientNative object; the Context argument is not
	 * kept.
	 */
	private class WebAppInterface {
	        WebAppInterface(Context c) {
	        }

	        @JavascriptInterface 
	        public void onRegisterSuccessed(String s) {
	        	// Registration success only closes the view and sends no callback.
	        	closeWebView();
	        } 
	        
	        @JavascriptInterface 
	        public void onRegisterFailed(String s) {
	        	closeWebView();
	        	_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
	        } 
	        
	        @JavascriptInterface 
	        public void onLoginSuccessed(String s) {
	        	closeWebView();
				try {
					// validateAndSetFungusHeaderSuccess sends its own callbacks; only the
					// FungusException it throws, for a missing authenType, is reported here.
					validateAndSetFungusHeaderSuccess(s);
				} catch (FungusException e) {
					_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
				}
	        } 
	        
	        @JavascriptInterface 
	        public void onLoginFailed(String s) {
	        	closeWebView();
	        	// Login failure from the page is reported as ERROR_CODE_90099.
	        	_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90099));
	        } 
	}

	/**
	 * This and the three empty handlers below take no part, because every result arrives through
	 * the JavaScript bridge.
	 */
	@Override
	protected void validateApiParam() throws FungusException {
		
	}

	@Override
	protected void handlerSuccessed(String response) {
		
	}

	@Override
	protected void handlerServiceError(String result) {
		
	}

	@Override
	protected void handlerFungusError(ResponseStatus response) {
		
	}

	/**
	 * Parses the page's JSON and sends exactly one callback. Result code "1" gives
	 * ERROR_CODE_90008, other codes decode the callBackUrl payload and succeed, and parse, decode
	 * or header failures end at ERROR_CODE_90005.
	 */
	@Override
	protected void validateAndSetFungusHeaderSuccess(String response) throws FungusException{
		try {
			Debugger.log("WebView Respsonse: "+ response);
			FungusLog.appendLog("Manual Login Response: " +response);
			JSONObject jsonMainLogin = new JSONObject(response);
			// A missing result code throws JSONException to the outermost catch, which ends in
			// ERROR_CODE_90005.
			String mainResultCode = jsonMainLogin.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			String mainDescription = "";
			try {
				mainDescription = jsonMainLogin.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			}catch(JSONException e){
				Debugger.logE("script onLoginSuccessed() missing  "+ StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			}
			Debugger.log("resultCode: "+ mainResultCode);
			Debugger.log("description: "+ mainDescription);
			// Any outer code other than "1" goes on to decode the callback payload.
			if(!mainResultCode.equals("1")){
				String authenType = "";
				try{ 
					authenType = jsonMainLogin.getString("authenType");
				}catch(JSONException e){
					Debugger.logE("ManualLogin authenType not found.");
					throw new FungusException(FungusCode.ERROR_CODE_90005,"Missing or invalid response parameter. (LoginB2C Manual)");
				}
				
				String resultCode = "";
				String description = "";
				String authCode = "";
				String loginType = "";
				String publicId = "";
				String privateId = "";
				String credential = "";
				try {
					// A JSONException anywhere in this block, such as a missing callBackUrl or a
					// required field in the payload, lands in the catch below. That catch reports
					// whatever resultCode and description were read so far, both "" if it failed
					// early.
					JSONArray arrLogin = jsonMainLogin.getJSONArray("callBackUrl");
					try {
					      String callbackUrl = arrLogin.getString(0);
					      Debugger.log("callBackUrl:"+callbackUrl);
					      String prefixStr   = "?params=";
					      
					      // Takes the text after "?params=", so ".../cb?params=eyJh" yields
					      // "eyJh". If the marker is missing, indexOf gives -1 and the substring
					      // starts at index 7.
					      String loginBase64 = callbackUrl.substring(callbackUrl.indexOf(prefixStr)+prefixStr.length(), callbackUrl.length());
					      Debugger.log("InsideCallBackUrl:"+loginBase64);
					      
					      // A decode failure throws IOException, which is printed and falls
					      // through to ERROR_CODE_90005 at the end.
					      String loginPlainText= new String (Base64.decode(loginBase64),"UTF-8");
					      
					      Debugger.log("CallBackURL: "+loginPlainText);
					      FungusLog.appendLog("CallBackURL: ***"); // it holds the credential, cookies and session
					      JSONObject jsonLogin = new JSONObject(loginPlainText);
					      resultCode = jsonLogin.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
					      try{
					      // The description is read from the outer JSON, not from the decoded
					      // payload.
					      description = jsonMainLogin.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
					      }catch(JSONException e1){
							Debugger.logE("callBackUrl missing  "+StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
					      }
					    
					      // Code 20000 reads auth code, ids and credential and stores the header;
					      // code 40101 reads only ids and credential. Any other code leaves them
					      // "", and all codes go on to the success callback with resultCode set.
					      if(resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())){
					    	  authCode = jsonLogin.getString("authCode");
					    	  publicId = jsonLogin.getString("xPublicId");
					    	  privateId = jsonLogin.getString("xPrivateId");
					    	  credential = jsonLogin.getString("xCredential");
					    	  // A FungusException from setHeader is printed and falls through to
					    	  // ERROR_CODE_90005.
					    	  setHeader(jsonLogin);
					      }else if(resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())){
					    	  privateId = jsonLogin.getString("xPrivateId");
					    	  publicId = jsonLogin.getString("xPublicId");
					    	  credential = jsonLogin.getString("xCredential");
					      }
					      Debugger.log("resultCode: "+ resultCode);
					      Debugger.log("authenType: "+ authenType);
					      Debugger.log("authCode: "+ authCode);
					      Debugger.log("publicId: "+ publicId);
					      Debugger.log("privateId: "+ privateId);
					      Debugger.log("credential: "+ (credential == null ? null : "***"));
					      Debugger.log("loginType: "+ loginType);
					      
					      LoginB2CResponse loginParam;
							  loginParam = new LoginB2CResponse(authCode, loginType);
							  loginParam.setPrivateId(privateId);
							  loginParam.setPublicId(publicId);
							  loginParam.setCredential(credential);
							  loginParam.setResultCode(resultCode);
						  
					      Debugger.log("Manual login Callback success: "+ resultCode);
					      // Returning here keeps the final error callback from also firing.
					      _callback.callbackServiceSuccessed(loginParam);
					      return;
						    } catch (IOException e) {
						      e.printStackTrace();
						    } catch (FungusException e) {
						    	e.printStackTrace();
							}
				} catch (JSONException e) {
					e.printStackTrace();
					_callback.callbackServiceError(new ResponseStatus(resultCode,description));
					return;
				}
			} else {
				_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Reached after an outer JSON parse failure, a decode failure or a header failure.
		_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
	}

	/**
	 * xApp, xUserId, xSessionId and setCookie are all required, since getString and getJSONArray
	 * throw when they are missing. The cookie joins the first two entries with ";", so
	 * ["a=1","b=2","c=3"] gives "a=1;b=2".
	 */
	private void setHeader(JSONObject jsonLogin) throws FungusException, JSONException {
		 String xApp = jsonLogin.getString("xApp");
    	 String userId = jsonLogin.getString("xUserId");
    	 String sessionId = jsonLogin.getString("xSessionId");
    	 
    	 JSONArray arrCookie = jsonLogin.getJSONArray("setCookie");
    	 String[] cookieArray = new String[arrCookie.length()];
    	 for(int i = 0;i < cookieArray.length;i++){
    		 cookieArray[i] = arrCookie.getString(i);
    	 }
    	 // Fewer than two cookies give "", which the check below reports as 90005.
    	 String setCookie = cookieArray.length < 2 ? "" : cookieArray[0] + ";" + cookieArray[1];
    	 Debugger.log("app: "+ xApp);
    	 Debugger.log("userId: "+ userId);
    	 Debugger.log("sessionId: "+ sessionId);
    	 Debugger.log("cookie: ***");
		 // An empty xApp or user id is rejected, and the cookie check fails only when it is "",
		 // since any join contains ";". An empty session id is allowed and simply not stored.
		 if (setCookie.length() <= 1 || xApp.isEmpty()|| userId.isEmpty()) {
			String message = "Missing or invalid header parameter. (LoginB2C Manual)";
			throw new FungusException(FungusCode.ERROR_CODE_90005, message);
		} else {
			// The singleton's header is changed in place and then stored back at the end.
			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
			
			// App User ID //
			if(!userId.equals("")){
				fungusHeader.setUserId(userId);
			}
			// Cookie //
			if(!setCookie.equals("")){
				Debugger.log("App Set-Cookie: ***");
				fungusHeader.setCookie(setCookie);
			}
			
			if(!sessionId.equals("")){
				Debugger.log("App Session ID: "+sessionId);
				fungusHeader.setSessionId(sessionId);
			}
			
			if(!xApp.equals("")){
				fungusHeader.setApp(xApp);
				xApp.trim();
				// The first ";" segment containing "ptsAppKeyName=" is cut after that keyword and
				// split on "|". Field 0 is the app name and field 2 the version, so at least three
				// fields are needed: "k=v;ptsAppKeyName=Foo|x|1.2" gives Foo and 1.2.
				String[] x_app = xApp.split(";");
	            String keyword = "ptsAppKeyName=";
	            for(String eachApp : x_app) {
	            	Debugger.log("Split X-App: " + eachApp);
	            	int seachKeyword = eachApp.indexOf(keyword);
					if (seachKeyword >= 0) {
						int offset = seachKeyword + keyword.length();
						eachApp = eachApp.substring(offset);
						Debugger.log("App: " + eachApp);
						String[] parts = eachApp.split("\\|");
				        String appName = parts[0];
				        String appVersion = parts[2];
				        
						ApiGwData.getInstance().setApplicationName(appName);
						ApiGwData.getInstance().setApplicationVersion(appVersion);
						break;
					}
	            }				
			}
			ApiGwData.getInstance().setFungusHeader(fungusHeader);
		}

	}

}
