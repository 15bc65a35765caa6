/*
 * Sends a logout request for the access token held in an AuthenParameters and reports the outcome
 * to an ICallbackService. Calling fungusRequest does not start the call. It pushes this object
 * onto the FungusServiceManagement queue, and the manager later calls onStartRequest to run the
 * inherited request flow. That flow takes headers from getHeader and the body from getRequestData,
 * then calls handlerSuccessed, handlerServiceError or handlerFungusError. Every outcome ends in
 * onFinish, which informs the caller and then calls didComplete so the queue can move on.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.management.FungusServiceManagement;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;

public class ServiceLogout extends APIGWCoreService implements IServiceManagement {
    private AuthenParameters serviceParam;
    private ICallbackService<ServiceData> _callback;

    public ServiceLogout(Activity activity, AuthenParameters param, ICallbackService<ServiceData> callback){
        super(activity);
        this.serviceParam = param;
        this._callback = callback;
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        // Index 5 selects this service's entry from the authentication properties; the other
        // services in this package pass 0, 11 and 12.
        return PropertiesApiAuthen.getServiceProperties(5);
    }

    @Override
    protected void validateApiParam() throws FungusException {
        // An empty token fails with error 90003 before any request is built; the token must also
        // be non-null, since equals is called on it.
        if(serviceParam.getAccessToken().equals("")){
            FungusCode.showErrorLog("Missing Access Token.");
            throw new FungusException(FungusCode.ERROR_CODE_90003);
        }
    }

    @Override
    public void fungusRequest() {
        // This call does not run the request itself; it begins only when the manager calls
        // onStartRequest, so logouts follow the manager's order.
        FungusServiceManagement.getInstance().push(this);
    }

    @Override
    public void onStartRequest() {
        // Calls the base implementation directly, because this class's own fungusRequest would
        // push the object onto the queue again.
        super.fungusRequest();
    }

    @Override
    public HashMap<String, String> getHeader() throws FungusException {
        // Cookie, session id, app, user id, requester and private id all come from the shared
        // ApiGwData state, filled earlier by the handshake. Only the access token comes from this
        // call's parameters.
        HashMap<String, String> header = new HashMap<>();
        header.put(StartUpParameter.ServiceHeader.COOKIE.getName(),
                ApiGwData.getInstance().getFungusHeader().getCookie());
        header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(),
                ApiGwData.getInstance().getFungusHeader().getSessionId());
        header.put(StartUpParameter.ServiceHeader.APP.getName(),
                ApiGwData.getInstance().getFungusHeader().getApp());
        header.put(StartUpParameter.ServiceHeader.USER_ID.getName(),
                ApiGwData.getInstance().getFungusHeader().getUserId());
        header.put(StartUpParameter.ServiceHeader.REQUEST.getName(),
                ApiGwData.getInstance().getFungusHeader().getRequester());
        header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(),
                this.serviceParam.getAccessToken());
        header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(),
                ApiGwData.getInstance().getPrivateId());
        header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
        return header;
    }

    @Override
    public String getRequestData() throws FungusException {
        // The body is a JSON package named "logout" that carries the client id and the same access
        // token sent in the header.
        FungusRequestPackage req = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON,
                "logout");

        req.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
        req.addParameter(StartUpParameter.ServiceRequestTag.ACCESS_TOKEN.getName(), this.serviceParam.getAccessToken());

        return req.getFullPackage();
    }

    @Override
    public void handlerSuccessed(String response) {
        ResponseStatus status = new ResponseStatus(response);
        // A reply that reaches the success handler still counts as a failed logout unless its
        // result code equals 20000.
        if(status.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
            onFinish(true, status);
        }else{
            onFinish(false, status);
        }
    }

    @Override
    public void handlerServiceError(String result) {
        // Service errors are parsed into a ResponseStatus and then take the same failure path as
        // SDK-level errors.
        ResponseStatus status = new ResponseStatus(result);
        handlerFungusError(status);
    }

    @Override
    public void handlerFungusError(ResponseStatus status) {
        onFinish(false, status);
    }

    public void onFinish(boolean isSuccess, ResponseStatus status) {
        if(isSuccess) {
            Log.i("StartupSDK", "Logout successfully.");
            this._callback.callbackServiceSuccessed(new ServiceData(status));
        }else{
            Log.i("StartupSDK", "Logout failed.");
            // On failure the code and developer message are appended to FungusLog, and the whole
            // log collected so far is shown.
            FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
                    + status.getResultCode() + ": " + status.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
            FungusCode.showErrorLog(FungusLog.getLog());
            this._callback.callbackServiceError(status);
        }
        // didComplete runs after either callback has returned, so the manager is released even
        // when the logout failed.
        FungusServiceManagement.getInstance().didComplete(this);
    }
}
