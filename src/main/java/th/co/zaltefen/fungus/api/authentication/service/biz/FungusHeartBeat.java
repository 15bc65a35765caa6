/*
 * Keeps a login session alive by scheduling one keep-alive call a few seconds before the cached
 * session expires. The static handler and runnable form a single timer shared by all callers:
 * heartbeating creates it only when they are absent, and stopHeartBeat clears both. A successful
 * call stores the new session and restarts the timer from the new expiry. A failed call retries
 * after a delay until the rule's retry limit is passed or the token expires, then stops the timer.
 * Rule lookups that throw fall back to defaults.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;

public class FungusHeartBeat {

	private static Handler handler;
	private static Runnable runnable;
	/**
	 * Counts failures since the last success or cancel; it is compared against the rule's retry
	 * limit.
	 */
	private static int countKeepAliveFailed = 0;

	/**
	 * เริ่ม keep-alive background process
	 * 
	 * @param context
	 */
	public static void heartbeating(final Context context) {

		//ตรวจสอบว่า application rule อนุญาตให้ keepalive ทำงาน background process หรือเปล่า
		if (!isAutoKeepAlive("new")) {
			Debugger.logD("StartupSDK", "No keep-alive background process.");
			return;
		}

		int expireIn = FungusCacheData.getInstance().getLoginSession().getExpireIn();

		if (handler != null && runnable != null) {
			Debugger.logE("Keep-Alive existed.");
		} else {
			countKeepAliveFailed = 0;
			// new Handler() binds to the calling thread's Looper. So heartbeating must be called
			// on a thread that has one, and the keep-alive runs on that thread.
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					requestKeepAlive(context);
				}
			};
			// expireIn is used as seconds: an expireIn of 300 schedules the call 295,000 ms later.
			handler.postDelayed(runnable, (expireIn - 5) * 1000);
			Debugger.logE("StartupSDK", "Start Keep-Alive.");
		}

	}
	
	/**
	 * get AppRule
	 * @return {@link BasicAuthenRule}
	 */
	private static BasicAuthenRule getRule(){
		return ApiGwData.getInstance().getRule();
	}

	/**
	 * OFF Keep-Alive
	 * @return isAutoKeepAlive
	 */
	private static boolean isAutoKeepAlive(String eventname) {
		
		boolean isAutoKeepalive = true;
		
		try{
			// If reading the rule throws, for example because there is no entry for the event, the
			// default true stays and background keep-alive remains on.
			isAutoKeepalive = getRule().getRuleKeeplive(eventname).isAllowBackgroundProcess(); 
		}catch(Exception e){}
		
		return isAutoKeepalive;
	}
	
	/**
	 * ดูจำนวนครั้งที่ Retry
	 * @return Max Retry of Keep-Alive
	 */
	private static int getMaxRetry(String eventname){
		
		int maxRetry = 0;
		
		try{
			// When the rule cannot be read the limit stays 0, so the first failure cancels the
			// heartbeat.
			maxRetry = getRule().getRuleProperty(eventname).getRetry();
		}catch(Exception e){}
		
		return maxRetry;
	}
	
	
	/**
	 * @return Delay Retry of Keep-Alive
	 */
	private static int getDelayRetry(String eventname){
		
		int delay = 0;
		
		try{
			delay = getRule().getRuleProperty(eventname).getDelayRetry();
		}catch(Exception e){}
		
		return delay;
	}
	
	/**
	 * ดีเลย์ api request
	 */
	private static void delayRequest(String eventname){
		
		try {
			// Thread.sleep blocks the thread that delivered the error callback for the configured
			// number of milliseconds; with no readable rule the delay is 0.
			Thread.sleep(getDelayRetry(eventname));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * ยิง keep-alive
	 * 
	 * @param context
	 */
	private synchronized static void requestKeepAlive(final Context context) {
		
		String accessToken = FungusCacheData.getInstance().getLoginSession().getAccessToken();
		// With an empty or expired cached token, nothing is sent and the timer is dropped, so a
		// heartbeating after the next login schedules a new one.
		if(accessToken.isEmpty() || FungusCacheData.isAccessTokenExpire()){
			Debugger.logE("StartupSDK","Can't Keep-Alive (AccessToken expired or missing).");
			stopHeartBeat();
			return;
		}

		AuthenParameters param = new AuthenParameters(FungusCacheData.getInstance().getLoginSession().getAccessToken());
		// The context must be an Activity, or this cast throws.
		ServiceKeepAlive service = new ServiceKeepAlive((Activity) context,
				param, new ICallbackService<AppAuthenResponse>() {
					@Override
					public void callbackServiceSuccessed(AppAuthenResponse result) {
						
						Log.i("StartupSDK","Keep-Alive succeeded.");
						countKeepAliveFailed = 0;
						
						FungusDataManager.storeUserData(context, BasicAuthenUtils.getLoginSessionFormAppAuthenResponse(result));
						
						//Re create heartbeat
						stopHeartBeat();
						// stopHeartBeat must run first, because heartbeating will not schedule
						// while a handler and runnable already exist. The new timer uses the
						// expiry just stored.
						heartbeating(context);
					}

					@Override
					public void callbackServiceError(ResponseStatus myResponseStatus) {
						
						countKeepAliveFailed++;
						
						//ดูจำนวน retry เพื่อ keep-alive
						int maxRetry = getMaxRetry("keepAlive");
						boolean isExpire = FungusCacheData.isAccessTokenExpire(); 
						Log.i("StartupSDK","Keep-Alive failed. ("+countKeepAliveFailed+"), Expired: "+ isExpire);
						
						// With maxRetry 2, failures 1 and 2 retry and failure 3 cancels, so at
						// most three requests are made. Each retry re-enters requestKeepAlive,
						// which checks the cached token again.
						if((countKeepAliveFailed<=maxRetry) && (!isExpire)){
							Debugger.logE("StartupSDK","Retry Keep-Alive ("+ countKeepAliveFailed +" / "+ maxRetry +").");
							delayRequest("keepAlive");
							requestKeepAlive(context);
						}
						else{
							Debugger.logE("StartupSDK","Cancel Keep-Alive ("+ countKeepAliveFailed +" / "+ maxRetry +").");
							
							//Reset แล้ว stop keep-alive
							countKeepAliveFailed = 0;
							stopHeartBeat();
						}

					}
				});
		
		service.fungusRequest();
		
	}

	/**
	 * ยกเลิกการ keep-alive (logout / token expire)
	 */
	public static void stopHeartBeat() {

		if(handler != null && runnable != null){
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;
			Debugger.logE("StartupSDK","Stop Keep-Alive.");
		}
		else{
			Debugger.logE("No need to stop heart beat.");
		}
		
	}

}
