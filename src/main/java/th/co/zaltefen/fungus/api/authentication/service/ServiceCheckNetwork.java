/*
 * Sends a "PantryHandShake" JSON request over plain HTTP, carrying the partner ID, the partner app
 * name and a fresh command ID. The only request header is the SDK version. Header validation for
 * both success and error replies only logs, so no response header is required. A parsed body goes
 * to the success callback, and an unparsable one reports 90005.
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
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

public class ServiceCheckNetwork extends APIGWCoreService {
    private ICallbackService<CheckNetworkResponse> _callback;

    public ServiceCheckNetwork(Activity activity, ICallbackService<CheckNetworkResponse> service) {
    	super(activity);
        _callback = service;
    }

    @Override
    protected boolean isSSL() {
    	// Always plain HTTP, whatever the environment.
    	return false;
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        return PropertiesApiAuthen.getServiceProperties(6);
    }
    
    @Override
    protected void validateApiParam() throws FungusException {

    }
    
    @Override
    protected void validateAndSetFungusHeaderSuccess(String header)
            throws FungusException {
    	// Accepts any response headers. Nothing is checked or stored.
    	Debugger.log("Validating header...");
    }
    @Override
    public void validateAndSetFungusHeaderError(String header)
            throws FungusException {
    	
    	Debugger.log("Validating error header...");
    }
    
    
    @Override
    protected HashMap<String, String> getHeader() throws FungusException {
    	HashMap<String, String> header = new HashMap<>();
        header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
        return header;
    }
    
    
    @Override
    protected String getRequestData() throws FungusException {

    	FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PantryHandShake");

        // Sets a new command ID before it is added to the body.
        setCommandId();

        req.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
        req.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
        req.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());

        return req.getFullPackage();
    }
    
    @Override
    protected void handlerSuccessed(String response) {
        try {
            // No result code is checked here. Any body that CheckNetworkResponse can parse goes to
            // the success callback.
            CheckNetworkResponse checkNetworkResponse = new CheckNetworkResponse(response);
            _callback.callbackServiceSuccessed(checkNetworkResponse);
        } catch (JSONException e) {
            ResponseStatus status = new ResponseStatus(FungusCode.ERROR_CODE_90005);
            handlerFungusError(status);
        }
    }

    @Override
    protected void handlerServiceError(String result) {
        Debugger.logE("API Check Network Error !!!");
        // ResponseStatus is built from the raw error text.
        ResponseStatus status = new ResponseStatus(result);
        handlerFungusError(status);
    }

    @Override
    protected void handlerFungusError(ResponseStatus status) {
    	// Appends the error to the shared log and prints the full log before notifying the
    	// callback.
    	FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+ status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
    	FungusCode.showErrorLog(FungusLog.getLog());
        _callback.callbackServiceError(status);
    }
}
