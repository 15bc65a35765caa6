/*
 * Turns the JSON body of an access-token response into typed fields and keeps the raw text for
 * logging. Missing required keys abort construction. Optional keys fall back to defaults and only
 * log. Each string in the API list is parsed into a PtsListOfAPI holding its method entries, which
 * isPermissionAllow searches by API name. The no-argument constructor, which ApiGwData uses for a
 * fresh session, leaves the token empty, and ApiGwData.isAuthenticationRequired reads that as
 * needing authentication.
 */
package th.co.zaltefen.fungus.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * This class handle data keeping of the authentication
 * see response of AccessToken.
 *
 */
public final class AuthenticationData {
	/** this class name for debugger purpose. */
	private static final String TAG = "AuthenticationData";
	
	/** keeping jsonString of the response. */
	private String jsonString = "";

	/**
	 * Stays empty on a no-argument instance; ApiGwData treats the empty string as not yet
	 * authenticated.
	 */
	private String accessToken = "";
	private int expireIn;
	/**
	 * idType and idValue have no initializer: they are null on a no-argument instance and "" when
	 * parsed JSON lacks the key.
	 */
	private String idType;
	private String idValue;
	/**
	 * Both levels stay "" if missing. Because both reads share one try, a present authen level
	 * with a missing registration level leaves the first set and the second "".
	 */
	private String gupAuthenLevel = "";
	private String gupRegistrationLevel = "";
	private String openIDFlag = "";
	private String appEnvironmentType = "";
	private String appId = "";

	/** new private id flag, true by default. */
	private boolean newPrivateIdFlag = true;
	private String credential = "";

	/** list of api */
	private List<PtsListOfAPI> ptsListOfAPI;

    /**
     * Constructor with no-parameters.
     */
	public AuthenticationData () {}

    /**
     * Constructor with parameters.
     * @param dataResponse
     * @throws FungusException
     * @throws JSONException
     * @throws Exception
     */
	public AuthenticationData(JSONObject dataResponse)
                                            throws FungusException,
                                                    JSONException,
                                                    Exception {
		// Saved before any field is read, so getJsonString always returns the full response text,
		// including keys this class ignores.
		this.jsonString = dataResponse.toString();
		// REQUIRED_TOKEN_RESPONSE
		this.accessToken = dataResponse.getString(StartUpParameter.ServiceResponseTag.ACCESS_TOKEN.getName());
		this.expireIn = dataResponse.getInt(StartUpParameter.ServiceResponseTag.EXPIRE_IN.getName());
		this.openIDFlag = dataResponse.getString(StartUpParameter.ServiceResponseTag.OPEN_ID_FLAG.getName());
		this.appEnvironmentType = dataResponse.getString(StartUpParameter.ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
		this.appId = dataResponse.getString(StartUpParameter.ServiceResponseTag.APP_ID.getName());
        try {
			this.gupAuthenLevel = dataResponse.getString(StartUpParameter.ServiceResponseTag.AUTHEN_LEVEL.getName());
			this.gupRegistrationLevel = dataResponse.getString(StartUpParameter.ServiceResponseTag.REGISTRATION_LEVEL.getName());
		} catch (JSONException e) {
			Debugger.logE("StartupSDK",
                    "missing value of 'gupAuthenLevel', 'gupRegistrationLevel' parameter.");
		}
		// Missing idType or idValue becomes "" rather than null, so callers of a parsed instance
		// can compare them without null checks.
		try {
			this.idType = dataResponse.getString(StartUpParameter.ServiceResponseTag.ID_TYPE.getName());
		} catch (JSONException e) {
			this.idType = "";
		}
		try {
			this.idValue = dataResponse.getString(StartUpParameter.ServiceResponseTag.ID_VALUE.getName());
		} catch (JSONException e) {
			this.idValue = "";
		}
		
		try {
			// On failure this logs through android.util.Log directly, not Debugger, and the
			// default true is kept.
			this.newPrivateIdFlag = dataResponse.getBoolean(StartUpParameter.ServiceResponseTag.NEW_PRIVATE_ID_FLAG.getName());
		} catch (JSONException e) {
			Log.e("StartupSDK", "invalid value of '"+StartUpParameter.ServiceResponseTag.NEW_PRIVATE_ID_FLAG.getName()+"' parameter.");
		}
		
		try {
			// This key is looked up by a literal name rather than a ServiceResponseTag constant. A
			// missing value becomes "".
			this.credential = dataResponse.getString("credential");
		} catch (JSONException e) {
			this.credential = "";
		}
		
		// CREATE LIST OF PTS
		JSONArray ptsListOfAPIArr = dataResponse.getJSONArray(StartUpParameter.ServiceResponseTag.LIST_OF_API.getName());
		this.ptsListOfAPI = new ArrayList<AuthenticationData.PtsListOfAPI>();
		
		// Only whether a token exists is logged, as "<hidden>", never the token itself.
		Debugger.logI(AuthenticationData.class.getSimpleName(), "accessToken: "+(accessToken.isEmpty() ? "" : "<hidden>"));
		Debugger.logI(AuthenticationData.class.getSimpleName(), "expireIn: "+expireIn);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "idType: "+idType);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "idValue: "+idValue);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "authenLevel: "+gupAuthenLevel);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "registerLevel: "+gupRegistrationLevel);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "openIDFlag: "+openIDFlag);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "ptsAppEnvironmentType: "+appEnvironmentType);
		Debugger.logI(AuthenticationData.class.getSimpleName(), "ptsAppId: "+appId);
		// Logs the entry count before any entry is parsed, so the count appears even if a later
		// entry fails.
		Debugger.logI(AuthenticationData.class.getSimpleName(), "listOfAPI lenght: "+ptsListOfAPIArr.length());
		Debugger.logI(AuthenticationData.class.getSimpleName(), "credential: "+(credential.isEmpty() ? "" : "<hidden>"));
		// Entries are parsed in array order. Any malformed entry throws from PtsListOfAPI and
		// aborts the whole constructor.
		for (int i = 0; i < ptsListOfAPIArr.length(); i++) {
			this.ptsListOfAPI.add(new PtsListOfAPI(ptsListOfAPIArr.getString(i)));
		}
	}

    /**
     * get json string of all parameter.
     * @return response of Acccess Token Response
     */
	public String getJsonString() {
		return jsonString;
	}

    /**
     * get access token.
     * @return access token
     */
	public String getAccessToken() {
		return accessToken;
	}

    /**
     * get expired time.
     * @return expiredyIn
     */
	public int getExpireIn() {
		return expireIn;
	}

    /**
     * get idType, empty if missing.
     * @return idType
     */
	public String getIdType() {
		return idType;
	}

    /**
     * get idValue, empty if missing.
     * @return idValue
     */
	public String getIdValue() {
		return idValue;
	}

    /**
     * Get Authentication Level type.
     * @return Authenticaion level.
     */
	public String getGupAuthenLevel() {
		return gupAuthenLevel;
	}

    /**
     * get register level of type
     * @return Register Level.
     */
	public String getGupRegistrationLevel() {
		return gupRegistrationLevel;
	}

    /**
     * get Open ID flag.
     * @return OpenIDFlag
     */
	public String getOpenIDFlag() {
		return openIDFlag;
	}

    /**
     * get app environment type
     * @return app environment type
     */
	public String getPtsAppEnvironmentType() {
		return appEnvironmentType;
	}

    /**
     * get app Id.
     * @return AppId
     */
	public String getAppId() {
		return appId;
	}

    /**
     * get list of api.
     * @return list of PtsListOfAPI.
     */
	public List<PtsListOfAPI> getPtsListOfAPI() {
		return ptsListOfAPI;
	}

    /**
     * get new private id flag.
     * @return new private id flag.
     */
	public boolean newPrivateIdFlag() {
		return newPrivateIdFlag;
	}

    /**
     * get credential from response.
     * @return credential that response.
     */
	public String getCredential() {
		return credential;
	}

    /**
     * check permission of application.
     * @param permissionName is application permission.
     * @return true if permission in application is allow.
     */
    public boolean isPermissionAllow(String permissionName) {
        // Linear, case-sensitive exact match on apiName: with entries "profile" and "billing",
        // isPermissionAllow("billing") returns true and "Billing" returns false. The list is only
        // created by the JSON constructor, so this needs a parsed instance.
        for (PtsListOfAPI item : getPtsListOfAPI()) {
            if (item.getApiName().equals(permissionName)) {
                return true;
            }
        }
        return false;
    }

	@Override
	public String toString() {
		String response = "List API:\n";
        int countApi = 0;
		for (PtsListOfAPI itemApi: ptsListOfAPI) {
		    response += String.format(++countApi + ". " +
                    itemApi.getApiName() + ", " +
                    itemApi.getConsentFlag() + "\n");

            // print api name
            response += String.format("%d. apiName: %s, consentFlag: %s\n",
                    ++countApi,
                    itemApi.getApiName(),
                    itemApi.getConsentFlag());

		    // Method numbering restarts at 1 for each API and is prefixed by the current API
		    // counter.
		    int countMethod = 0;
            for(PtsListOfAPI.ListOfMethod itemMethod : itemApi.getPtsListOfMethod()) {
                // print
                response += String.format(countApi + "." + ++countMethod + ". " +
                        itemMethod.getMethod() + ", " +
                        itemMethod.getApiAuthenRequire() + "\n");
            }
        }

		// The privateId slot always prints the fixed text below, since this class stores no
		// private id.
		return response + String.format("accessToken:%s,\n" +
				"expire_in:%d,\n" +
				"idType:%s,\n" +
				"idValue:%s,\n" +
				"authenLevel:%s,\n" +
				"registrationLevel:%s,\n" +
				"openIdFlag:%s,\n" +
				"setAppEnvironmentType:%s,\n" +
				"appId:%s,\n" +
				"privateId:%s,\n" +
				"newPrivateIdFlag:%b",

                accessToken,
                expireIn,
				idType,
                idValue,
                gupAuthenLevel,
                gupRegistrationLevel,
                openIDFlag,
                appEnvironmentType,
                appId,
                "No privateId have send.",
                newPrivateIdFlag);
	}
	
	/**
	 * api entry in the form "apiName|method:authenRequire,...|consentFlag".
	 */
	public class PtsListOfAPI {
		/**
		 * Inner, non-static class, so each entry is created through an enclosing
		 * AuthenticationData instance.
		 */
		private String apiName = "";
		private String consentFlag = "";
		private List<ListOfMethod> ptsListOfMethod;
		
		public PtsListOfAPI (String ptsListOfAPIStr) throws Exception {
			// The bar is escaped because String.split takes a regex, in which a bare | means
			// alternation. "profile|GET:Y,POST:N|1" gives apiName "profile", methods
			// "GET:Y,POST:N" and consentFlag "1".
			String[] listOfApipattern = ptsListOfAPIStr.split("\\|");
			this.apiName = listOfApipattern[0];
			// Fewer than three segments throws ArrayIndexOutOfBoundsException. split drops
			// trailing empty strings, so "profile|GET:Y|" also fails here.
			this.consentFlag = listOfApipattern[2];
			Debugger.logI(AuthenticationData.class.getSimpleName(), "apiName: "+apiName);
			Debugger.logI(AuthenticationData.class.getSimpleName(), "consentFlag: "+consentFlag);
			// Each comma-separated part becomes one ListOfMethod, in order.
			String[] methodArrPattern = listOfApipattern[1].split(",");
			this.ptsListOfMethod = new ArrayList<AuthenticationData.PtsListOfAPI.ListOfMethod>();
			for (String methodPattern : methodArrPattern) {
				this.ptsListOfMethod.add(new ListOfMethod(methodPattern));
			}
		}
		
		public String getApiName() {
			return apiName;
		}
		
		public String getConsentFlag() {
			return consentFlag;
		}
		
		public List<ListOfMethod> getPtsListOfMethod() {
			return ptsListOfMethod;
		}
		
		public class ListOfMethod {
			private String method = "";
			private String apiAuthenRequire = "";
			
			public ListOfMethod(String ptsMethodStr) {
				// "GET:Y" gives method "GET" and apiAuthenRequire "Y". A part without a colon
				// throws ArrayIndexOutOfBoundsException, and anything after a second colon is
				// ignored.
				String[] methodPattern = ptsMethodStr.split(":");
				this.method = methodPattern[0];
				this.apiAuthenRequire = methodPattern[1];
				Debugger.logI(AuthenticationData.class.getSimpleName(), "method: "+method);
				Debugger.logI(AuthenticationData.class.getSimpleName(), "apiAuthenRequire: "+apiAuthenRequire);
			}

			public String getMethod() {
				return method;
			}

			public String getApiAuthenRequire() {
				return apiAuthenRequire;
			}
		}
	}
}
