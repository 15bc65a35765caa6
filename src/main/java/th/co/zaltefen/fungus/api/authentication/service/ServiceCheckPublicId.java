/*
 * Sends a public-ID check to the authentication gateway and reports the result through an
 * ICallbackService<CheckPublicIdResponse>. The overrides supply what APIGWCoreService asks for.
 * validateApiParam rejects blank inputs. getHeader and getRequestData build a client-IP and
 * SDK-version header set and a JSON body that mixes global FungusParameter settings with the
 * caller's parameters. The handlers turn the reply into either a success callback or an error
 * callback. The loading indicator and the internet check are both switched off.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Utilities;

public class ServiceCheckPublicId extends APIGWCoreService {

	/**
	 * Caller's input, read by validation, header building and body building, so it must be
	 * non-null before any of those run.
	 */
	private CheckPublicIdParameters _params;
	/**
	 * Receives the parsed response on success and a ResponseStatus on every failure path below.
	 */
	private ICallbackService<CheckPublicIdResponse> _callback;
	
	public ServiceCheckPublicId(Activity activity, CheckPublicIdParameters param, ICallbackService<CheckPublicIdResponse> service) {
		super(activity);
		_params = param;
		_callback = service;
	}
	
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(10);
	}
	
	@Override
	protected boolean isShowLoading() {
		return false;
	}
	
	@Override
	protected boolean isCheckInternet() {
		return false;
	}
	
	@Override
	protected void validateApiParam() throws FungusException {
		// Each getter must return a non-null string, because a null here would throw
		// NullPointerException instead of FungusException.
		String clientIp = _params.getClientIp();
		String publicId = _params.getPublicId();
		String authenType = _params.getAuthenType();
		String channel = _params.getChannel();
		
		// Every blank field is logged before the single throw, so one call reports all missing
		// fields: for example, a blank clientIp and channel give two log lines and one
		// ERROR_CODE_90003.
		if (clientIp.isEmpty() || publicId.isEmpty() || authenType.isEmpty() || channel.isEmpty()) {
			
			if (clientIp.isEmpty()) {
				Debugger.logE("Parameter 'clientIp' is missed.");
			}
			
			if (publicId.isEmpty()) {
				Debugger.logE("Parameter 'publicId' is missed.");
			}
			
			if (authenType.isEmpty()) {
				Debugger.logE("Parameter 'authenType' is missed.");
			}
			
			if (channel.isEmpty()) {
				Debugger.logE("Parameter 'channel' is missed.");
			}
			
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();
		// The client IP travels as a header, while the other three caller parameters go into the
		// body in getRequestData.
		header.put(ServiceHeader.CLIENT_IP.getName(), _params.getClientIp());
		header.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() throws FungusException {
		FungusRequestPackage req = new FungusRequestPackage(DataFormat.JSON, getServiceName());
		// A new command ID is set before it is read, so each built request carries its own ID.
		setCommandId();
		req.addParameter(ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		req.addParameter(ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		req.addParameter(ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
		req.addParameter(ServiceRequestTag.LANG.getName(), FungusParameter.getAppLanguage());
		// Appending "" turns the default-template value into the String that addParameter is
		// given.
		req.addParameter(ServiceRequestTag.DEFAULT_TEMPLATE.getName(), FungusParameter.getDefaultTemplate() + "");
		// The device-ID tag is filled with the device model from Utilities.
		req.addParameter(ServiceRequestTag.DEVICE_ID.getName(), Utilities.getDeviceModel());
		req.addParameter(ServiceRequestTag.AUTHEN_TYPE.getName(), _params.getAuthenType());
		req.addParameter(ServiceRequestTag.CHANNEL.getName(), _params.getChannel());
		req.addParameter(ServiceRequestTag.PUBLIC_ID.getName(), _params.getPublicId());
		return req.getFullPackage();
	}
	
	@Override
	protected void handlerSuccessed(String response) {
		try {
			CheckPublicIdResponse result = new CheckPublicIdResponse(response);
			// Only the code of SUCCESS_CODE_20000 counts as success; any other result code passes
			// the raw response text to handlerServiceError, which builds the error status from it.
			if (result.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
				_callback.callbackServiceSuccessed(result);
			} else {
				handlerServiceError(response);
			}
		} 
		catch (JSONException e) {
			// A body that fails JSON parsing is reported as ERROR_CODE_90005, while a
			// FungusException from the response constructor keeps its own code in the next catch.
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		} 
		catch (FungusException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
		}
	}

	@Override
	protected void handlerServiceError(String result) {
		handlerFungusError(new ResponseStatus(result));
	}

	@Override
	protected void handlerFungusError(ResponseStatus status) {
		// Each error appends a line to FungusLog, and FungusLog.getLog() is passed to showErrorLog
		// before the caller's error callback runs.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(status);
	}
}
