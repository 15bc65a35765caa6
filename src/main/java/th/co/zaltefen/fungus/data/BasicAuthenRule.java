/*
 * Parses the pantry handshake response JSON into a client IP, a current network and four per-event
 * rule maps for properties, login, logout and keep-alive. Only the first element of
 * objectClassRule is read; its rule object must hold the properties, login and logout arrays.
 * Keep-alive is optional. Getters look rules up by event name and return null for unknown events.
 * The raw response text is kept alongside the parsed data, and ApiGwData stores the result through
 * setRule.
 */
package th.co.zaltefen.fungus.data;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

/**
 * Java serialization also requires the Rule* value types held in the maps to be serializable.
 */
public class BasicAuthenRule implements Serializable {
    // for serialize
    private static final long serialVersionUID = -104678126706280560L;

    // store provide data from server
    private String pantryHandShakeResponse = "";
    /**
     * Both are required keys in the handshake JSON; a missing one throws JSONException from the
     * constructor.
     */
    private String mClientIp = "";
    private String mCurrentNetwork = "";

    // store provide data from server that object class rule
    private HashMap<String, RuleLogin> ruleLogin = new HashMap<>();  // key = event
    private HashMap<String, RuleLogout> ruleLogout = new HashMap<>();  // key = event
    private HashMap<String, RuleProperties> ruleProperties = new HashMap<>();  // key = event
    private HashMap<String, RuleKeepAlive> ruleKeepAlive = new HashMap<>();  // key = event

    /**
     * Any malformed JSON, or a missing required key or array, throws JSONException and no object
     * is built.
     */
    public BasicAuthenRule(String pantryHandShakeResponse) throws JSONException {
        this.pantryHandShakeResponse = pantryHandShakeResponse;

        // assign object json
        JSONObject jsonObj = new JSONObject(pantryHandShakeResponse);
        this.mClientIp = jsonObj.getString(ConstancePantryHandShake.ResponseParams.clientIp.name());
        this.mCurrentNetwork = jsonObj.getString(ConstancePantryHandShake.ResponseParams.currentNetwork.name());
        JSONArray jsonObjectClassRule = jsonObj.getJSONArray(ConstancePantryHandShake.ResponseParams.objectClassRule.name());

        // assign object json object class rule
        int objectClassIndex = 0;
        // Only index 0 is used; an empty objectClassRule array throws JSONException.
        JSONObject jsonObjectClass = jsonObjectClassRule.getJSONObject(objectClassIndex);

        // assign key rule
        JSONObject jsonRules = jsonObjectClass.getJSONObject(ConstancePantryHandShake.ResponseParams.rule.name());

        // assign array of properties
        JSONArray jsonArrRuleProperties = jsonRules.getJSONArray(ConstancePantryHandShake.ResponseParams.properties.name());
        Debugger.log("ruleProperties size: " + jsonArrRuleProperties.length());

        // Each map is replaced by a fresh one before filling, so only rules from this response are
        // present.
        this.ruleProperties = new HashMap<>();
        for (int i = 0; i < jsonArrRuleProperties.length(); i++) {
            JSONObject jsonEvent = jsonArrRuleProperties.getJSONObject(i);
            RuleProperties rule = new RuleProperties(jsonEvent);
            // Duplicate events overwrite: two property entries for "open" leave only the second in
            // the map.
            this.ruleProperties.put(rule.getEvent(), rule);
        }

        // assign array of login
        JSONArray jsonArrRuleLogin = jsonRules.getJSONArray(ConstancePantryHandShake.ResponseParams.login.name());
        Debugger.log("ruleLogin size: " + jsonArrRuleLogin.length());
        this.ruleLogin = new HashMap<>();
        for (int i = 0; i < jsonArrRuleLogin.length(); i++) {
            JSONObject jsonEvent = jsonArrRuleLogin.getJSONObject(i);
            RuleLogin rule = new RuleLogin(jsonEvent);
            this.ruleLogin.put(rule.getEvent(), rule);
        }

        // assign array of logout
        JSONArray jsonArrRuleLogout = jsonRules.getJSONArray(ConstancePantryHandShake.ResponseParams.logout.name());
        // Logout is required like properties and login, but its size is not logged.
        this.ruleLogout = new HashMap<>();
        for (int i = 0; i < jsonArrRuleLogout.length(); i++) {
            JSONObject jsonEvent = jsonArrRuleLogout.getJSONObject(i);
            RuleLogout rule = new RuleLogout(jsonEvent);
            this.ruleLogout.put(rule.getEvent(), rule);
        }

        // assign array of keep alive
        try {
            JSONArray jsonArrRuleKeepAlive = jsonRules.getJSONArray(ConstancePantryHandShake.ResponseParams.keepalive.name());
            this.ruleKeepAlive = new HashMap<>();
            for (int i = 0; i < jsonArrRuleKeepAlive.length(); i++) {
                JSONObject jsonEvent = jsonArrRuleKeepAlive.getJSONObject(i);
                RuleKeepAlive rule = new RuleKeepAlive(jsonEvent);
                this.ruleKeepAlive.put(rule.getEvent(), rule);
            }
        } catch (Exception e) {
            Debugger.logE("Get Rule keepAlive error: " + e.getMessage());
        }

    }

    // getters
    public String getPantryHandShakeResponse() {
        return pantryHandShakeResponse;
    }

    public String getClientIp() {
        return mClientIp;
    }

    public String getCurrentNetwork() {
        return mCurrentNetwork;
    }

    // getters of rule ruleProperties, ruleLogin, ruleLogout, ruleKeepAlive
    public RuleProperties getRuleProperty(String event) {
        // Plain map lookup: an unknown or null event returns null, so callers must check.
        return ruleProperties.get(event);
    }

    public RuleLogin getRuleLogin(String event) {
        return ruleLogin.get(event);
    }

    public RuleLogout getRuleLogout(String event) {
        return ruleLogout.get(event);
    }

    /**
     * Returns null both for unknown events and when keep-alive rules were absent from the
     * response.
     */
    public RuleKeepAlive getRuleKeeplive(String event) {
        return ruleKeepAlive.get(event);
    }

    @Override
    public String toString() {
        // Only the IP and network are printed; the rule maps are left out.
        return String.format("clientIp: %s, currentNetwork: %s", mClientIp, mCurrentNetwork);
    }
}
