/*
 * Calls an IP-check endpoint with no headers, no query and no body, and hands back a
 * CheckIpResponse. The URL comes from a resource bundle keyed by environment, with the service
 * suffix appended. The X-FORWARDED-FOR response header must be non-empty. It is kept in a field
 * and joined with the body. Result code 20000 goes to the success callback, and everything else
 * goes to the error path.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.ResourceBundle;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig.APP_ENV_TYPE;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

public class ServiceCheckIp extends APIGWCoreService {
    private ICallbackService<CheckIpResponse> _callback;
    /**
     * Set by header validation and read by handlerSuccessed. It is "" until a header arrives.
     */
    private String forwardedFor="";
    
    public ServiceCheckIp(Activity activity, ICallbackService<CheckIpResponse> service) {
    	super(activity);
        _callback = service;
    }

    @Override
    public String getCustomUrl() {
        // The environment base URL is followed directly by the service suffix. For an unrecognised
        // environment the base is "", so the URL is the suffix alone.
        return getUrlfromResource()+getSuffix();
    }
    private String getUrlfromResource() {
        Debugger.logE("initialApplication !!");
        // ResourceBundle.getString throws MissingResourceException if the chosen key is absent
        // from the bundle.
        ResourceBundle res = ResourceBundle.getBundle("resource.bundle");
        String url="";
    	String environment = getEnvironment();
        if (environment.equals(APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
        	url = res.getString("url_prod");
        } else if (environment.equals(APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
        	url = res.getString("url_iot");
        } else if (environment.equals(APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
        	// Internal reuses the url_iot entry.
        	url = res.getString("url_iot");
        } else if (environment.equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
        	url = "http://10.104.240.172:"+FungusParameter.getPortTest();
        }
        
        Debugger.logE("ResourceBundle url: "+url);
        
        return url;
    }

    
    @Override
    protected FungusServiceProperties getServiceProperties() {
        return PropertiesApiAuthen.getServiceProperties(9);
    }
    
    @Override
    protected boolean isShowLoading() {
    	// no loading
    	return false;
    }
    
    @Override
	protected void validateApiParam() throws FungusException {
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		return new HashMap<String, String>();
	}
	
	@Override
	protected String getQueryString() throws JSONException, FungusException {
		return "";
	}
    
    @Override
    protected String getRequestData() throws FungusException {
        return "";
    }
    
    @Override
    protected void validateAndSetFungusHeaderSuccess(String header) throws FungusException {
    	try {
    		JSONParser parser = new JSONParser(header);
    		forwardedFor =parser.getString("X-FORWARDED-FOR");
    		// Only a non-empty value returns normally. An empty value or a JSONException falls
    		// through to the log and error 90005 below.
    		if(!forwardedFor.isEmpty()) return;
    	} catch (JSONException e) {
    	}
    	
		Debugger.logE("Madatory header are missed.");
        throw new FungusException(FungusCode.ERROR_CODE_90005);
	}

	@Override
    protected void handlerSuccessed(String response) {
        try {

        	CheckIpResponse result = new CheckIpResponse(response,forwardedFor);

            // Codes are compared as strings. Any code other than 20000 sends the whole body to
            // handlerServiceError, which builds the status from it.
            if (result.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                _callback.callbackServiceSuccessed(result);
            } else {
            	handlerServiceError(response);
            }
        } catch (JSONException e) {
            Debugger.logE(e.getMessage());
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		} catch (FungusException e) {
			Debugger.logE(e.getMessage());
			// Keeps the exception's own code rather than mapping it to 90005.
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
		} 
    }

    @Override
    protected void handlerServiceError(String result) {
        ResponseStatus status = new ResponseStatus(result);
        handlerFungusError(status);
    }

    @Override
    protected void handlerFungusError(ResponseStatus status) {
    	FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+ status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
    	FungusCode.showErrorLog(FungusLog.getLog());
        _callback.callbackServiceError(status);
    }
}
