/*
 * Registers a public id with the API gateway for a client IP, authentication type and channel, and
 * returns a RegisterPublicIdResponse through an ICallbackService. The inherited request flow runs
 * validateApiParam first, builds headers from getHeader and the JSON body from getRequestData,
 * then hands the reply to handlerSuccessed or handlerServiceError. A success reply whose code is
 * not 20000 is sent back through handlerServiceError. Every failure is turned into a
 * ResponseStatus and ends in handlerFungusError, which logs it and calls the error callback.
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
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Utilities;

public class ServiceRegisterPublicId extends APIGWCoreService {
    private RegisterPublicIdParameters _params;
    private ICallbackService<RegisterPublicIdResponse> _callback;

    public ServiceRegisterPublicId(Activity activity, RegisterPublicIdParameters params ,ICallbackService<RegisterPublicIdResponse> callback){
        super(activity);
        this._params = params;
        this._callback = callback;
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        // Index 12 selects the registration entry from the authentication service properties.
        return PropertiesApiAuthen.getServiceProperties(12);
    }

    @Override
    protected void validateApiParam() throws FungusException {
        String PARAM_IS_MISSED = "Parameter '%s' is missed.";
        String clientIp = this._params.getClientIp();
        String publicId = this._params.getPublicId();
        String authenType = this._params.getAuthenType();
        String channel = this._params.getChannel();

        // All four fields must be non-null, since isEmpty is called on each. Every empty field is
        // logged by name before one 90003 is thrown. For example, an empty clientIp and an empty
        // channel give two log lines and one exception.
        if(clientIp.isEmpty() || publicId.isEmpty() || authenType.isEmpty() || channel.isEmpty()){

            if(clientIp.isEmpty()){ Debugger.logE(String.format(PARAM_IS_MISSED,"clientIp")); }
            if(publicId.isEmpty()){ Debugger.logE(String.format(PARAM_IS_MISSED,"publicId")); }
            if(authenType.isEmpty()){ Debugger.logE(String.format(PARAM_IS_MISSED,"authenType")); }
            if(channel.isEmpty()){ Debugger.logE(String.format(PARAM_IS_MISSED,"channel")); }
            throw new FungusException(FungusCode.ERROR_CODE_90003);
        }
    }

    @Override
    protected HashMap<String, String> getHeader() throws FungusException {
        HashMap<String, String> header = new HashMap<>();
        // The client IP travels as a header. Private id and credential appear in the body and
        // never in a header.
        header.put(StartUpParameter.ServiceHeader.CLIENT_IP.getName(), this._params.getClientIp());
        header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
        return header;
    }

    @Override
    protected String getRequestData() throws JSONException, FungusException {
        // The package is named by getServiceName from the base class rather than by a literal.
        FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, getServiceName());

        // A fresh command id is generated before it is read into the body.
        setCommandId();
        req.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), 	getCommandId());
        req.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), 	FungusParameter.getPartnerId());
        req.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), 		FungusParameter.getPartnerAppName());
        req.addParameter(StartUpParameter.ServiceRequestTag.LANG.getName(), 			FungusParameter.getAppLanguage());
        // Joining with the empty string turns the default template value into its string form.
        req.addParameter(StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName(), "" + FungusParameter.getDefaultTemplate());
        req.addParameter(StartUpParameter.ServiceRequestTag.DEVICE_ID.getName(), 	Utilities.getDeviceModel());
        req.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), 	this._params.getAuthenType());
        req.addParameter(StartUpParameter.ServiceRequestTag.CHANNEL.getName(), 	    this._params.getChannel());
        req.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(), 	this._params.getPublicId());
        req.addParameter(StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(),    this._params.getPrivateId());
        req.addParameter(StartUpParameter.ServiceRequestTag.CREDENTIAL.getName(),    this._params.getCredential());
        // answer and resultCode are always sent as empty strings, under literal keys rather than
        // ServiceRequestTag names.
        req.addParameter("answer", "");
        req.addParameter("resultCode", "");
        req.addParameter("anPublicId", this._params.getAnPublicId());

        return req.getFullPackage();
    }

    @Override
    protected void handlerSuccessed(String response) {
        try{
            // A JSONException while parsing becomes 90005, and a FungusException passes its own
            // code on. A parsed result with any code other than 20000 is read again as a
            // ResponseStatus by handlerServiceError.
            RegisterPublicIdResponse result = new RegisterPublicIdResponse(response);
            if (result.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode())){
                this._callback.callbackServiceSuccessed(result);
            }else{
                handlerServiceError(response);
            }
        }catch (JSONException e){
            Debugger.logE(e.getMessage());
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
        }catch (FungusException ex){
            Debugger.logE(ex.getMessage());
            handlerFungusError(new ResponseStatus(ex.getFungusCode()));
        }
    }

    @Override
    protected void handlerServiceError(String result) {
        // The raw body is parsed into a ResponseStatus so that all failures reach the caller in
        // the same form.
        ResponseStatus status = new ResponseStatus(result);
        handlerFungusError(status);
    }

    @Override
    protected void handlerFungusError(ResponseStatus status) {
        // Each failure adds a line to FungusLog and shows the whole log collected so far before
        // the error callback runs.
        FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
                + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
        FungusCode.showErrorLog(FungusLog.getLog());

        this._callback.callbackServiceError(status);
    }
}
