/*
 * Runs a rule-driven login sequence against a gateway and reports the outcome to the supplied
 * callback. After parameter checks, loginLogic picks a start event from the cached session (new,
 * logout, existed or timeout). It then either checks the network for a still-valid token or runs
 * handshake, key exchange and login. Each step is an asynchronous service call whose callback
 * starts the next, so control moves through nested callbacks rather than return values. The
 * BasicAuthenRule in mRule and the current network name map each event to an authen type and
 * channel, which choose automatic login, manual login, refusal or a fallback to the default event;
 * two counters limit retries, and results reach the caller through onfinishSuccess or
 * onfinishFailed.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceAppAuthen;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckIp;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeyExchange;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2C;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2CManual;
import th.co.zaltefen.fungus.api.authentication.service.ServicePantryHandShake;
import th.co.zaltefen.fungus.api.authentication.service.ServiceRegisterPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceReservePublicId;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.data.RuleLogin;
import th.co.zaltefen.fungus.data.RuleLoginDetail;
import th.co.zaltefen.fungus.data.RuleProperties;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

public class LoginByRuleProcess {

    private static final String TAG = LoginByRuleProcess.class.getSimpleName();

    private static final String NETWORK_TYPE_OTHERWISE = "OTHERWISE";
    /**
     * Rule values are lowercased and trimmed before they are compared with these, so these must
     * stay lowercase; notallow is the only type that refuses login.
     */
    private static final String AUTHEN_TYPE_NOT_ALLOW = "notallow";
    private static final String AUTHEN_TYPE_ALLOW = "allow";
    private static final String AUTHEN_TYPE_MSISDN_MANUAL_TRUST = "msisdnmanual_trust";
    private static final String AUTHEN_TYPE_MSISDN_AUTO = "msisdnauto";
    private static final String AUTHEN_TYPE_MSISDN_MANUAL = "msisdnmanual";
    private static final String AUTHEN_TYPE_AIS_PARTNER = "aispartner";
    private static final String AUTHEN_TYPE_AIS_PARTNER_VERIFY = "aispartnerverify";
    private static final String AUTHEN_TYPE_AIS_EMPLOYEE = "aisemployee";
    private static final String AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY = "aisemployeeverify";
    /**
     * Matched as a substring, so any type containing it, such as msisdnmanual_trust, counts as an
     * automatic-login type when the rule gives no channel.
     */
    private static final String AUTHEN_TYPE_TRUST = "_trust";

    /**
     * Channel values from a rule detail; app and webview decide the login path before the authen
     * type is consulted.
     */
    private static final String CHANNEL_APP = "app";
    private static final String CHANNEL_WEBVIEW = "webview";
    private static final String CHANNEL_WEB = "web";

    /**
     * Rule event keys: runs start with new, logout, existed or timeout; retries use
     * privateidmissing and privateidmismatch; registercomplete follows public-id registration;
     * default is the fallback when an event has no rule or no entry for the current network.
     */
    private static final String EVENT_DEFAULT = "default";
    private static final String EVENT_EXISTED = "existed";
    private static final String EVENT_OLD = "logout";
    private static final String EVENT_NEW = "new";
    private static final String EVENT_MISSING = "privateidmissing";
    private static final String EVENT_MISMATCH = "privateidmismatch";
    private static final String EVENT_EXPIRED = "timeout";
    private static final String EVENT_REGITER_COMPLETE = "registercomplete";

    private static final String FUNGUS_LOGIN_TYPE_MSISDN = "msisdn";
    private static final String FUNGUS_LOGIN_TYPE_OPEN_ID = "open_id";
    private static final String FUNGUS_LOGIN_TYPE_PASSWORD = "user_password";
    private String loginType = "";

    /**
     * Keys into the rule properties: login governs private-id retries in retryLogin, default
     * governs connection retries in requestLoginAuto and is also the fallback for events without
     * their own properties.
     */
    private static final String RETRY_RULE_DEFAULT = "default";
    private static final String RETRY_RULE_LOGIN = "login";

    /**
     * Only the first three characters of a result code are compared with these, so 50300 counts as
     * 503.
     */
    private static final String ERROR_CODE_500 = "500";
    private static final String ERROR_CODE_502 = "502";
    private static final String ERROR_CODE_503 = "503";
    private static final String ERROR_CODE_504 = "504";

    /**
     * Number of privateidmissing retries so far in this run, compared against the login rule's max
     * in retryLogin and in test mode.
     */
    private int mCountLoginRetry = 0;
    /**
     * Number of repeated automatic login calls after transient errors; both counters are zeroed
     * only when loginLogic starts a run.
     */
    private int mCountConnectionRetry = 0;

    private static final int ERROR_LENGTH_50000 = 50000;
    private static final int ERROR_LENGTH_50100 = 50100;
    private static final int ERROR_LENGTH_50200 = 50200;
    private static final int ERROR_LENGTH_50500 = 50500;

    private Activity _activity;
    private ICallbackService<AppAuthenResponse> _callback;
    /**
     * Holds the latest dialog from showProgress; dissmissProgress closes only the one referenced
     * here.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Network name from the rule or the check-network response; it selects the entry inside each
     * event rule.
     */
    private String mCurrentNetwork = "";
    /**
     * Set by setRulePantryHandShake; every rule lookup reads it, so that call must come before any
     * of them.
     */
    private BasicAuthenRule mRule;

    /**
     * The handshake, key exchange, check-network, auto-login and app-authen services are told not
     * to show their own loading, so this flag decides whether any dialog appears for them.
     */
    private boolean mIsShowServiceLoadingDialog = true;


    /**
     * The sequence of rule-based login operations.
     *
     * @param activity Context to be processed.
     * @param callback The information to be sent back to them.
     */
    public LoginByRuleProcess(Activity activity, ICallbackService<AppAuthenResponse> callback) {
        _activity = activity;
        _callback = callback;
        // Read once here, so later changes to the dialog flag do not affect this instance.
        mIsShowServiceLoadingDialog = FungusParameter.getDialogFlag();
    }

    /**
     * Entry point: a validation failure goes straight to the callback error with the exception's
     * code and stops; otherwise the online flag chooses the rule-based flow or the loopback mock.
     */
    public void fungusRequest() {

        Debugger.log("Login new flow.");
        Debugger.log("isOnline: " + Debugger.isOnline());

        try {
            ValidateFungusParameter.validateFungusParams();
            String liveKey = FungusParameter.getLiveKey();
            ValidateFungusParameter.validateLiveKey(liveKey);

        } catch (FungusException fe) {
            _callback.callbackServiceError(new ResponseStatus(fe.getFungusCode()));
            return;
        }

        if (Debugger.isOnline()) {
            loginLogic();

        } else {
            loginLoopbackLogin();
        }
    }

    /**
     * Relays the mock's success and error to _callback unchanged, with no dialog and no saving.
     */
    private void loginLoopbackLogin() {

        MockLoginService mockService = new MockLoginService(_activity, new ICallbackService<AppAuthenResponse>() {
            @Override
            public void callbackServiceSuccessed(AppAuthenResponse data) {
                _callback.callbackServiceSuccessed(data);

            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                _callback.callbackServiceError(responseStatus);
            }
        });

        mockService.fungusRequest();

    }

    /**
     * Chooses the start event. Without an access token it runs the full handshake with new on
     * first login or logout otherwise. With a token it takes the rule stored by an earlier
     * saveUserData, else the bundled default; a rule plus an unexpired token leads to a network
     * check with existed, while no rule or an expired token leads to a handshake with timeout.
     */
    private void loginLogic() {

        // reset retry counters on start
        mCountLoginRetry = 0;
        mCountConnectionRetry = 0;

        if (!isExcessTokenExisted()) {
            String event = EVENT_OLD;

            if (isFirstLogin()) {
                event = EVENT_NEW;
            }

            showProgress();
            requestPantryHandShake(event);

        } else {
            BasicAuthenRule currentRule = null;
            currentRule = ApiGwData.getInstance().getRule();
            if (currentRule != null) {
                setRulePantryHandShake(currentRule);
            } else {
                //get default rule
                try {
                    Debugger.logD("Get Rult default");
                    // If the default rule cannot be read or parsed, currentRule stays null and the
                    // timeout handshake below supplies a rule instead.
                    String defaultRule = ConstancePantryHandShake.getDefaultRule();
                    currentRule = new BasicAuthenRule(defaultRule);
                    setRulePantryHandShake(currentRule);
                } catch (IOException e) {
                    Debugger.logE("Get Rult default error: " + e.getMessage());
                } catch (JSONException e) {
                    Debugger.logE("Parsing Rult default error: " + e.getMessage());
                }

            }

            if (currentRule != null && !isAccessTokenExpired()) {
                String event = EVENT_EXISTED;
                requestCheckNetwork(event);

            } else {
                // The dialog is opened here because the handshake service does not show its own.
                showProgress();
                String event = EVENT_EXPIRED;

                requestPantryHandShake(event);
            }
        }
    }

    private String getPrivateId() {
        return ApiGwData.getInstance().getPrivateId();
    }

    private boolean isFirstLogin() {
        return FungusCacheData.getInstance().isFirstTimeLogin();
    }

    private LoginSession getLastLoginSession() {
        return FungusCacheData.getInstance().getLoginSession();
    }

    /**
     * Drives both the start path and the choice between 90010 and 90009 on refusal.
     */
    private boolean isExcessTokenExisted() {
        return !getLastLoginSession().getAccessToken().isEmpty() ? true : false;
    }

    /**
     * Expiry is an epoch millisecond value and counts as passed only when strictly earlier than
     * now. Example: expiry 1500 ms ahead logs Remain Time 1 sec and returns false; 500 ms behind
     * logs 0 sec by integer division and returns true.
     */
    private boolean isAccessTokenExpired() {
        boolean isOverExpireIn;
        long currentTime = System.currentTimeMillis();
        isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn() < currentTime) ? true : false;

        Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTime));
        Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
        Debugger.log(TAG, "Remain Time: " + (FungusCacheData.getInstance().getLastExpireIn() - currentTime) / 1000 + "(sec.)");
        Debugger.log(TAG, "isOverExpireIn: " + isOverExpireIn);

        return isOverExpireIn;
    }

    /**
     * Every type except notallow allows login, unknown values included.
     */
    private boolean isLoginAllowed(String authenType) {
        return !authenType.equals(AUTHEN_TYPE_NOT_ALLOW);
    }

    public void setCurrentNetwork(String currentNetwork) {
        mCurrentNetwork = currentNetwork;
    }

    public String getCurrentNetwork() {
        return mCurrentNetwork;
    }

    /**
     * In test mode the rule is ignored and a trusted manual type is used until retries exceed the
     * login max. Otherwise the detail's type is lowercased and trimmed, so " MsisdnAuto " becomes
     * msisdnauto, and a missing detail becomes notallow.
     */
    @SuppressLint("DefaultLocale")
    private String getAuthenTypeByCurrentNetwork(String commandName, String event) {
        String authenType = "";

        /**
         * Test mode: trusted manual login until the login retries run out.
         */
        if (Interim.isForTestKiwiWatch()) {
            authenType = AUTHEN_TYPE_MSISDN_MANUAL_TRUST;

            // With a login max of 2 this switches to notallow once the counter reaches 3.
            if (mCountLoginRetry > getMaxRetry(RETRY_RULE_LOGIN)) {
                authenType = AUTHEN_TYPE_NOT_ALLOW;
            }

        } else {
            RuleLoginDetail ruleDetail = getRuleDetail(commandName, event);
            if (ruleDetail != null) {
                authenType = ruleDetail.getAuthenType();

            } else {
                authenType = AUTHEN_TYPE_NOT_ALLOW;
            }

            authenType = authenType.toLowerCase().trim();
            Debugger.log("Get authenType by currentNetwork:  '" + getCurrentNetwork() + "' on event " + event + "is " + authenType);

        }
        return authenType;
    }

    /**
     * Looks up the event's rule and its entry for the current network; when either is missing it
     * tries the default event's entry for the same network. Any exception during that fallback,
     * such as no default rule, yields null, which callers treat as notallow, an empty channel or
     * no template.
     */
    private RuleLoginDetail getRuleDetail(String commandName, String event) {
        String currentNetwork = getCurrentNetwork();

        Debugger.logD("Mapping Event " + event + " from currentNetwork " + currentNetwork);
        FungusLog.appendLog("Command: " + commandName);
        FungusLog.appendLog("currentNetwork: " + currentNetwork);
        FungusLog.appendLog("Mapping with event: " + event);

        RuleLoginDetail ruleDetail = null;
        RuleLogin ruleLogin = getLoginRule(event);
        if (ruleLogin != null) {
            ruleDetail = ruleLogin.getRuleLoginDetail(currentNetwork);

            if (ruleDetail != null) {
                String traceLog = "currentNetwork '" + currentNetwork + "' and Rule event '" + event + "' is 'MATCH'";
                Debugger.logD(traceLog);
                FungusLog.appendLog(traceLog);
                return ruleDetail;

            } else {
                String traceLog = "currentNetwork '" + currentNetwork + "' not found within Rule event '" + event + "'";
                Debugger.logE(traceLog);
                FungusLog.appendLog(traceLog);

            }

        } else {
            String traceLog = "Rule not found with event '" + event + "'";
            Debugger.logE(traceLog);
            FungusLog.appendLog(traceLog);
        }

        try {
            ruleLogin = getLoginRule(EVENT_DEFAULT);
            ruleDetail = ruleLogin.getRuleLoginDetail(currentNetwork);
        } catch (Exception e) {
            Debugger.logE("Get Rule authenType error: " + e.getMessage());
            FungusLog.appendLog("Rule default not found.");
            ruleDetail = null;
        }

        return ruleDetail;
    }

    /**
     * An event without its own properties shares the default's retry settings; the result is null
     * only when neither exists.
     */
    private RuleProperties getRuleProperties(String event) {
        RuleProperties properties = mRule.getRuleProperty(event);

        if (properties == null) {
            properties = mRule.getRuleProperty(RETRY_RULE_DEFAULT);
        }

        return properties;
    }

    /**
     * A null result means zero, so with no properties the first missing retry runs at once and the
     * second switches to mismatch, and connection errors are not repeated.
     */
    private int getMaxRetry(String event) {
        RuleProperties properties = getRuleProperties(event);
        /**
         * If properties is null then return retry count = 0
         */

        return (properties == null) ? 0 : properties.getRetry();
    }

    /**
     * Seconds; callers multiply by 1000 for postDelayed, and zero still posts the retry through
     * the message queue.
     */
    private int getDelayRetry(String event) {
        RuleProperties properties = getRuleProperties(event);
        /**
         * If properties is null then return delay retry count = 0
         */

        return (properties == null) ? 0 : properties.getDelayRetry();
    }

    /**
     * Each call opens a new dialog when the flag is set; the field keeps only the latest.
     */
    private void showProgress() {
        if (mIsShowServiceLoadingDialog) {
            mProgressDialog = ProgressDialog.show(_activity, "", "Loading");
        }
    }

    /**
     * Acts only on a showing dialog; if dismiss throws, the dialog is hidden instead and the
     * exception is not passed on.
     */
    private void dissmissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                Debugger.log("progressDialog", "dismiss");
                mProgressDialog.dismiss();

            } catch (Exception e) {
                mProgressDialog.hide();
                e.printStackTrace();
            }
        }
    }

    /**
     * A null response fails with 90010 when an access token exists and 90009 otherwise; a response
     * stores its rule and network, then runs key exchange with the same event.
     */
    private void requestPantryHandShake(final String event) {
        ServicePantryHandShake servicePantryHandShake = new ServicePantryHandShake(_activity, new ICallbackService<PantryHandShakeResponse>() {
            @Override
            public void callbackServiceSuccessed(PantryHandShakeResponse data) {
                if (data == null) {
                    FungusLog.toast(_activity, "currentNetwork: null");

                    if (isExcessTokenExisted())
                        onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));

                    else
                        onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));

                } else {
                    FungusLog.toast(_activity, "currentNetwork: " + data.getBasicAuthenRule().getCurrentNetwork());
                    // Set Rule for using later.
                    setRulePantryHandShake(data.getBasicAuthenRule());
                    // The rule must be set before this, because requestLogin reads it to pick the
                    // authen type.
                    requestKeyExchange(event);

                }
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        servicePantryHandShake.setShowLoading(false);
        servicePantryHandShake.fungusRequest();
    }

    /**
     * The key exchange response is not read; success simply continues to requestLogin with the
     * same event.
     */
    private void requestKeyExchange(final String event) {
        ServiceKeyExchange serviceKeyExchange = new ServiceKeyExchange(_activity, new ICallbackService<KeyExchangeResponse>() {
            @Override
            public void callbackServiceSuccessed(KeyExchangeResponse data) {
                requestLogin(event);
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        /**
         * The loading dialog is handled by this process, not by the service.
         */
        serviceKeyExchange.setShowLoading(false);
        serviceKeyExchange.fungusRequest();
    }

    /**
     * Used only for a still-valid token. The response network replaces the rule's before mapping:
     * allow returns the cached session without storing it again, notallow fails with 90010, and
     * any other type restarts through the handshake with logout.
     */
    private void requestCheckNetwork(final String event) {
        ServiceCheckNetwork serviceCheckNetwork = new ServiceCheckNetwork(_activity, new ICallbackService<CheckNetworkResponse>() {
            @Override
            public void callbackServiceSuccessed(CheckNetworkResponse data) {
                FungusLog.toast(_activity, "Check Current Network: " + data.getNetworkType());

                // Set Current Network for using later.
                setCurrentNetwork(data.getNetworkType());
                String authenType = getAuthenTypeByCurrentNetwork("On checknetwork successed.",
                        event);

                if (isLoginAllowed(authenType)) {
                    if (authenType.equals(AUTHEN_TYPE_ALLOW)) {
                        onfinishSuccess(getLastLoginSession(), false);

                    } else {
                        requestPantryHandShake(EVENT_OLD);
                    }
                } else {
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
                }
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        // Opened here because loginLogic opens no dialog on this path.
        showProgress();
        serviceCheckNetwork.setShowLoading(false);
        serviceCheckNetwork.fungusRequest();
    }

    /**
     * The rule detail's channel and the authen type pick automatic login with the stored private
     * id, public id and credential, manual login, or refusal. A combination that matches none is
     * retried under the default event; if that also matches none, the run fails with 90005.
     */
    @SuppressLint("DefaultLocale")
    private void requestLogin(final String event) {
        RuleLoginDetail ruleDetail = getRuleDetail("On Login Manual", event);
        final String channel = (ruleDetail != null) ? ruleDetail.getChannel() : "";

        final String authenType = getAuthenTypeByCurrentNetwork("On requesting loginB2C",
                event);

        String publicId;

        // Automatic msisdn login is sent without a public id; every other type reuses the stored
        // public id.
        if (authenType.equals(AUTHEN_TYPE_MSISDN_AUTO)) {
            publicId = "";

        } else {
            publicId = ApiGwData.getInstance().getPublicIdFromApiGw();

        }

        // Auto is tested first, so channel app wins even for a manual authen type.
        if (isMatchRuleAutoLogin(authenType, channel)) {
            String privateId = getPrivateId();
            String credential = ApiGwData.getInstance().getCredentialFromApiGw();

            LoginB2CParameters parameters = new LoginB2CParameters(privateId,
                    publicId,
                    credential,
                    authenType,
                    "");

            requestLoginAuto(event, parameters);

        } else if (isMatchRuleManualLogin(authenType, channel)) {
            requestLoginManual(event, authenType);

        } else if (isNotAllowLogin(authenType)) {

            if(isExcessTokenExisted())
                onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));

            else
                onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));

        } else if (!event.equals(EVENT_DEFAULT)) {
            // Recursion goes at most one level, because the default event never reaches this
            // branch again.
            requestLogin(EVENT_DEFAULT);

        } else {
            Debugger.logE("Invalid Login Rule !!");
            onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid Login Rule."));
        }
    }

    /**
     * True for channel app with any type, or for an empty channel with msisdnauto, a type
     * containing _trust, or either verify type; any other channel, such as web or webview, gives
     * false.
     */
    public boolean isMatchRuleAutoLogin(String authenType, String channel){
        boolean isMatchRule = false;

        if (channel.equals(CHANNEL_APP)) {
            isMatchRule = true;

        } else if (channel.isEmpty()) {
            if (authenType.equals(AUTHEN_TYPE_MSISDN_AUTO)
                    || authenType.indexOf(AUTHEN_TYPE_TRUST) != -1
                    || authenType.equals(AUTHEN_TYPE_AIS_PARTNER_VERIFY)
                    || authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY)) {

                isMatchRule = true;
            }
        }

        return isMatchRule;
    }

    /**
     * True for channel webview with any type, or for an empty channel with msisdnmanual,
     * aispartner or aisemployee; app and other channels give false.
     */
    public boolean isMatchRuleManualLogin(String authenType, String channel){
        boolean isMatchRule = false;

        if (channel.equals(CHANNEL_WEBVIEW)) {
            isMatchRule = true;

        } else if (channel.isEmpty()) {
            if (authenType.equals(AUTHEN_TYPE_MSISDN_MANUAL)
                    || authenType.equals(AUTHEN_TYPE_AIS_PARTNER)
                    || authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE)) {

                isMatchRule = true;
            }
        }

        return isMatchRule;
    }

    public boolean isNotAllowLogin(String authenType){
        boolean isNotAllow = false;

        if (authenType.equals(AUTHEN_TYPE_NOT_ALLOW)) {
            isNotAllow = true;
        }

        return isNotAllow;
    }

    /**
     * Prepares a retry after a 40101 result. Only privateidmissing is counted: the first runs at
     * once, later ones wait the login delay, and once the counter exceeds the login max the retry
     * becomes privateidmismatch with the private id cleared and no delay. Example with max 2:
     * counts 0, 1, 2 give immediate, delayed, delayed; count 3 switches to mismatch.
     */
    @SuppressLint("DefaultLocale")
    private void retryLogin(final String newEvent,
                            final String lastPrivateId,
                            final String lastPublicId,
                            final String lastCredential) {

        boolean isDelay = false;
        String tmpEvent = newEvent;
        String tmpPrivateId = lastPrivateId;

        if (newEvent.equals(EVENT_MISSING)) {
            if (mCountLoginRetry > getMaxRetry(RETRY_RULE_LOGIN)) {
                /*
                 * If retry more than max retry count.
                 */
                tmpEvent = EVENT_MISMATCH;
                tmpPrivateId = "";

            } else if (mCountLoginRetry > 0) {
                /*
                 * If retry not more than max retry count
                 * and this is not first time.
                 */
                isDelay = true;
            }

            // Incremented after the checks, so they see the number of earlier missing retries;
            // other events leave it alone.
            mCountLoginRetry++;
        }

        final String lastEvent = tmpEvent;
        final String lastPrivateId_ = tmpPrivateId;

        if (isDelay) {
            int delayRetry = getDelayRetry(RETRY_RULE_LOGIN);
            String traceLog = String.format("Rule Login B2C event '%s', Retry event '%s' (%d/%d) with delay %d sec.",
                    lastEvent,
                    RETRY_RULE_LOGIN,
                    mCountLoginRetry,
                    getMaxRetry(RETRY_RULE_LOGIN),
                    delayRetry);

            Debugger.logE(traceLog);

            // Handler() binds to the calling thread's Looper, so the delayed retry runs on that
            // same thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    requestRetryLogin(lastEvent, lastPrivateId_, lastPublicId, lastCredential);
                }
            };
            handler.postDelayed(runnable, (delayRetry * 1000));


        } else {
            requestRetryLogin(lastEvent, lastPrivateId_, lastPublicId, lastCredential);

        }
    }

    /**
     * A notallow type fails with 40101; any allowed type uses automatic login when it matches the
     * auto rule and manual login in every other case.
     */
    private void requestRetryLogin(final String event,
                                   final String privateId,
                                   final String publicId,
                                   final String credential){

        final String authenType = getAuthenTypeByCurrentNetwork("On retry LoginB2C",
                event);

        RuleLoginDetail ruleDetail = getRuleDetail("On Login Manual", event);
        String channel = (ruleDetail != null) ? ruleDetail.getChannel() : "";

        Debugger.log("retry login event: " + event + " & authenType: " + authenType);
        if (isLoginAllowed(authenType)) {

            // Used only by automatic login; manual login builds its own blank parameters.
            final LoginB2CParameters parameters = new LoginB2CParameters(privateId,
                    publicId,
                    credential,
                    authenType,
                    "");
            boolean isAutoLogin = isMatchRuleAutoLogin(authenType, channel);

            if (isAutoLogin) {
                requestLoginAuto(event, parameters);

            } else {
                requestLoginManual(event, authenType);

            }

        } else {
            onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_40101));

        }
    }

    /**
     * Success goes to app authentication; 40101 becomes a private-id retry; other errors repeat
     * with the same parameters while they look transient and the connection counter is below the
     * default max.
     */
    @SuppressLint("DefaultLocale")
    private void requestLoginAuto(final String event, final LoginB2CParameters parameters) {
        ServiceLoginByB2C serviceLoginB2C = new ServiceLoginByB2C(_activity, parameters, new ICallbackService<LoginB2CResponse>() {
            @Override
            public void callbackServiceSuccessed(LoginB2CResponse data) {

                // Keeps the credential that was sent when the response returns an empty one, so
                // requestAppAuthen can store it.
                if (!parameters.getCredential().isEmpty()
                        && data.getCredential().isEmpty()) {
                    data.setCredential(parameters.getCredential());
                }
                requestAppAuthen(data);
            }

            @Override
            public void callbackServiceError(ResponseStatus response) {

                if (response.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())) {
                    // No privateId gives a mismatch retry with blank ids; a privateId gives a
                    // missing retry with the returned ids and no credential.
                    String privateId = response.getResponseData().get("privateId");
                    String publicId = response.getResponseData().get("publicId");

                    if (privateId == null) {
                        Debugger.log("40101 not privateId");
                        retryLogin(EVENT_MISMATCH, "", "", "");

                    } else {
                        Debugger.log("40101 with privateId: " + privateId);
                        retryLogin(EVENT_MISSING, privateId, publicId, "");

                    }

                } else {

                    if (isRetryLoginResultCodeMatching(response.getResultCode())) {
                        int maxRetryCount = getMaxRetry(RETRY_RULE_DEFAULT);

                        // Example with max 3: the first three transient failures each schedule a
                        // repeat and the fourth fails, so at most four calls are made in a run.
                        if (mCountConnectionRetry < maxRetryCount) {
                            mCountConnectionRetry++;

                            int delayRetry = getDelayRetry(RETRY_RULE_DEFAULT);
                            String traceLog = String.format("Retry Login B2C event '%s' (%d/%d) with delay %d sec.",
                                    RETRY_RULE_DEFAULT,
                                    mCountConnectionRetry,
                                    getMaxRetry(RETRY_RULE_DEFAULT),
                                    delayRetry);

                            FungusLog.appendLog(traceLog);
                            Debugger.log(traceLog);

                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    requestLoginAuto(event, parameters);
                                }
                            };
                            handler.postDelayed(runnable, (delayRetry * 1000));

                            // Returns so no failure is reported while a repeat is pending.
                            return;

                        }
                    }

                    onfinishFailed(response);
                }

            }
        });

        serviceLoginB2C.setShowLoading(false);
        serviceLoginB2C.fungusRequest();
    }

    /**
     * Transient means a first three characters of 500, 502, 503 or 504, or an exact 90007 or
     * 90107. Example: 50400 matches by prefix, 40101 does not. A code shorter than three
     * characters throws in substring, is logged, and gives false before the exact checks run.
     */
    private boolean isRetryLoginResultCodeMatching(String resultCode) {
        boolean isMatch = true;

        try {
            String errorCodeStr =  resultCode.substring(0, ERROR_CODE_500.length());

            if (errorCodeStr.equals(ERROR_CODE_500)
                    || errorCodeStr.equals(ERROR_CODE_502)
                    || errorCodeStr.equals(ERROR_CODE_503)
                    || errorCodeStr.equals(ERROR_CODE_504)
                    || resultCode.equals(FungusCode.ERROR_CODE_90007.getCode())
                    || resultCode.equals(FungusCode.ERROR_CODE_90107.getCode())) {

                return isMatch;
            }

        } catch (Exception e) {
            Debugger.logE(TAG, "Integer parsing resultCode error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Shows the manual login screen with blank ids and the rule's template settings. The result
     * code decides the next step: 20000 goes to app authentication, 40101 to a retry or to
     * public-id registration, and any other code fails with 90099.
     */
    private void requestLoginManual(final String event, final String authenType) {
        dissmissProgress(); // hide loading while the manual login page is shown

        String privateId = "";
        String publicId = "";
        String credential = "";
        final LoginB2CParameters parameters = new LoginB2CParameters(privateId,
                publicId,
                credential,
                authenType,
                "");

        // Without a rule detail no template is set on the parameters.
        RuleLoginDetail ruleDetail = getRuleDetail("On Login Manual", event);

        if (ruleDetail != null) {
            parameters.setDefaultTemplate(ruleDetail.isDefualtTemplate());
            parameters.setTemplateName(ruleDetail.getTemplateName());
        }

        ServiceLoginByB2CManual serviceLoginB2CManual = new ServiceLoginByB2CManual(_activity, parameters, new ICallbackService<LoginB2CResponse>() {
            @Override
            public void callbackServiceSuccessed(LoginB2CResponse data) {

                String resultCode = data.getResultCode();
                Debugger.log(TAG, "ResultCode from manual login: " + resultCode);

                if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                    // The dialog was closed when manual login began, so it is reopened before the
                    // next network calls.
                    showProgress(); // renew progressDialog
                    requestAppAuthen(data);

                }

                else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())) {
                    // No private and no public id gives a mismatch retry; a public id alone starts
                    // registration; a private id gives a missing retry carrying the returned ids
                    // and credential.
                    if (data.getPrivateId().isEmpty()) {

                        if (data.getPublicId().isEmpty()) {
                            retryLogin(EVENT_MISMATCH,
                                    "",
                                    "",
                                    "");

                        } else {
                            // Registration runs check IP, check public id, reserve and register,
                            // without this class's dialog.
                            requestCheckIp(data.getPublicId(), authenType);

                        }

                    } else {
                        showProgress(); // renew progressDialog

                        retryLogin(EVENT_MISSING,
                                data.getPrivateId(),
                                data.getPublicId(),
                                data.getCredential());
                    }
                }

                else {
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90099, "Login  ResultCode out of scope."));

                }
            }

            @Override
            public void callbackServiceError(ResponseStatus response) {
                onfinishFailed(response);
            }
        });

        serviceLoginB2CManual.fungusRequest();
    }

    /**
     * The service's forwarded-for value becomes the client IP for the public-id steps.
     */
    private void requestCheckIp(final String publicId, final String authenType) {
        ServiceCheckIp serviceCheckIp = new ServiceCheckIp(_activity, new ICallbackService<CheckIpResponse>() {
            @Override
            public void callbackServiceSuccessed(CheckIpResponse data) {
                requestCheckPublicId(data.getForwaredFor(),
                        publicId,
                        authenType);

            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        serviceCheckIp.fungusRequest();
    }

    /**
     * The channel is fixed to app whatever the rule detail says, and is carried into reserve and
     * register; the check response itself is not read.
     */
    private void requestCheckPublicId(final String clientIp, final String publicId, final String authenType) {
        final String channel = "app";
        CheckPublicIdParameters parameters = new CheckPublicIdParameters(clientIp,
                publicId,
                channel,
                authenType);

        ServiceCheckPublicId serviceCheckPublicId = new ServiceCheckPublicId(_activity, parameters, new ICallbackService<CheckPublicIdResponse>() {
            @Override
            public void callbackServiceSuccessed(CheckPublicIdResponse data) {
                requestReservePublicId(clientIp,
                        publicId,
                        authenType,
                        channel);
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        serviceCheckPublicId.fungusRequest();
    }

    private void requestReservePublicId(final String clientIp,
                                        final String publicId,
                                        final String authenType,
                                        final String channel) {

        // Sent with an empty AnPublicId; the private id in the reservation response is the one
        // registered next.
        ReservePublicIdParameters parameters = new ReservePublicIdParameters(clientIp,
                publicId,
                channel,
                authenType);
        parameters.setAnPublicId("");

        ServiceReservePublicId serviceReservePublicId = new ServiceReservePublicId(_activity, parameters, new ICallbackService<ReservePublicIdResponse>() {
            @Override
            public void callbackServiceSuccessed(ReservePublicIdResponse data) {
                requestRegisterPublicId(data.getPrivateId(),
                        "",     // credential
                        "",     // another public id
                        clientIp,
                        publicId,
                        authenType,
                        channel);

            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        serviceReservePublicId.fungusRequest();
    }

    /**
     * On success the private id, public id and credential (empty on this path) are written to
     * ApiGwData before requestLogin runs, because automatic login in requestLogin reads those
     * stored values.
     */
    private void requestRegisterPublicId(final String privateId,
                                         final String credential,
                                         final String anPublic,
                                         final String clientIp,
                                         final String publicId,
                                         final String authenType,
                                         final String channel) {
        RegisterPublicIdParameters parameters = new RegisterPublicIdParameters(privateId,
                credential,
                clientIp,
                publicId,
                channel,
                authenType);
        parameters.setAnPublicId(anPublic);

        ServiceRegisterPublicId serviceRegisterPublicId = new ServiceRegisterPublicId(_activity, parameters, new ICallbackService<RegisterPublicIdResponse>() {
            @Override
            public void callbackServiceSuccessed(RegisterPublicIdResponse data) {
                ApiGwData.getInstance().setPrivateId(privateId);
                ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
                ApiGwData.getInstance().setCredentialFromApiGw(credential);

                // Log in again with the newly registered privateId
                requestLogin(EVENT_REGITER_COMPLETE);
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        serviceRegisterPublicId.fungusRequest();
    }

    /**
     * The auth code is stored in ApiGwData before the request, and the parameters carry only the
     * login's private id. On success each non-empty id or credential replaces the stored one, so
     * empty values never clear earlier data, and the session is saved and returned.
     */
    private void requestAppAuthen(final LoginB2CResponse loginResponse) {
        final LoginB2CParameters parameters = new LoginB2CParameters(loginResponse.getPrivateId(),
                "");

        ApiGwData.getInstance().setAuthCode(loginResponse.getAuthCode());

        ServiceAppAuthen serviceAppAuthen = new ServiceAppAuthen(_activity, parameters, new ICallbackService<LoginSession>() {
            @Override
            public void callbackServiceSuccessed(LoginSession data) {
                String privateId = loginResponse.getPrivateId();
                String publicId = loginResponse.getPublicId();
                String credential = loginResponse.getCredential();

                if (!privateId.isEmpty()) {
                    ApiGwData.getInstance().setPrivateId(privateId);
                }

                if (!publicId.isEmpty()) {
                    ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
                }

                if (!credential.isEmpty()) {
                    ApiGwData.getInstance().setCredentialFromApiGw(credential);
                }

                onfinishSuccess(data, true);
            }

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }
        });

        serviceAppAuthen.setShowLoading(false);
        serviceAppAuthen.fungusRequest();
    }

    /**
     * Rule lookups elsewhere assume this has run at least once in the run.
     */
    private void setRulePantryHandShake(BasicAuthenRule rule) {
        Debugger.logE("Set Rule !!");
        mRule = rule;

        setCurrentNetwork(mRule.getCurrentNetwork());
        Debugger.logE("currentNetwork: " + getCurrentNetwork());
        Debugger.logE("Rule:\n" + mRule.toString());
    }

    /**
     * A null result is handled by getRuleDetail, which then tries the default event.
     */
    private RuleLogin getLoginRule(String event) {
        return mRule.getRuleLogin(event);
    }

    /**
     * Stores the rule so the next run's loginLogic can reuse it without a handshake, then stores
     * the session.
     */
    private void saveUserData(LoginSession response) {

        ApiGwData.getInstance().setRule(mRule);

        FungusDataManager.storeUserData(_activity, response);
    }

    /**
     * The session is saved only after a fresh app authentication; the allow path passes the cached
     * one with false. The dialog closes, the caller receives the converted response, and the
     * heartbeat starts after the callback.
     */
    private void onfinishSuccess(LoginSession loginSesssion, boolean isSaveData) {
        if (isSaveData) {
            saveUserData(loginSesssion);
        }

        dissmissProgress();
        _callback.callbackServiceSuccessed(BasicAuthenUtils.getAppAuthenResponseFromLoginSession(loginSesssion));

        FungusHeartBeat.heartbeating(_activity);
    }

    /**
     * Used by every service step: closes the dialog, then passes the status through unchanged.
     */
    private void onfinishFailed(ResponseStatus responseStatus) {
        dissmissProgress();
        _callback.callbackServiceError(responseStatus);
    }

}
