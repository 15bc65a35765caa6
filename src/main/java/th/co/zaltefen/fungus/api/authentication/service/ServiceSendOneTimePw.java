/*
 * Sends a one-time-password request through the APIGWCoreService base. It checks that an access
 * token and an MSISDN are present. It builds HTTP headers from the session values in the shared
 * ApiGwData singleton plus the caller's access token, and packs a JSON "sendOnetimePassword" body.
 * The reply is parsed into a SendOtpResponse. Result code "000" with a transaction id goes to the
 * caller's success callback; every other outcome ends in handlerFungusError, which passes a
 * ResponseStatus to the caller's error callback.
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
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpResponse;
import th.co.zaltefen.fungus.api.authentication.utils.OtpUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * 
 * <b>Important class</b> เป็น class ที่ทำหน้าที่ในการตรวจสอบ parameters แล้วนำ parameters
 * ทั้งหมดเพื่อยิง fungus request <br>
 * จุดเริ่มของการทำงาน : fungusRequest() <br>
 * จุดจบของการทำงาน :
 * callback.callbackServiceSuccessed(result)/callback.callbackServiceError
 * (myResponseStatus)
 */
public class ServiceSendOneTimePw extends APIGWCoreService {

	/** unique String ที่ใช้ระบุของ class ที่เรียกใช้ fungus service */
	private static final String TAG = ServiceSendOneTimePw.class.getSimpleName();

	/** configuration ของ parameters แบบ position */
	private final String DEFAULT_VALUE_SERVICE ="apiGWB2CService";
	/**
	 * These values are sent unchanged in every request: account type, timeout minutes, OTP channel
	 * and wait flag. Only the service name lets the caller override its default.
	 */
	private final String DEFAULT_VALUE_ACCOUNT_TYPE ="all";
	private final String DEFAULT_VALUE_TIMEOUT_MIN ="15";
	private final String DEFAULT_VALUE_OTP_SMS ="sms";
	private final String DEFAULT_VALUE_WAIT_DR ="true";

	/** การส่ง parameters */
	private SendOtpParameters serviceParam;

	/** ตัวแปรที่ใช้เพื่อเปลี่ยนafter callback กลับไปตัว Fragment ที่เรียกเรา */
	private ICallbackService<SendOtpResponse> _service;

	/**
	 * FungusService Constructor
	 * 
	 * @param activity - activity ที่ทำการ callback มา
	 * @param param - parameter ที่ต้องการ
	 * @param service - callback ของ actitivty ที่ designate กลับทหาลัง consume this service
	 */
	public ServiceSendOneTimePw(Activity activity, SendOtpParameters param,
			ICallbackService<SendOtpResponse> service) {
		super(activity);
		_service = service;
		serviceParam = param;
	}
	
	/**
	 * กำหนด Service Properties
	 */
	@Override
	protected FungusServiceProperties getServiceProperties() {
		// Properties come from the shared PropertiesApiAuthen lookup with the fixed argument 7;
		// MockLoginService calls the same method with 2.
		return PropertiesApiAuthen.getServiceProperties(7);
	}

	/**
	 * ตรวจสอบจาก response ของ fungusgateway ว่ามี error หรือเปล่า
	 */
	@Override
	protected boolean isValidateApiGwResponse() {
		// Constant false. This class judges replies by the parsed result code in handlerSuccessed
		// instead.
		return false;
	}

	/**
	 * ตรวจสอบจาก response ของ service ว่ามี error หรือเปล่า
	 */
	@Override
	protected boolean isValidateApiSuccess(String result) throws FungusException {
		// Every body passes this check; failures are found after parsing, in handlerSuccessed.
		return true;
	}
	
	

	@Override
	protected void validateApiParam() throws FungusException {
		
		SendOtpParameters param = serviceParam;
		// A null parameter object, an empty access token or an empty MSISDN all fail with
		// ERROR_CODE_90003. When both strings are empty, both missing-field messages are logged
		// before the single throw.
		if(param == null){
			FungusCode.showErrorLog("SendOtpParameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		else{
			String token = param.getAccessToken();
			String msisdn = param.getMsisdn();
			if(token.isEmpty() || msisdn.isEmpty() ){
				if(token.isEmpty()){ FungusCode.showErrorLog("missing 'accessToken' parameters."); } 
				if(msisdn.isEmpty()){ FungusCode.showErrorLog("missing 'msisdn' parameters."); }
				
				throw new FungusException(FungusCode.ERROR_CODE_90003);
			}
		}
	}
	
	/**
	 * ***สร้าง Header ของ http ในการยิง FungusRequest
	 * 
	 * @return HashMap ของ Header
	 */
	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		
		setCommandId();
		
		HashMap<String, String> header = new HashMap<String, String>();
		// The first five headers copy the session held in the ApiGwData singleton, so they reflect
		// whatever session was stored before this request. Only the access token comes from this
		// call's parameters.
		header.put(ServiceHeader.COOKIE.getName(),ApiGwData.getInstance().getFungusHeader().getCookie());
		header.put(ServiceHeader.SESSION_ID.getName(),ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(ServiceHeader.APP.getName(),ApiGwData.getInstance().getFungusHeader().getApp());
		header.put(ServiceHeader.USER_ID.getName(),ApiGwData.getInstance().getFungusHeader().getUserId());
		header.put(ServiceHeader.REQUEST.getName(),ApiGwData.getInstance().getFungusHeader().getRequester());
		
		//FungusHeader
		String accessToken = serviceParam.getAccessToken();
		header.put(ServiceHeader.ACCESS_TOKEN.getName(), accessToken);
		return header;
	}
	
	/**
	 * สร้างก้อน data ของ request package
	 * 
	 * @return ข้อมูลก้อน data
	 * @throws FungusException
	 */
	@Override
	protected String getRequestData() throws FungusException {

		// Builds a JSON package for the "sendOnetimePassword" command; every parameter added below
		// is a string.
		FungusRequestPackage req = new FungusRequestPackage(DataFormat.JSON,"sendOnetimePassword");
		
		// Falls back to DEFAULT_VALUE_SERVICE when the caller's service is empty. If getService()
		// returns "", then "apiGWB2CService" is sent; a value like "myService" is sent as given.
		String service = DEFAULT_VALUE_SERVICE;
		if(!serviceParam.getService().isEmpty()){
			service = serviceParam.getService();
		}
		
		// The MSISDN goes through OtpUtils.convertMSISDN before sending. The email comes from the
		// global FungusParameter, not from the parameters object.
		req.addParameter(ServiceRequestTag.MSISDN.getName(), OtpUtils.convertMSISDN(serviceParam.getMsisdn()));
		req.addParameter(ServiceRequestTag.EMAIL.getName(), FungusParameter.getEmail());
		req.addParameter(ServiceRequestTag.SERVICE.getName(), service);
		
		req.addParameter(ServiceRequestTag.ACCOUNT_TYPE.getName(), DEFAULT_VALUE_ACCOUNT_TYPE);
		req.addParameter(ServiceRequestTag.ADD_TIMEOUT_MIN.getName(), DEFAULT_VALUE_TIMEOUT_MIN);
		req.addParameter(ServiceRequestTag.OTP_CHANNEL.getName(), DEFAULT_VALUE_OTP_SMS);
		req.addParameter(ServiceRequestTag.WAIT_DR.getName(), DEFAULT_VALUE_WAIT_DR);
		
		// OtpUtils derives the OTP length from the caller's security level. Appending an empty
		// string turns it into a string.
		req.addParameter(ServiceRequestTag.OTP_DIGIT.getName(), OtpUtils.getOtpDigit(serviceParam.getSecurityLevel()) + "");
		
		return req.getFullPackage();
	}
	
	

	/**
     * map string response from http to object SendOtpResponse
     * 
     * @param sServiceOutput - string services response
     * @return sendOtpResponse
     * @throws FungusException - ERROR_CODE_90005=Cannot Parse
     */
    private SendOtpResponse getSendOtpResponse(String sServiceOutput) throws FungusException {
    	
    	SendOtpResponse sendOtpResponse = null;
    	try {
    		// Parsing happens in the SendOtpResponse constructor. A JSONException is logged with
    		// its message and rethrown as ERROR_CODE_90005, so callers only deal with
    		// FungusException.
    		sendOtpResponse = new SendOtpResponse(sServiceOutput);
		} catch (JSONException e) {
			Debugger.logE(TAG,"Parsing sendOtpResponse error: "+ e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
    	return sendOtpResponse;
    }
    
    private ResponseStatus getMappingResponseStatus(SendOtpResponse response){
    	// Turns a non-success result code and message into a ResponseStatus through ErrorMapping.
    	return ErrorMapping.mappingErrorServiceSendOtp(response.getResultCode(), response.getMessage());
    }

	

	/**
	 *handle เหตุการทำงานปกติ 
	 */
	@Override
	protected void handlerSuccessed(String result) {
		
		//mapping data to SendOtpResponse object.  
        try {
        	SendOtpResponse sendOtpResponse = getSendOtpResponse(result);
        	
        	// Success needs both result code "000" and a non-empty transaction id. "000" with an
        	// empty id is reported as ERROR_CODE_90005. Any other code, such as "001", goes
        	// through ErrorMapping. A body that fails to parse also ends as 90005.
        	if(sendOtpResponse.getResultCode().equals("000")){
        		
        		if(sendOtpResponse.getTransactionId().isEmpty()){
        			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
        		}else{
        			_service.callbackServiceSuccessed(sendOtpResponse);
        		}
        	}
        	else{
        		handlerFungusError(getMappingResponseStatus(sendOtpResponse));
        	}
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
    }
	
	@Override
	protected void handlerServiceError(String result) {
		//mapping data to SendOtpResponse object.  
        try {
        	SendOtpResponse sendOtpResponse = getSendOtpResponse(result);
        	// An error reply is parsed the same way as a success so its result code can be mapped;
        	// an unparsable body becomes ERROR_CODE_90005.
        	handlerFungusError(getMappingResponseStatus(sendOtpResponse));
        	
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
        
	}


	/**
	 *handle เหตุการทำงานที่ผิดปกติ 
	 */
	@Override
	protected void handlerFungusError(ResponseStatus status) {
		// The single exit for every failure path in this class; it forwards the status to the
		// caller's callback unchanged.
		_service.callbackServiceError(status);
	}

	

}
