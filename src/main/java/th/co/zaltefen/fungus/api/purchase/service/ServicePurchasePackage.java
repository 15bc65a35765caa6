/*
 * Sends a purchase-package request through the APIGWCoreService base class. It supplies the base
 * class with service properties, parameter checks, headers and a JSON body, and turns the reply
 * into a PurchasePackageResponse or an error status. Session details and the user's public id come
 * from the shared ApiGwData singleton. The access token, package name, promotion code and callback
 * URL come from the parameters given to the constructor. Results reach the caller only through
 * mCallback, on either its success or its error method.
 */
package th.co.zaltefen.fungus.api.purchase.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.config.PropertiesApiPurchase;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.configuration.FungusMessage;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

class ServicePurchasePackage extends APIGWCoreService{

	private PurchasePackageParameters _params;
	private ICallbackService<PurchasePackageResponse> mCallback; 
	
	protected ServicePurchasePackage(Activity activity,
			PurchasePackageParameters param,
			ICallbackService<PurchasePackageResponse> callback) {
		super(activity);
		mCallback = callback;
		this._params = param;
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiPurchase
				.getServiceProperties(PropertiesApiPurchase.SERVICE_PURCHASE_PACKAGE);
	}

	/**
	 * A null parameter object fails with 90003. The privateId must then match the one held by
	 * ApiGwData. That match runs before the missing-parameter checks, so a privateId that differs
	 * from the stored one fails with 90004 even when it is null or empty.
	 */
	@Override
	protected void validateApiParam() throws FungusException {
		if(_params == null){
			FungusCode.showErrorLog("Privilege Parameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		
		String privateId = _params.getPrivateId();
		if (!ApiGwData.getInstance().getPrivateId().equals(privateId)) {
			throw new FungusException(FungusCode.ERROR_CODE_90004,
					"Incorrect or invalid privateId.");
		}
		
		checkMissingParam(_params.getAccessToken(),"accessToken");
		checkMissingParam(_params.getPackageName(),"packageName");
		checkMissingParam(_params.getPrivateId(),"privateId");
		checkMissingParam(_params.getUrlTrigCallback(),"urlTrigCallBack");
	}
	
	/**
	 * Null and empty values both throw ERROR_CODE_90003; only the logged text tells them apart.
	 */
	private void checkMissingParam(String paramValue,String paramName) throws FungusException{
		if(paramValue == null){
			FungusCode.showErrorLog("'"+ paramName +"' parameter can't be null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		if(paramValue.isEmpty()){
			FungusCode.showErrorLog("missing '"+ paramName +"' parameters.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		// Calls setCommandId before building the map, as getRequestData does before it reads
		// getCommandId().
		setCommandId();
		HashMap<String, String> header = new HashMap<String, String>();

		header.put(ServiceHeader.COOKIE.getName(), ApiGwData
				.getInstance().getFungusHeader().getCookie());
		header.put(ServiceHeader.SESSION_ID.getName(), ApiGwData
				.getInstance().getFungusHeader().getSessionId());
		header.put(ServiceHeader.APP.getName(), ApiGwData
				.getInstance().getFungusHeader().getApp());
		header.put(ServiceHeader.USER_ID.getName(), ApiGwData
				.getInstance().getFungusHeader().getUserId());
		header.put(ServiceHeader.REQUEST.getName(), ApiGwData
				.getInstance().getFungusHeader().getRequester());

		// Unlike the session values above, the access token comes from the caller's parameters
		// rather than ApiGwData.
		header.put(ServiceHeader.ACCESS_TOKEN.getName(), _params.getAccessToken());
		header.put(ServiceHeader.PARNTER_ID.getName(), FungusParameter.getPartnerId());
		header.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		header.put("x-ssb-origin", "STBBE");
		return header;

	}
	
	@Override
	protected String getRequestData() throws JSONException, FungusException {
		setCommandId();
		// This one public id fills userIdData and publicId, and also selects userIdType.
		String msisdn = ApiGwData.getInstance().getPublicIdFromApiGw();
				
		JSONObject userObj = new JSONObject();
		userObj.put("userIdData", msisdn);
		userObj.put("userIdType", getuserIdType(msisdn));
				
		JSONObject json = new JSONObject();
		json.put("user", userObj);
		
		// sessionId and commandId carry the same value.
		json.put("sessionId", getCommandId());
		json.put("commandId", getCommandId());
		json.put("publicId", msisdn);
		json.put("appName", FungusParameter.getPartnerAppName());
		json.put("packageName", _params.getPackageName());
		json.put("callBackUrl", _params.getUrlTrigCallback());
		// The date fields and submissionTime are always sent as empty strings.
		json.put("packageStart", "");
		json.put("packageExpire", "");
		json.put("overRuleStartDate", "");
		json.put("promotionCode", _params.getPromotionCode());
		json.put("submissionTime", "");
		return json.toString();
	}

	/**
	 * The first two digits choose the type: "66812345678" gives "0", "88..." gives "3" and
	 * anything else gives "2". A value shorter than two characters makes substring throw
	 * StringIndexOutOfBoundsException, and nothing here catches it.
	 */
	private String getuserIdType(String msisdn){
			if(msisdn.substring(0,2).equals("66"))
				return "0";
			else if(msisdn.substring(0,2).equals("88"))
				return "3";
			
		return "2";
	}
	
	@Override
	protected String getSdkVersion() {
		return PropertiesApiPurchase.version;
	}

	/**
	 * Passes the given app name to FungusUtilities.getCommandId. The request body uses the
	 * no-argument getCommandId instead.
	 */
	public String getCommandId(String appName) {
		return FungusUtilities.getCommandId(appName);
	}

	/**
	 * A JSONException is reported as 90005 with the raw reply. A FungusException carrying 90005,
	 * from a missing or empty field, keeps its own code and extra info. Any other FungusException,
	 * such as the one for unparseable text, is reported by building a ResponseStatus from the raw
	 * reply text.
	 */
	@Override
	protected void handlerSuccessed(String result) {
		try {
			PurchasePackageResponse response = new PurchasePackageResponse(result);
			mCallback.callbackServiceSuccessed(response);
		} catch (JSONException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(
					FungusCode.ERROR_CODE_90005,
					FungusMessage.MSG_MISING_RES_PARAM + "\n" + result));
		} catch (FungusException e) {
			if (e.getFungusCode().getCode()
					.equals(FungusCode.ERROR_CODE_90005.getCode())) {
				Debugger.logE(e.getMessage());
				handlerFungusError(new ResponseStatus(e.getFungusCode(), e
						.getMoreInfo()));
			} else {
				ResponseStatus responseStatus = new ResponseStatus(
						result);
				handlerFungusError(responseStatus);
			}
		}
	}

	/**
	 * The whole server error body is handed to ResponseStatus to interpret.
	 */
	@Override
	protected void handlerServiceError(String result) {
		handlerFungusError(new ResponseStatus(result));
	}

	/**
	 * Every error path in this class ends here and goes to the caller's callback.
	 */
	@Override
	protected void handlerFungusError(ResponseStatus status) {
		mCallback.callbackServiceError(status);
	}
}
