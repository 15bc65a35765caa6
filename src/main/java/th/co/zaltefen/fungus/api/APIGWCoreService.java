/*
 * Runs one API Gateway request as a template: fungusRequest validates, builds and sends the call,
 * then routes the reply to one of three subclass handlers for success, service error or SDK-level
 * error. Subclasses supply the service properties, headers, body and the three handlers, and may
 * override hooks that decide which checks run. The properties field is filled during validation,
 * and the port, URL, method, permission and encryption getters all read it, so fungusRequest must
 * be the entry point. A progress dialog is shown before sending and closed at the start of each
 * callback.
 */
package th.co.zaltefen.fungus.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

public abstract class APIGWCoreService {

    protected Activity _activity = null;
    /**
     * Stays empty until setCommandId is called; nothing in fungusRequest sets it.
     */
    private String _commandId = "";
    /**
     * Seeded from FungusParameter.getDialogFlag in the constructor; when false, no dialog is
     * created or dismissed.
     */
    private boolean _isShowLoading = true;
    /**
     * Created by showProgress just before sending; stays null if loading is off or there is no
     * activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until fungusValidate runs setServiceProperties; calling a getter that reads it before
     * then throws NullPointerException.
     */
    private FungusServiceProperties properties;

    public APIGWCoreService(Activity activity) {
        _activity = activity;
        setShowLoading(FungusParameter.getDialogFlag());
    }

    /**
     * A validation failure is reported through handlerFungusError and returns before the callback
     * is built or any network work starts. Otherwise every reply arrives through the callback
     * below, whose branches each close the dialog first and end in one handler call.
     */
    public void fungusRequest() {
        try {
            fungusValidate();
        } catch (FungusException e) {
            handlerFungusError(new ResponseStatus(e.getFungusCode()));
            return;
        }
        try {
            CallbackConnection callback = new CallbackConnection() {
                @Override
                public void onServiceSuccessed(String responseData, String responseHeader, int httpStatus) {
                    dissmissProgress();
                    /* Error case:
                    *   HTTP Status Code is not 200
                    */
                    if (isValidateHttpStatus() && httpStatus != 200) {
                        // Reached only when a subclass turns on isValidateHttpStatus, which is
                        // false by default; the reply is then handled exactly like a connection
                        // error.
                        onServiceError(responseData, responseHeader);
                    } else {
                        // Validate the API Gateway result code and header
                        boolean isSuccess;
                        try {
                            // A FungusException here, such as an unparsable body or a missing
                            // result code, becomes an SDK error. A false return means the gateway
                            // reported a code other than plain success.
                            isSuccess = isValidateApiGwResponseSuccessed(responseData, responseHeader);
                        } catch (FungusException e) {
                            Debugger.logE("Validate Header or Respose Failed: " + e.getCode());
                            handlerFungusError(new ResponseStatus(e.getFungusCode()));
                            return;
                        }
                        if (isSuccess) {
                            handlerSuccessed(responseData);
                        } else {
                            Debugger.logE("API Error !!");
                            handlerServiceError(responseData);
                        }
                    }
                }

                @Override
                public void onServiceError(String responseData, String responseHeader) {
                    dissmissProgress();
                    /*
                     * Response header (API Gateway header)
                     */
                    try {
                        // The header hook runs before the body is examined, and a failure there
                        // replaces whatever error the body carries.
                        validateAndSetFungusHeaderError(responseHeader);
                    } catch (FungusException e) {
                        handlerFungusError(new ResponseStatus(e.getFungusCode()));
                        return;
                    }

                    // Check if session expired or the error comes from the API Gateway
                    if (isSessionExpired(responseData)) {
                        // A session-expired body is passed on unchanged as a service error rather
                        // than being converted into a ResponseStatus.
                        handlerServiceError(responseData);
                    } else if (ResponseStatus.isErrorFromAPIGateWay(responseData)) {
                        // Bodies that ResponseStatus recognises as gateway errors are wrapped and
                        // reported as SDK errors; everything else, including non-JSON text, falls
                        // through to the service-error handler.
                        handlerFungusError(new ResponseStatus(responseData));
                    } else {
                        // Error Case:
                        handlerServiceError(responseData);
                    }
                }

                @Override
                public void onFungusError(ResponseStatus error) {
                    dissmissProgress();
                    handlerFungusError(error);
                }
            };

            // When isOnline returns false, no connection is made: a fixed success body is built
            // and handed straight to handlerSuccessed, skipping result-code validation and the
            // dialog.
            if (isOnline()) {
                // Setup Request data
                HashMap<String, String> header = getHeader();
                // Headers and body are built only after validation, so subclasses can rely on
                // properties already being set.
                String requestData = getRequestData();

                // Encrypt
                byte[] reqData = FungusSecurity.getFungusEncryptData(requestData, isSecure());

                // Add QueryString
                String url = getUrl() + getQueryString();

                // Logging
                FungusLog.addLog("@@@@@@@@@@@@@@@@ Request LOG @@@@@@@@@@@@@@@@");
                FungusLog.addLog("-------- Connect to " + getServiceName() + " --------\n" + url);
                FungusLog.addLog("Method = " + getHttpMethod());
                FungusLog.addLog("SSL Bypass = " + isByPassSSL() + "\n");
                FungusLog.addLog("-------- Request HEADER --------");
                // The header map may be null, in which case the header log section stays empty.
                if (header != null) {
                    for (Iterator<Map.Entry<String, String>> iter = header.entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry<String, String> item = iter.next();
                        FungusLog.addLog(item.getKey().toString() + " = " + item.getValue().toString());
                    }
                }
                FungusLog.addLog("-------- Request JSON --------\n" + requestData);
                // Connect to API
                showProgress();
                Debugger.logD("Requesting to " + url);

                // Every outcome of the call is delivered through callback; fungusRequest itself
                // returns nothing.
                APIGWConnection.requestServer(
                        url, header, reqData, getRequestTextFormat(), getHttpMethod(), isSecure(), isByPassSSL(), callback);
            } else {
                // The synthetic body uses the gateway's own result-code and developer-message key
                // names, so handlerSuccessed sees the same shape as a real success reply.
                String response
                        = String.format(
                        "{\"%s\":\"20000\", \"%s\":\"Successed\" }",
                        StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(),
                        StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
                handlerSuccessed(response);
            }
        } catch (JSONException e) {
            // Raised by getRequestData or getQueryString, so this code means the subclass could
            // not build its request JSON.
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90004, "Invalid request JSON format."));
        } catch (FungusException e) {
            // Covers failures from header, body, query string, encryption or connection setup; the
            // message is also written to the Android log.
            handlerFungusError(new ResponseStatus(e.getFungusCode()));
            Log.e("StartupSDK", "Request Service Failed: " + e.getMessage());
        }
    }

    protected abstract HashMap<String, String> getHeader() throws FungusException;

    protected abstract String getRequestData() throws JSONException, FungusException;

    protected String getEnvironment() {
        // Read fresh from the ApiGwData singleton on each call, so URL and SSL choices follow any
        // environment change made between requests.
        return ApiGwData.getInstance().getAppEnveronment();
    }

    protected boolean isByPassSSL() {
        // Only production consults the properties flag; every other environment returns true.
        return getEnvironment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())
                ? properties.isByPassSsl : true;
    }

    protected int getPort() {
        return properties.getPort(getEnvironment());
    }

    protected String getSdkVersion() {
        return properties.sdkVersion;
    }

    protected String getServiceName() {
        return properties.serviceName;
    }

    protected int getUrlType() {
        return properties.urlType;
    }

    protected String getPrefix() {
        return properties.urlPrefix;
    }

    protected String getSuffix() {
        return properties.urlSuffix;
    }

    private String getApiVersion() {
        return properties.urlApiVersion;
    }

    protected String getHttpMethod() {
        return properties.httpMethod;
    }

    protected String getRequestTextFormat() {
        return properties.requestBodyFormat;
    }

    protected String getPermissionName() {
        return properties.permissionName;
    }

    protected boolean isSSL() {
        return properties.isSSLConnection(getEnvironment());
    }

    protected boolean isSecure() {
        return properties.isEncryptRequestBody;
    }

    protected String getUrl() {
        String environment = getEnvironment();
        Debugger.log("Environment: " + environment);
        Debugger.log("URL Type: " + getUrlType());
        // URL type 3: custom URL, 0: back-end URL, otherwise API Gateway URL
        return
                getUrlType() == 3
                        ? getCustomUrl()
                        : getUrlType() == 0
                        ? FungusUrl.getBackEndUrl(environment, getPort(), isSSL()) + getSuffix()
                        : FungusUrl.getUrl(environment, getPort(), isSSL()) + getPrefix() + getApiVersion() + getSuffix();
    }

    /**
     * Checks run in a fixed order and the first failure throws. Properties must be loaded first
     * because the permission check reads getPermissionName. The live-key and permission checks
     * always run. Generic parameter validation can be turned off through isValidateParam, and the
     * internet check through isCheckInternet.
     */
    protected void fungusValidate() throws FungusException {
        // Setup properties [All services]
        setServiceProperties();

        // Validate Fungus Parameters [All services]
        if (isValidateParam()) {
            ValidateFungusParameter.validateFungusParams();
        }

        // Validate Live Key [All services]
        ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());

        // Validate parameters [Application Service]
        this.validateApiParam();

        // Validate app permission [All services]
        if (!isPermissionAllow(getPermissionName())) {
            FungusCode.showErrorLog("Permission deny.");
            throw new FungusException(FungusCode.ERROR_CODE_90006);
        }

        // Validate Internet Connection [All services]
        if (isCheckInternet()) {
            if (!FungusUtilities.isInternetEnable(_activity)) {
                FungusCode.showErrorLog("Can't access the internet.");
                throw new FungusException(FungusCode.ERROR_CODE_90107);
            }
        }
    }

    protected String getCustomUrl() {
        return FungusUrl.getAuthenUrl(getEnvironment());
    }

    /**
     * The result is appended directly after getUrl, so an override must include its own leading
     * separator such as "?".
     */
    protected String getQueryString() throws JSONException, FungusException {
        return "";
    }

    protected abstract void validateApiParam() throws FungusException;

    protected abstract void handlerFungusError(ResponseStatus result);

    protected abstract void handlerServiceError(String responseData);

    protected abstract void handlerSuccessed(String responseData);

    protected boolean isSessionExpired(String responseData) {
        ResponseStatus result = new ResponseStatus(responseData);
        return result.equals(FungusCode.ERROR_CODE_40102.getCode());
    }

    protected boolean isOnline() {
        return Debugger.isOnline();
    }

    /**
     * Default false: HTTP status is ignored, and only the body's result code decides success.
     */
    protected boolean isValidateHttpStatus() {
        return false;
    }

    protected boolean isValidateParam() {
        return true;
    }

    /**
     * Called from onServiceError and for some non-success result codes in the success path;
     * throwing here turns the reply into an SDK error.
     */
    protected void validateAndSetFungusHeaderError(String responseHeader) throws FungusException {
        // Does nothing (Call function only if it needs to validate)
    }

    /**
     * Called only when the result code equals SUCCESS_CODE_20000; a throw here reports an SDK
     * error instead of calling handlerSuccessed.
     */
    protected void validateAndSetFungusHeaderSuccess(String responseHeader)
            throws FungusException {
        // Does nothing (Call function only if it needs to validate)
    }

    /**
     * When overridden to false, gateway result codes are ignored and isValidateApiSuccess alone
     * decides, even for bodies that are not JSON.
     */
    protected boolean isValidateApiGwResponse() {
        return true;
    }

    /**
     * Default false, so a service that turns off gateway validation must override this, or every
     * reply is treated as a service error.
     */
    protected boolean isValidateApiSuccess(String responseData) throws FungusException {
        return false;
    }

    protected boolean isCheckInternet() {
        return true;
    }

    /**
     * The literal name "Excepted Permission" skips the lookup. For any other name, any exception
     * from the authentication data counts as a denial. A null name throws NullPointerException.
     */
    protected boolean isPermissionAllow(String permissionName) {
        boolean isPermit = false;
        if (permissionName.equals("Excepted Permission")) {
            isPermit = true;
        } else {
            try {
                isPermit = ApiGwData.getInstance().getAuthenticationData().isPermissionAllow(permissionName);
            } catch (Exception permEx) {
                isPermit = false;
            }
        }
        return isPermit;
    }

    /**
     * Derives the id from the partner app name via FungusUtilities; until this runs, getCommandId
     * returns an empty string.
     */
    public void setCommandId() {
        this._commandId = FungusUtilities.getCommandId(FungusParameter.getPartnerAppName());
    }

    public String getCommandId() {
        return _commandId;
    }

    /**
     * Treats both SUCCESS_CODE_20000 and SUCCESS_CODE_20001 as success; a null resultCode throws
     * NullPointerException.
     */
    public boolean isResponseSuccessed(String resultCode) {
        return resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode()) ||
                resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode());
    }

    public void setShowLoading(boolean isShowLoading) {
        this._isShowLoading = isShowLoading;
    }


    protected boolean isShowLoading() {
        return _isShowLoading;
    }

    private void showProgress() {
        // Without an activity there is no context for the dialog, so none is shown.
        if (isShowLoading() && _activity != null) {
            progressDialog = ProgressDialog.show(_activity, "", "Loading...");
        }
    }

    private void dissmissProgress() {
        // Skips a dialog that was never created or is no longer showing. If dismiss throws, the
        // dialog is hidden instead.
        if (isShowLoading()) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    try {
                        Debugger.log("progressDialog", "dismiss");
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        progressDialog.hide();
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void setServiceProperties() throws FungusException {
        properties = getServiceProperties();
    }

    /**
     * Called once per request at the start of validation; the returned object is kept in
     * properties and read by the configuration getters.
     */
    protected abstract FungusServiceProperties getServiceProperties();

    /**
     * With gateway validation on, returns true only for SUCCESS_CODE_20000. ERROR_CODE_40101 and
     * SUCCESS_CODE_20001 also run the error-header hook and return false. ERROR_CODE_40102 and any
     * unlisted code simply return false. With validation off, isValidateApiSuccess decides.
     */
    private boolean isValidateApiGwResponseSuccessed(String responseData, String responseHeader)
            throws FungusException {
        boolean isValid = false;
        String resultCode = "";
        String developerMessage = "";

        if (responseData == null) {
            // The JSONObject constructor rejects an empty string, so a null body ends in the
            // JSONException branch below.
            responseData = "";
            Debugger.logE("Result null.");
        }

        try {
            JSONObject jsonResult = new JSONObject(responseData);

            // getString throws JSONException when a key is absent, so a missing key reaches the
            // catch block. The emptiness check below only handles keys that are present with empty
            // values.
            resultCode = jsonResult.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            developerMessage = jsonResult.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            if (isValidateApiGwResponse()) {
                if (resultCode.isEmpty() || developerMessage.isEmpty()) {
                    Debugger.logE("Validate resultCode failed (Missing resultCode or developerMessage).");
                    // This FungusException is not caught by the JSONException handler below; it
                    // propagates to the catch in onServiceSuccessed.
                    throw new FungusException(FungusCode.ERROR_CODE_90005, "Invalid response format\n" + responseData);
                } else {
                    Debugger.log("Validating header. Result Code: " + resultCode);
                    if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                        Debugger.logE("resultCode Validate header success case.");
                        validateAndSetFungusHeaderSuccess(responseHeader);
                        isValid = true;
                    } else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())
                            || resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())) {
                        Debugger.logE("resultCode Validate header error case.");
                        isValid = false;
                        validateAndSetFungusHeaderError(responseHeader);
                    } else if (resultCode.equals(FungusCode.ERROR_CODE_40102.getCode())) {
                        Debugger.logE("resultCode Validate session Expire.");
                        isValid = false;
                    }
                }

            } else {
                if (isValidateApiSuccess(responseData)) {
                    isValid = true;
                    Debugger.logE("Validate API parameters secceeded.");
                }
            }
        } catch (JSONException jsonEx) {
            Debugger.logE("APIGWCoreService validate resultCode error: " + jsonEx.getMessage());
            // With gateway validation on, unparsable JSON is reported as ERROR_CODE_90005; with it
            // off, the body is still offered to isValidateApiSuccess.
            if (isValidateApiGwResponse()) {
                throw new FungusException(FungusCode.ERROR_CODE_90005);
            } else {
                if (isValidateApiSuccess(responseData)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
