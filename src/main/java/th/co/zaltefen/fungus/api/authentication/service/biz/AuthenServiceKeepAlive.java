/*
 * Answers a keep-alive request without calling the server. After checking the global SDK
 * parameters, the live key and the access token, it rebuilds an AppAuthenResponse from the login
 * session cached in FungusCacheData. It then hands that response to the caller's success callback.
 * Validation failures go to the error callback with the exception's code. The expiry check changes
 * only the logged details and the toast text, never the result.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

/**
 * 
 * <b>Important class</b> เป็น class ที่ทำหน้าที่ในการตรวจสอบ parameters แล้วนำ parameters
 * ทั้งหมดเพื่อยิง fungus request <br>
 * จุดเริ่มของการทำงาน : fungusRequest() <br>
 * จุดจบของการทำงาน :
 * callback.callbackServiceSuccessed(result)/callback.callbackServiceError
 * (myResponseStatus)
 */
public class AuthenServiceKeepAlive {

	/** unique String ที่ใช้ระบุของ class ที่เรียกใช้ fungus service */
	private static final String TAG = AuthenServiceKeepAlive.class.getSimpleName();

	/** การส่ง parameters */
	private AuthenParameters _params;

	/** ตัวแปรที่ใช้เพื่อเปลี่ยนafter callback กลับไปตัว Fragment ที่เรียกเรา */
	private ICallbackService<AppAuthenResponse> _callback;
	/** Activity */
	private Activity _activity;

	/**
	 * FungusService Constructor
	 * 
	 * @param activity - activity ที่ทำการ callback มา
	 * @param params - parameter ที่ต้องการ
	 * @param callback - callback ของ actitivty ที่ designate กลับทหาลัง consume this service
	 */
	public AuthenServiceKeepAlive(Activity activity, AuthenParameters params, ICallbackService<AppAuthenResponse> callback) {
		_activity = activity;
		_params = params;
		_callback = callback;
	}

	/**
	 * เริ่มการยิง fungusrequest
	 */
	public void fungusRequest() {
		
		 try {
			 validateApiParam();
		} catch (FungusException e) {
			// The return stops the flow here, so a caller that fails validation never also gets a
			// success callback.
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		// The token counts as expired once the cached expiry time, compared in milliseconds
		// against currentTimeMillis, is earlier than now.
		boolean isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn()<currentTime); 	
		Debugger.log(TAG,"Current Time: "+ FungusUtilities.getFungusTimeFormat(currentTime) );
		Debugger.log(TAG,"Expire Time: "+ FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()) );
		// Remaining seconds use integer division: 90,500 ms left logs 90, and an already expired
		// token logs a negative number.
		Debugger.log(TAG,"Remain Time: "+ (FungusCacheData.getInstance().getLastExpireIn()-currentTime)/1000 +"(sec.)");
		Debugger.log(TAG,"isOverExpireIn: "+ isOverExpireIn);
		
		// Expired and valid tokens both take the offline path; isOverExpireIn only picks the toast
		// message.
		requestKeepAliveOffline(isOverExpireIn);
	}
	
	/**
	 * requestKeepAlive ON-LINE
	 */
	private void requestKeepAliveOnline(){
		
		AuthenParameters params = new AuthenParameters(_params.getAccessToken());
		ServiceKeepAlive keepAlive = new ServiceKeepAlive(_activity, params, new ICallbackService<AppAuthenResponse>(){

			@Override
			public void callbackServiceSuccessed(AppAuthenResponse result) {
				_callback.callbackServiceSuccessed(result);
			}

			@Override
			public void callbackServiceError(ResponseStatus myResponseStatus) {
				_callback.callbackServiceError(myResponseStatus);
			}
		});
		keepAlive.fungusRequest();
	}
	
	/**
	 * requestKeepAlive OFF-LINE
	 * @param isOverExpireIn : access token หมดอายุแล้วหรือไม่
	 */
	private void requestKeepAliveOffline(boolean isOverExpireIn){
		
		if(isOverExpireIn){
			FungusLog.toast(_activity, "Excess token Expired." );
		}
		else{
			FungusLog.toast(_activity, "Request Offline Keep-Alive." );
		}
		
		// The response is rebuilt from the cached login session on every call, so it carries
		// whatever values were last stored there.
		AppAuthenResponse appAuthenResponse = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());
		_callback.callbackServiceSuccessed(appAuthenResponse);
	}
	


	/**
	 * ตรวจสอบค่า parameters
	 * 
	 * @throws FungusException - ERROR_CODE_90003=Paramter Error
	 */
	protected void validateApiParam() throws FungusException {
		
		// Global SDK parameters and the live key are checked first. Only after they pass is an
		// empty access token rejected with ERROR_CODE_90003.
		ValidateFungusParameter.validateFungusParams();
		ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
		if(_params.getAccessToken().equals("")){
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		
	}

	
	

}
