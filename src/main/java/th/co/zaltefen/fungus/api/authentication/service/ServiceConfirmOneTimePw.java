/*
 * Confirms a one-time password with the gateway and hands either a ConfirmOtpResponse or a
 * ResponseStatus to the caller's ICallbackService. validateApiParam checks that the access token,
 * MSISDN, OTP and transaction ID are present. getHeader copies the session headers held in the
 * ApiGwData singleton and adds the access token. getRequestData sends the MSISDN through
 * OtpUtils.convertMSISDN together with the transaction ID, the OTP and a service name. Both the
 * success handler and the error handler parse the body with getConfirmOtpResponse and map
 * non-success result codes through ErrorMapping, so a parse failure becomes ERROR_CODE_90005 in
 * either path.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.ErrorMapping;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpResponse;
import th.co.zaltefen.fungus.api.authentication.utils.OtpUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Service for confirm One Time Password.
 *
 */
public class ServiceConfirmOneTimePw extends APIGWCoreService {
	
	/**
	 * Log tag used for parse-error messages.
	 */
	private static final String TAG = "ServiceConfirmOneTimePw";
	private ConfirmOtpParameters serviceParam;
	private ICallbackService<ConfirmOtpResponse> _service;
	/**
	 * Service name sent when the caller leaves ConfirmOtpParameters.getService() empty.
	 */
	private final String DEFAULT_VALUE_SERVICE = "apiGWB2CService";
	
	public ServiceConfirmOneTimePw(Activity activity, ConfirmOtpParameters params, ICallbackService<ConfirmOtpResponse> service) {
		super(activity);
		_service = service;
		serviceParam = params;
	}
	
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(8);
	}
	
	@Override
	protected boolean isValidateApiGwResponse() {
		// No API-GW response validation for the confirm OTP service.
		return false;
	}
	
	@Override
	protected boolean isValidateApiSuccess(String result) throws FungusException {
		// Accepts every result at this stage; the result code is checked in handlerSuccessed
		// instead.
		return true;
	}
	
	@Override
	protected void validateApiParam() throws FungusException {
		// Checked before any getter is called, so a missing parameter object gives
		// ERROR_CODE_90003 rather than a NullPointerException.
		if (serviceParam == null) {
			FungusCode.showErrorLog("ConfirmOtpParameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		String accessToken = serviceParam.getAccessToken();
		String msisdn = serviceParam.getMsisdn();
		String otp = serviceParam.getOtpPw();
		String transactionId = serviceParam.getTransactionId();
		// All four values must be non-empty, and each missing one is logged before the single
		// throw: for example, an empty otp and transactionId yield two log lines and one
		// ERROR_CODE_90003.
		if (accessToken.isEmpty() || msisdn.isEmpty() || otp.isEmpty() || transactionId.isEmpty()) {

			if (accessToken.isEmpty()) {
				FungusCode.showErrorLog("missing 'accessToken' parameters.");
			}
			if (msisdn.isEmpty()) {
				FungusCode.showErrorLog("missing 'msisdn' parameters.");
			}
			if (otp.isEmpty()) {
				FungusCode.showErrorLog("missing 'otp' parameters.");
			}
			if (transactionId.isEmpty()) {
				FungusCode.showErrorLog("missing 'transactionId' parameters.");
			}
			
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}
	
	@Override
	public HashMap<String, String> getHeader() throws FungusException {
		setCommandId();
		HashMap<String, String> header = new HashMap<String, String>();
		// Cookie, session ID, app, user ID and requester come from the shared ApiGwData header
		// state, so they carry whatever an earlier service stored there; only the access token
		// comes from this call's parameters.
		header.put(ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		header.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		header.put(ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		header.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(ServiceHeader.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		return header;
	}

	@Override
	public String getRequestData() throws FungusException {
		// The JSON package name is fixed here rather than taken from getServiceName().
		final String service_name = "confirmOneTimePw";
		FungusRequestPackage req = new FungusRequestPackage(DataFormat.JSON, service_name);
		
		// Add request parameter.
		String s = "";
		// Example: if getService() returns "", apiGWB2CService is sent; any non-empty value is
		// sent as given.
		if (serviceParam.getService().isEmpty()) {
			s = DEFAULT_VALUE_SERVICE;
		} else {
			s = serviceParam.getService();
		}
		// The MSISDN is passed through OtpUtils.convertMSISDN before sending, whereas validation
		// only checked that the raw value is non-empty.
		req.addParameter(ServiceRequestTag.MSISDN.getName(), OtpUtils.convertMSISDN(serviceParam.getMsisdn()));
		req.addParameter(ServiceRequestTag.OTP_TRANSACTION_ID.getName(), serviceParam.getTransactionId());
		req.addParameter(ServiceRequestTag.OTP_PASSWORD.getName(), serviceParam.getOtpPw());
		req.addParameter(ServiceRequestTag.SERVICE.getName(), s);
		
		return req.getFullPackage();
	}

	/**
	 * getConfirmOtpResponse is method for convert json text response to ConfirmOtpResponse.
	 *
	 * @param jsonText json response text
	 * @return parsed ConfirmOtpResponse
	 * @throws FungusException if the response cannot be parsed
	 */
	private ConfirmOtpResponse getConfirmOtpResponse(String jsonText) throws FungusException {
		// Wrapping JSONException in FungusException lets both handlers catch one exception type
		// and report ERROR_CODE_90005.
		try {
			return new ConfirmOtpResponse(jsonText);
		} catch (JSONException e) {
			Debugger.logE(TAG, "Parsing confirmOtpResponse error: "+e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
	
	/**
	 * getMappingResponseStatus is method for mapping the result code and message of a response to ResponseStatus object
	 * 
	 * @param confirmOtpResponse parsed confirm OTP response
	 * @return ResponseStatus
	 */
	private ResponseStatus getMappingResponseStatus(ConfirmOtpResponse confirmOtpResponse) {
		String resultCode = confirmOtpResponse.getResultCode();
		String message = confirmOtpResponse.getMessage();
		// Turns the response's result code and message into a status through ErrorMapping; both
		// handlers use this for non-success replies.
		return ErrorMapping.mappingErrorServiceConfirmOtp(resultCode, message);
	}
	
	@Override
	public void handlerSuccessed(String result) {
		ConfirmOtpResponse confirmOtpResponse = null;
		try {
			// There are three outcomes. A result code other than "000" gives the mapped error.
			// "000" with an empty transaction ID gives ERROR_CODE_90005. Only "000" with a
			// transaction ID reaches the success callback.
			confirmOtpResponse = getConfirmOtpResponse(result);
			// Check resultCode.
			if (!confirmOtpResponse.getResultCode().equals("000")) {
				handlerFungusError(getMappingResponseStatus(confirmOtpResponse));
			}
			else if (confirmOtpResponse.getTransactionId().isEmpty()) {
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
			}
			else {
				_service.callbackServiceSuccessed(confirmOtpResponse);
			}
		} catch (FungusException e) {
			// A success body that cannot be parsed is reported as ERROR_CODE_90005.
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
	}

	@Override
	public void handlerServiceError(String result) {
		try {
			// Error bodies go through the same parse and mapping as non-success codes in
			// handlerSuccessed, so callers see one status shape for both.
			ConfirmOtpResponse confirmOtpResponse = getConfirmOtpResponse(result);
			// Return mapping error data.
			handlerFungusError(getMappingResponseStatus(confirmOtpResponse));
		} catch (FungusException e) {
			// Cannot parsing error response.
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
	}

	@Override
	public void handlerFungusError(ResponseStatus status) {
		// Forwards straight to the caller without writing to FungusLog.
		_service.callbackServiceError(status);
	}
}
