package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLogout;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

/**
 * 
 * <b>Important class</b> เป็น class ที่ทำหน้าที่ในการตรวจสอบ parameters แล้วนำ parameters
 * ทั้งหมดเพื่อยิง fungus request <br>
 * จุดเริ่มของการทำงาน : fungusRequest() <br>
 * จุดจบของการทำงาน :
 * callback.callbackServiceSuccessed(result)/callback.callbackServiceError
 * (myResponseStatus)
 */
public class AuthenServiceLogout { 
	
	/** unique String ที่ใช้ระบุของ class ที่เรียกใช้ fungus service */
	private static final String TAG = AuthenServiceLogout.class.getSimpleName();
	
	/** การส่ง parameters */
	private AuthenParameters _params;
	/** ตัวแปรที่ใช้เพื่อเปลี่ยนafter callback กลับไปตัว Fragment ที่เรียกเรา */
	private ICallbackService<ServiceData> _callback;
	/** Activity */
	private Activity _activity;

	/**
	 * FungusService Constructor
	 * 
	 * @param activity - activity ที่ทำการ callback มา
	 * @param params - parameter ที่ต้องการ
	 * @param callback - callback ของ actitivty ที่ designate กลับทหาลัง consume this service
	 */
	public AuthenServiceLogout(Activity activity, AuthenParameters params, ICallbackService<ServiceData> callback) {
		_activity = activity;
		_params = params;
		_callback = callback;
	}
	
	/**
	 * เรียก API logout
	 */
	public void fungusRequest(){
		
		// A validation error is delivered through the error callback and stops the logout. No data
		// is cleared.
		try {
			validateParams();
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		//ตรวจสอบว่ามีความต้องการ logout On-Line 
		if(!Debugger.isOnline()){	
			_callback.callbackServiceSuccessed(new ServiceData());
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		boolean isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn()<currentTime); 	
		Debugger.log(TAG,"Current Time: "+ FungusUtilities.getFungusTimeFormat(currentTime) );
		Debugger.log(TAG,"Expire Time: "+ FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()) );
		Debugger.log(TAG,"Remain Time: "+ (FungusCacheData.getInstance().getLastExpireIn()-currentTime)/1000 +"(sec.)");
		Debugger.log(TAG,"isOverExpireIn: "+ isOverExpireIn);
		
		// An expired token skips the server call. Local data is cleared under the event "timeout".
		if(isOverExpireIn){
			//ถ้า token จะหมดอายุแล้ว ให้เปลี่ยน event ของ logout เป็น timeout
			onfinishSuccess("timeout");
		}
		else{
			//เรียก logout
			ServiceLogout service = new ServiceLogout(_activity, _params, new ICallbackService<ServiceData>(){
				
				@Override
				public void callbackServiceSuccessed(ServiceData result) {
					onfinishSuccess("logout"); 
				}

				@Override
				public void callbackServiceError(ResponseStatus myResponseStatus) {
					// A failed server logout still clears local data and reports success to the
					// caller, tagged "forcelogout".
					onfinishSuccess("forcelogout"); 
				}
				
			});
			service.fungusRequest();
		}

		
	}
	
	/**
	 * ตรวจสอบว่าส่ง access token หรือยัง
	 * @throws FungusException
	 */
	private void validateParams() throws FungusException{	
		
		// The null check must come first so getAccessToken is never called on null. Both cases
		// give ERROR_CODE_90003.
		if( (_params == null) || (_params.getAccessToken().isEmpty())){
			Log.e("StartupSDK","'accessToken' parameter is missing.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}	
	
	/**
	 * กำจัดข้อมูลทั้งหมด
	 * @param event : logout event 
	 */
	private void onfinishSuccess(String event){
		
		//clear ข้อมูลทั้งหมด 
		FungusDataManager.clearAllData(_activity,event);
		
    	//Re-Init app
    	try {
			// A re-initialization failure is only printed. Stopping the heartbeat and the success
			// callback still happen.
			ClientAuthenService.initialApplication(_activity);
		} catch (FungusException e) {
			e.printStackTrace();
		}
		
		FungusLog.toast(_activity, "Logout event: "+ event);
		// The heartbeat is stopped here so no keep-alive fires against the session that was just
		// cleared.
		FungusHeartBeat.stopHeartBeat();
		_callback.callbackServiceSuccessed(new ServiceData());
		
	}

}
