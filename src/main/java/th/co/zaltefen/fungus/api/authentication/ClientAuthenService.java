/*
 * Static entry points for the authentication services. initialApplication loads configuration and
 * restores saved gateway and user data. It restarts the heartbeat when the cached token is still
 * valid, then returns an AppAuthenResponse built from the cached login session. The other methods
 * each build one request object with the caller's Activity, parameters and callback, then start it
 * with fungusRequest(). Results reach the caller through the ICallbackService rather than a return
 * value.
 */
package th.co.zaltefen.fungus.api.authentication;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceLogout;
import th.co.zaltefen.fungus.api.authentication.service.biz.FungusHeartBeat;
import th.co.zaltefen.fungus.api.authentication.service.biz.LoginByRuleProcess;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ClientAuthenService {
	
	/**
	 * Every member is static; the constructor is not public, so no outside code creates instances.
	 */
	protected ClientAuthenService() {
		
	}

	/**
	 * Service: ระบบเตรียมความพร้อม Service สำหรับการ Authen
	 */
	public static AppAuthenResponse initialApplication(Context context) throws FungusException {		
		// Configuration is read and the log directory is created before any saved data is
		// restored. Any FungusException from these steps reaches the caller.
		FungusDataManager.readFileProperties(context);
		FungusDataManager.readSpecificProperties(context);
		FungusLog.createAppDir();		
		
		FungusDataManager.restoreApiGwData(context);
		
		Log.i("StartupSDK", "Initial SDK v1.2.2");
		
		FungusDataManager.restoreUserData(context);
		
		// The token check reads the cached login session, so it runs after both restore calls. The
		// heartbeat starts only when the token is non-empty and not expired.
		if (!FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty() &&
				!FungusCacheData.isAccessTokenExpire()) {
			Log.i("StartupSDK", "Waking up Keep-Alive");
			FungusHeartBeat.heartbeating(context);
		}
		
		// A response is returned even when no token was restored; its contents come entirely from
		// the cached session.
		AppAuthenResponse appAuthenResponse = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
		
		return appAuthenResponse;
	}
	
	/**
	 * Service: Login
	 */
	public static final void login(Activity activity, ICallbackService<AppAuthenResponse> callback) {		
		new LoginByRuleProcess(activity, callback).fungusRequest();
	}

	/**
	 * Service: ยืดอายุ (refresh) session ของ b2c authen 
	 */
	public static final void keepAlive(Activity activity, AuthenParameters param, ICallbackService<AppAuthenResponse> callback) {		
		// Defaults to the foreground path. Any exception while reading the "default" keep-alive
		// rule, such as a missing rule, is logged and leaves this false.
		boolean isRunOnBackground = false;
		try {
			isRunOnBackground = ApiGwData.getInstance().getRule().getRuleKeeplive("default").isAllowBackgroundProcess();
		} catch (Exception ex) {
			Debugger.logE("Get Keep-Alive event error: " + ex.getMessage());
		}
		
		// When true, uses AuthenServiceKeepAlive; otherwise uses ServiceKeepAlive. Both get the
		// same activity, parameters and callback.
		if (isRunOnBackground) {
			new AuthenServiceKeepAlive(activity, param, callback).fungusRequest();
		} else {
			new ServiceKeepAlive(activity, param, callback).fungusRequest();
		}
	}

	/*
	 * Logout Service
	 */
	public static final void logout(Activity activity, AuthenParameters params, ICallbackService<ServiceData> callback) {
		// The logout result arrives as ServiceData, not as AppAuthenResponse.
		new AuthenServiceLogout(activity, params, callback).fungusRequest();
	}


	/*
	 * Check Network Service
	 */
	public static final void checkNetwork(Activity activity, ICallbackService<CheckNetworkResponse> callback) {
		new ServiceCheckNetwork(activity, callback).fungusRequest();
	}
}
