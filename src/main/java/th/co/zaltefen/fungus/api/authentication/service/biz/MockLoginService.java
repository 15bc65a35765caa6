/*
 * Runs a login-shaped call through APIGWCoreService with an empty body, no headers and no
 * parameter checks. On success it ignores the reply and returns the fixed AppAuthenResponse from
 * LoopbackConstance; errors are logged and passed to the caller's callback.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import java.util.HashMap;

import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.LoopbackConstance;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

class MockLoginService extends APIGWCoreService{

	private static final String TAG = "MockLoginService";
	private ICallbackService<AppAuthenResponse> _callback;
	
	
	protected MockLoginService(Activity activity, ICallbackService<AppAuthenResponse> service ) {
		super(activity);
		_callback = service;
	}

	
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(2);
	}

	@Override
	protected void validateApiParam() throws FungusException {
		
	}
	
	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();


		
		return header;
	}
	
	@Override
	protected String getRequestData() throws FungusException {
		return "";
	}


	@Override
	protected void handlerSuccessed(String result) {
		// The result string is never read, so every success yields the same response.
		AppAuthenResponse response = LoopbackConstance.getMockLoginResponse();
		_callback.callbackServiceSuccessed(response);
	}

	@Override
	protected void handlerServiceError(String result) {
		// The raw reply body becomes the ResponseStatus directly, with no JSON parsing.
		handlerFungusError(new ResponseStatus(result));
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		// The message is appended to FungusLog and the whole accumulated log is printed before the
		// caller is told.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+status.getResultCode()+": "+status.getDeveloperMessage()+" !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(status);
	}




}
