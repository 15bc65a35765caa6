/*
 * Performs the handshake that opens an API gateway session and stores the session id the gateway
 * returns. The request sends partner, app name, an authentication type chosen from the network
 * state, and a command id. The inherited flow builds the call from validateApiParam, getHeader and
 * getRequestData. It then passes the response headers to validateAndSetFungusHeaderSuccess or its
 * error twin, and the body to handlerSuccessed or handlerServiceError. The session id goes into
 * the FungusHeader kept by the ApiGwData singleton, where later services such as logout read it.
 * The caller receives a PantryHandShakeResponse, null for code 20001, or a ResponseStatus on
 * error.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

public class ServicePantryHandShake extends APIGWCoreService {
    private ICallbackService<PantryHandShakeResponse> _callback;

    public ServicePantryHandShake(Activity activity, ICallbackService<PantryHandShakeResponse> callback){
        super(activity);
        this._callback = callback;
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        // Index 0 selects the handshake entry from the authentication service properties.
        return PropertiesApiAuthen.getServiceProperties(0);
    }

    @Override
    protected boolean isSSL() {
        // The handshake carries the session id: SSL wherever the environment has it.
        return super.isSSL();
    }

    @Override
    protected void validateApiParam() throws FungusException {
        // The request is refused with 90003 when ApiGwData holds no authentication type, although
        // the type actually sent is worked out separately in getRequestData.
        if(ApiGwData.getInstance().getAuthenType().isEmpty()){
            throw new FungusException(FungusCode.ERROR_CODE_90003);
        }
    }

    @Override
    protected void validateAndSetFungusHeaderSuccess(String responseHeaders) throws FungusException {
        Debugger.log("Validating header...");
        try {
            JSONObject jsonObjHeader = new JSONObject(responseHeaders);
            // getString throws JSONException when the session id header is absent; that case maps
            // to 90005 below, the same code as an empty value.
            String sessionId = jsonObjHeader.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());

            if(sessionId.isEmpty()){
                throw new FungusException(FungusCode.ERROR_CODE_90005);
            }

            // The shared header is changed in place and then set back, so every header later built
            // from ApiGwData carries this session id.
            FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();

            Debugger.log("App Session ID: " + sessionId);
            fungusHeader.setSessionId(sessionId);
            ApiGwData.getInstance().setFungusHeader(fungusHeader);

        } catch (JSONException e) {
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }
    }

    @Override
    protected void validateAndSetFungusHeaderError(String responseHeaders) throws FungusException {
        Debugger.log("Validating error header...");
        // Error responses face the same check, so they too must carry a non-empty session id, or
        // this throws 90005.
        validateAndSetFungusHeaderSuccess(responseHeaders);
    }

    // Network type 1 is Wi-Fi
    private boolean isOnWifi(){
        return FungusUtilities.isNetworkAvailable(_activity, (byte) 1);
    }

    @Override
    protected HashMap<String, String> getHeader() throws FungusException {
        HashMap<String, String> header = new HashMap<>();
        // In the load-test environment a fixed MSISDN header is added; in every other environment
        // the SDK version is the only header.
        if(ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())){
            header.put(StartUpParameter.ServiceHeader.MSISDN.getName(), "66900000000");
        }
        header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
        return header;
    }

    @Override
    protected String getRequestData() throws FungusException {
        FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PantryHandShake");

        String authenType;
        // On Wi-Fi this picks BY_MSISDN_WIFI and otherwise BY_MSISDN. The Interim test flag below
        // then forces BY_MSISDN_WIFI whatever the network.
        if(isOnWifi()){
            authenType = APIGWConfig.AUTHEN_TYPE.BY_MSISDN_WIFI.getName();
        }else{
            authenType = APIGWConfig.AUTHEN_TYPE.BY_MSISDN.getName();
        }

        if(Interim.isForTestKiwiWatch()){
            authenType = APIGWConfig.AUTHEN_TYPE.BY_MSISDN_WIFI.getName();
        }

        req.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
        req.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
        req.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), authenType);
        // setCommandId must run before getCommandId so the body carries the id generated for this
        // request.
        setCommandId();

        req.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());

        return req.getFullPackage();
    }

    @Override
    protected void handlerSuccessed(String detail) {
        // When Debugger reports offline, the server body is replaced by the default rule from
        // ConstancePantryHandShake. If reading that rule throws IOException, the original body is
        // kept.
        if(!Debugger.isOnline()){
            try {
                detail = ConstancePantryHandShake.getDefaultRule();
            } catch (IOException e) {
            }
        }
        try {
            // A body that cannot be parsed into a PantryHandShakeResponse is reported as error
            // 90005 and never reaches the success callback.
            PantryHandShakeResponse rule = new PantryHandShakeResponse(detail);
            this._callback.callbackServiceSuccessed(rule);
        } catch ( JSONException e) {
            e.printStackTrace();
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (HandShake)"));
        }
    }

    @Override
    protected void handlerServiceError(String detail) {
        Debugger.logE("API HandShake Error !!!");
        try {
            JSONObject json = new JSONObject(detail);
            // Both the result code and the developer message must be present; if either is
            // missing, JSONException leads to 90005.
            String resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            String resultDescription = json.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());

            // RULE Handler
            if(resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                handlerSuccessed(detail);
            } else if(resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())){
                this._callback.callbackServiceSuccessed(null);
            }else {
                ResponseStatus status = new ResponseStatus(resultCode, resultDescription);
                handlerFungusError(status);
            }
        } catch (JSONException e) {
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (HandShake)"));
        }
    }

    @Override
    protected void handlerFungusError(ResponseStatus status) {
        // This logs and passes the status to the caller; unlike logout, there is no queue slot to
        // release.
        FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
                + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
        FungusCode.showErrorLog(FungusLog.getLog());

        this._callback.callbackServiceError(status);
    }
}
