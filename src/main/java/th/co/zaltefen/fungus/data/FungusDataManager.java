/*
 * Loads SDK settings from the assets file "ais_sdk_configuration.properties" into the ApiGwData
 * singleton and the static FungusParameter fields. It also saves API-gateway session state to
 * SharedPreferences, restores it, and clears it. storeUserData caches the login session and its
 * expiry time, writes the expiry into FUNGUS_PREFERENCES_AUTHEN, then calls storeApiGwData, which
 * in turn calls storeSetPrivateId. restoreApiGwData reads the same keys back into ApiGwData, and
 * restoreUserData restores the expiry time and first-login flag into FungusCacheData. clearAllData
 * records the first-login flag, then calls clearFungusSession to reset the in-memory singletons
 * and wipe the preference files.
 */
package th.co.zaltefen.fungus.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusConfig;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.AssetsPropertyReader;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.utils.Hex;

/**
 * @description
 * 		This class responsible for data storage/restoration for ADT/SDK.
 * 		There are 2-types of persistent data as the following
 * 			1) Global Application Data
 * 				stored into applicationContext - Singleton (through the process life time)
 * 			2) Session Data
 * 				stored into Shared-Preferences (through application life time)
 * @apiNote 
 *		Global Application Data 
 *			- secret key
 *			- backed-end URL
 *			- partner-id
 *			- application-name
 *			- redirect URL
 *		Session Data
 *			- authen flow data
 *			- header data
 *			- first time login flag
 */
public class FungusDataManager 
{
	/**
	 * Log tag passed to the Debugger calls in fungusSharePreference and restoreUserData.
	 */
	private static final String TAG = FungusDataManager.class.getSimpleName();
	
	/**
	 * Specify static variables as the following
	 */
	private static final String FUNGUS_PREFERENCES_AUTHEN = "user_authen";
	
	/**
	 * Key in FUNGUS_PREFERENCES_AUTHEN whose value is an absolute time in epoch milliseconds,
	 * stored as a decimal string.
	 */
	private static final String PLAYBOX_PROP_LAST_EXPIRE_IN = "playbox_last_expire_in";
	/**
	 * Key for the first-login flag, stored as the string "true" or "false"; clearAllData writes it
	 * and restoreUserData reads it.
	 */
	private static final String PLAYBOX_PROP_FISRT_LOGIN_FLAG = "playbox_first_login_flag";
	
	/**
	 * Main session file; clearFungusSession wipes it on every call.
	 */
	private static final String APIGW_SHARE_PREFERENCE = "APIGWShare";
	private static final String APIGW_HEADER_MSISDN = "xMsisdn";
	private static final String APIGW_HEADER_COOKIE = "cookie";
	private static final String APIGW_HEADER_APP = "xApp";
	private static final String APIGW_HEADER_USER_ID = "xUserId";
	private static final String APIGW_HEADER_SESSION_ID = "xSessionId";
	/**
	 * Holds the raw handshake response string, which restoreApiGwData turns back into a
	 * BasicAuthenRule.
	 */
	private static final String APIGW_JSON_RULE_BIZ = "json_rule_biz";
	
	/**
	 * Value is the key as a hex string; restoreApiGwData converts it back to bytes with
	 * Hex.hexStringToByteArray.
	 */
	private static final String AES_SECRET_KEY = "apiGwKey";
	private static final String AES_IV = "iv";
	
	private static final String APIGW_APP_NAME = "appName";
	private static final String APIGW_APP_VERSION = "appVersion";
	private static final String APIGW_AUTHCODE = "authCode";
	private static final String APIGW_REDIRECT_URL = "redirectUrl";
	private static final String APIGW_AUTHEN_TYPE = "authenType";
	

	private static final String APIGW_APP_ENVIRONMENT = "appEnvironment";
	private static final String APIGW_AUTHEN_JSON_DATA = "authenJsonData";
	
	/**
	 * Separate file for the private id, public id and credential, so they survive
	 * clearFungusSession unless isDeletePrivateId is true.
	 */
	private static final String APIGW_SHARE_PREFERENCE_USER_DATA = "share_apigw_user_data";
	/**
	 * restoreApiGwData reads these three keys from APIGW_SHARE_PREFERENCE first, then lets values
	 * in APIGW_SHARE_PREFERENCE_USER_DATA override them.
	 */
	private static final String APIGW_PRIVATE_ID = "privateId";
	private static final String APIGW_PUBLIC_ID = "publicId";
	private static final String APIGW_CREDENTIAL_ID = "credential";
	

	/**
	 * Read app environment and authen type from .properties file into ApiGwData.
	 * 
	 * @param context
	 */
	public static void readSpecificProperties( Context context )
	throws FungusException
	{
		// Reads the same assets file as readFileProperties, but independently; the two methods
		// share no loaded Properties object.
		AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader( context );
		Properties properties = assetsPropertyReader.getProperties( "ais_sdk_configuration.properties" );	//get .properties
		
		String appEnvironment = properties.getProperty( FungusConfig.PROPERTIES_NAME.APP_ENVIRONMENT.getName() );
		String authenType = properties.getProperty( FungusConfig.PROPERTIES_NAME.AUTHEN_TYPE.getName() );
		
		// Both checks run before the throw, so every missing value is logged before one exception
		// is raised.
		boolean logError = false;
		if(appEnvironment == null || appEnvironment.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing appEnvironment parameter.");
		}
		if(authenType == null || authenType.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing authenByMSISDN parameter.");
		}
		// Missing values abort here with ERROR_CODE_90001, before any parsing is tried.
		if(logError) {
			throw new FungusException( FungusCode.ERROR_CODE_90001 );
		}
		
		//appEnvironment
		try {
			Debugger.log("appEnvironment: " + appEnvironment);
			// The numeric code is mapped to its name through findByKey; for example "1" becomes
			// findByKey(1).getName().
			int code = Integer.parseInt( appEnvironment );
			Debugger.log("code: " + code);
			appEnvironment = APIGWConfig.APP_ENV_TYPE.findByKey( code ).getName();

			
			// The name is looked up again with findByName. Any exception from this round trip,
			// from parseInt or from findByKey lands in the catch, and the environment is then left
			// unset.
			int testCode = APIGWConfig.APP_ENV_TYPE.findByName( appEnvironment ).getCode();
			
			Debugger.log("appEnvironment: " + appEnvironment + " / " + testCode);
			// Reached only when parsing and both lookups succeed.
			ApiGwData.getInstance().setAppEnveronment( appEnvironment );
		}
		catch(Exception ex) {
			logError = true;
			FungusCode.showErrorLog("Invalid appEnvironment value (valid value should be 1 or 2).");
		}
		
		
		//authenByMSISDN
		try {
			Debugger.log("authenByMSISDN: " + authenType);
			// Boolean.parseBoolean never throws: any string other than a case-insensitive "true",
			// such as "yes", gives false and selects BY_USERPWD.
			boolean isAuthenByMsisdn = Boolean.parseBoolean( authenType );
			Debugger.log("isAuthenByMsisdn: " + isAuthenByMsisdn);
			if( isAuthenByMsisdn ) {
				authenType = APIGWConfig.AUTHEN_TYPE.BY_MSISDN.getName();
			}
			else {
				authenType = APIGWConfig.AUTHEN_TYPE.BY_USERPWD.getName();
			}
			ApiGwData.getInstance().setAuthenType( authenType );
		}
		catch(Exception ex) {
			logError = true;
			FungusCode.showErrorLog("Invalid authenByMSISDN value (valid value should be true or false).");
		}
		
		// Both parse blocks have run by this point, so each invalid value has been logged before
		// ERROR_CODE_90002 is thrown.
		if(logError) {
			throw new FungusException( FungusCode.ERROR_CODE_90002 );
		}
	}
	
	/**
	 * Read .properties file to FungusParameter singleton.
	 * 
	 * @param context
	 */
	public static void readFileProperties( Context context )
	throws FungusException
	{
		// Values read here go straight into the static setters of FungusParameter.
		AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader( context );
		Properties properties = assetsPropertyReader.getProperties( "ais_sdk_configuration.properties" );	//get .properties
		
		String partnerId = properties.getProperty( FungusConfig.PROPERTIES_NAME.PARTNER_ID.getName() );
		String clientId = properties.getProperty( FungusConfig.PROPERTIES_NAME.CLIENT_ID.getName() );
		String email = properties.getProperty( FungusConfig.PROPERTIES_NAME.EMAIL.getName() );
		String registUrl = properties.getProperty( FungusConfig.PROPERTIES_NAME.REGIST_URL.getName() );
		String backendUrl = properties.getProperty( FungusConfig.PROPERTIES_NAME.BACKEND_URL.getName() );
		String appName = properties.getProperty( FungusConfig.PROPERTIES_NAME.APP_NAME.getName() );
		String lang = properties.getProperty( FungusConfig.PROPERTIES_NAME.LANGUAGE.getName() );
		String prime = properties.getProperty( FungusConfig.PROPERTIES_NAME.PRIME.getName() );
		String primitiveRoot = properties.getProperty( FungusConfig.PROPERTIES_NAME.PRIMITIVE_ROOT.getName() );
		
		
		//live key
		String liveKey = FungusUtilities.getLiveKey( context );
		// The live key is set before validation, so it stays set even when this method throws.
		FungusParameter.setLiveKey( liveKey );
		
		// Each valid value is stored as soon as it is checked, so a call that later throws can
		// leave some FungusParameter fields already set.
		boolean logError = false;
		if(partnerId == null || partnerId.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing partnerId.");
		}
		else {
			FungusParameter.setPartnerId( partnerId );
		}
		if(email == null || email.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing email.");
		}
		else {
			FungusParameter.setEmail( email );
		}
		if(clientId == null || clientId.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing clientId.");
		}
		else {
			FungusParameter.setClientId( clientId );
		}
		if(registUrl == null || registUrl.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing Register URL.");
		}
		else {
			FungusParameter.setRegistUrl( registUrl );
		}
		if(backendUrl == null || backendUrl.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing Back-End URL.");
		}
		else {
			FungusParameter.setBackendUrl( backendUrl );
		}
		if(appName == null || appName.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing appName.");
		}
		else {
			FungusParameter.setPartnerAppName( appName );
		}
		// prime and primitiveRoot are only validated here; they are stored together by
		// setAuthenKey once every check has passed.
		if(prime == null || prime.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing prime value.");
		}
		if(primitiveRoot == null || primitiveRoot.equals( "" ) ) {
			logError = true;
			FungusCode.showErrorLog("Missing primitiveRoot value.");
		}
		// The parameters are logged before throwing, which shows which values were stored and
		// which were missing.
		if(logError) {
			FungusParameter.logParameters();
			throw new FungusException( FungusCode.ERROR_CODE_90001 );
		}
		// The language is not validated and is passed exactly as read, which may be null.
		FungusParameter.setAppLanguage( lang );
		FungusParameter.setAuthenKey( prime, primitiveRoot );
		
		
		//dialog flag
		String dialogFlag = properties.getProperty( FungusConfig.PROPERTIES_NAME.FLAG_SHOW_LOADING_DIALOG.getName() );
		Debugger.log("dialogFlag: " + dialogFlag);
		// The dialog flag is optional; when the key is absent, setDialogFlag is not called and
		// FungusParameter keeps its current value.
		if(dialogFlag != null) {
			boolean showLoadingDialogFlag = Boolean.parseBoolean( dialogFlag );
			Debugger.log("showLoadingDialogFlag: " + showLoadingDialogFlag);
			FungusParameter.setDialogFlag( showLoadingDialogFlag );
		}
		
		
		//port-test
		String portTest = properties.getProperty( FungusConfig.PROPERTIES_NAME.PORT_TEST.getName() );
		// Optional test port; a non-numeric value is only logged and does not fail configuration.
		if(portTest != null && !portTest.isEmpty()) {
			try {
				int port = Integer.parseInt( portTest );
				FungusParameter.setPortTest( port );
			}
			catch(Exception ex) {
				Debugger.logE("Invalid Port Test.");
			}
		}
		// Optional test login URL; it is set only when present and non-empty.
		String loginUrlTest = properties.getProperty( FungusConfig.PROPERTIES_NAME.LOGIN_URL_TEST.getName() );
		if(loginUrlTest != null && !loginUrlTest.isEmpty()) {
			try {
				FungusParameter.setLoginUrlTest( loginUrlTest );
			}
			catch(Exception ex) {
				Debugger.logE("Invalid Login URL Test.");
			}
		}
		
		
		
		
		FungusParameter.logParameters();
	}
	

	/**
	 * store basic stuff - part 1
	 */
	public static void storeApiGwData( Context appContext )
	{
		// Copies the current ApiGwData fields into APIGW_SHARE_PREFERENCE so that restoreApiGwData
		// can rebuild them later.
		SharedPreferences prefs = FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE );
		
		Debugger.logI("Store APIGW Session.");
		SharedPreferences.Editor editor = prefs.edit();
		
		//apigw key and iv
		editor.putString( AES_SECRET_KEY, ApiGwData.getInstance().getHexApiGwKey() );
		Debugger.logI("store --> apiGwKey: <hidden>" );
		editor.putString( AES_IV, ApiGwData.getInstance().getApiGwIv() );
		Debugger.logI("store --> iv: <hidden>" );
		
		
		//store headers
		editor.putString( APIGW_HEADER_MSISDN, ApiGwData.getInstance().getFungusHeader().getMsisdn() );
		Debugger.logI("store --> xMsisdn: " + ApiGwData.getInstance().getFungusHeader().getMsisdn() );
		editor.putString( APIGW_HEADER_COOKIE, ApiGwData.getInstance().getFungusHeader().getCookie() );
		Debugger.logI("store --> cookie: <hidden>" );
		editor.putString( APIGW_HEADER_APP, ApiGwData.getInstance().getFungusHeader().getApp() );
		Debugger.logI("store --> xApp: " + ApiGwData.getInstance().getFungusHeader().getApp() );
		editor.putString( APIGW_HEADER_USER_ID, ApiGwData.getInstance().getFungusHeader().getUserId() );
		Debugger.logI("store --> xUserId: " + ApiGwData.getInstance().getFungusHeader().getUserId() );
		editor.putString( APIGW_HEADER_SESSION_ID, ApiGwData.getInstance().getFungusHeader().getSessionId() );
		Debugger.logI("store --> xSessionId: " + ApiGwData.getInstance().getFungusHeader().getSessionId() );
		
		//others
		editor.putString( APIGW_APP_VERSION, ApiGwData.getInstance().getApplicationVersion() );
		Debugger.logI("store --> appVersion: " + ApiGwData.getInstance().getApplicationVersion() );
		editor.putString( APIGW_APP_NAME, ApiGwData.getInstance().getApplicationName() );
		Debugger.logI("store --> appName: " + ApiGwData.getInstance().getApplicationName() );
		editor.putString( APIGW_AUTHCODE, ApiGwData.getInstance().getAuthCode() );
		Debugger.logI("store --> authCode: <hidden>" );
		editor.putString( APIGW_REDIRECT_URL, ApiGwData.getInstance().getRedirectURL() );
		Debugger.logI("store --> redirectUrl: " + ApiGwData.getInstance().getRedirectURL() );
		editor.putString( APIGW_APP_ENVIRONMENT, ApiGwData.getInstance().getAppEnveronment() );
		Debugger.logI("store --> appEnvironment: " + ApiGwData.getInstance().getAppEnveronment() );
		/**
		 * json response object
		 */
			//authen data
		editor.putString( APIGW_AUTHEN_JSON_DATA, ApiGwData.getInstance().getAuthenticationData().getJsonString() );
		Debugger.logI("store --> authenJsonData: " + ApiGwData.getInstance().getAuthenticationData().getJsonString() );
			//authen type
		editor.putString( APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType() );
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType() );
			//rule
		editor.putString( APIGW_JSON_RULE_BIZ, ApiGwData.getInstance().getRule().getPantryHandShakeResponse() );
		Debugger.logI("store --> json_rule_biz: " + ApiGwData.getInstance().getRule().getPantryHandShakeResponse() );

		
		// commit writes synchronously, so the main file is on disk before storeSetPrivateId writes
		// the second file.
		editor.commit();
		
		storeSetPrivateId( appContext );
	}
	/**
	 * Writes the ids and the credential into the separate user-data file, which clearFungusSession
	 * deletes only on request; authenType is also written here, so it exists in both files.
	 */
	public static void storeSetPrivateId( Context appContext )
	{
		SharedPreferences prefs = FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE_USER_DATA );
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString( APIGW_PRIVATE_ID, ApiGwData.getInstance().getPrivateId() );
		Debugger.logI("store --> privateId: " + ApiGwData.getInstance().getPrivateId() );

		editor.putString( APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType() );
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType() );
		
		editor.putString( APIGW_PUBLIC_ID, ApiGwData.getInstance().getPublicIdFromApiGw() );
		Debugger.logI("store --> publicId: " + ApiGwData.getInstance().getPublicIdFromApiGw() );
		
		editor.putString( APIGW_CREDENTIAL_ID, ApiGwData.getInstance().getCredentialFromApiGw() );
		Debugger.logI("store --> credential: <hidden>" );

		
		editor.commit();
	}
	/**
	 * Every key defaults to "" when absent, so a missing preference file yields empty strings
	 * rather than nulls.
	 */
	public static void restoreApiGwData( Context appContext )
	{
		Debugger.logI("Restore APIGW Session.");
		SharedPreferences prefs = FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE );
		String hexApiGwKey = prefs.getString( AES_SECRET_KEY, "" );
		String iv = prefs.getString( AES_IV, "" );
		String xMsisdn = prefs.getString( APIGW_HEADER_MSISDN, "" );
		String cookie = prefs.getString( APIGW_HEADER_COOKIE, "" );
		String xApp = prefs.getString( APIGW_HEADER_APP, "" );
		String xUserId = prefs.getString( APIGW_HEADER_USER_ID, "" );
		String xSessionId = prefs.getString( APIGW_HEADER_SESSION_ID, "" );
		String authenJson = prefs.getString( APIGW_AUTHEN_JSON_DATA, "" );
		String appVersion = prefs.getString( APIGW_APP_VERSION, "" );
		String appName = prefs.getString( APIGW_APP_NAME, "" );
		String authCode = prefs.getString( APIGW_AUTHCODE, "" );
		String redirectUtl = prefs.getString( APIGW_REDIRECT_URL, "" );
		
		String appEnvironment = prefs.getString( APIGW_APP_ENVIRONMENT, "" );
		String authenType = prefs.getString( APIGW_AUTHEN_TYPE, "" );
		
		Debugger.logI("Restore --> apiGwKey: <hidden>" );
		Debugger.logI("Restore --> iv: <hidden>" );
		Debugger.logI("Restore --> xMsisdn: " + xMsisdn );
		Debugger.logI("Restore --> cookie: <hidden>" );
		Debugger.logI("Restore --> xApp: " + xApp );
		Debugger.logI("Restore --> xUserId: " + xUserId );
		Debugger.logI("Restore --> xSessionId: " + xSessionId );
		Debugger.logI("Restore --> authenJsonData: " + authenJson );
		Debugger.logI("Restore --> appVersion: " + appVersion );
		Debugger.logI("Restore --> appName: " + appName );
		Debugger.logI("Restore --> authCode: <hidden>" );
		Debugger.logI("Restore --> redirectUrl: " + redirectUtl );		
		
		Debugger.logI("Restore --> appEnvironment: " + appEnvironment );
		Debugger.logI("Restore --> authenType: " + authenType );

		/**
		 * Restore v 1.0.1
		 */
		String privateId = prefs.getString( APIGW_PRIVATE_ID, "" );
		String publicId = prefs.getString( APIGW_PUBLIC_ID, "" );
		String credential = prefs.getString( APIGW_CREDENTIAL_ID, "" );
		Debugger.logI("Restore (v 1.0.1) --> privateId: " + privateId );
		Debugger.logI("Restore (v 1.0.1) --> publicId: " + publicId );
		Debugger.logI("Restore (v 1.0.1) --> credential: <hidden>" );
		
		
		// The AES key is rebuilt only when one was stored. The IV string is turned into bytes with
		// the platform default charset before createFungusKeyAES is called.
		if( !hexApiGwKey.isEmpty() ) {
			byte[] secretKey = Hex.hexStringToByteArray( hexApiGwKey );
			ApiGwData.getInstance().setApiGwKey( secretKey, iv );
			
			//create AES key
			FungusSecurity.createFungusKeyAES( secretKey, iv.getBytes() );
		}
		
		// Header fields are always overwritten, even with "", so stale in-memory headers do not
		// survive a restore.
		ApiGwData.getInstance().getFungusHeader().setMsisdn( xMsisdn );
		ApiGwData.getInstance().getFungusHeader().setCookie( cookie );
		ApiGwData.getInstance().getFungusHeader().setApp( xApp );
		ApiGwData.getInstance().getFungusHeader().setUserId( xUserId );
		ApiGwData.getInstance().getFungusHeader().setSessionId( xSessionId );
		
		ApiGwData.getInstance().setApplicationName( appName );
		ApiGwData.getInstance().setApplicationVersion( appVersion );
		
		// authenType and appEnvironment are overwritten only when stored values exist; otherwise
		// ApiGwData keeps what readSpecificProperties set.
		if( !authenType.isEmpty() )
			ApiGwData.getInstance().setAuthenType( authenType );
		
		
		ApiGwData.getInstance().setAuthCode( authCode );
		ApiGwData.getInstance().setRedirectURL( redirectUtl );
		
		if( !appEnvironment.isEmpty() )
			ApiGwData.getInstance().setAppEnveronment( appEnvironment ); 



		// Parse failures are printed and swallowed, so ApiGwData keeps its previous authentication
		// data.
		if( !authenJson.isEmpty() ) {
			//authen-data
			try {
				JSONObject jAuthenData = new JSONObject( authenJson );
				AuthenticationData obj = new AuthenticationData( jAuthenData );
				ApiGwData.getInstance().setAuthenticationData( obj );
			} 
			catch (JSONException ex) {
				ex.printStackTrace();
			} 
			catch (FungusException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		// The rule is restored the same way: an empty or unparseable value leaves the current rule
		// in place.
		String ruleBiz = prefs.getString( APIGW_JSON_RULE_BIZ, "" );
		Debugger.logI("ruleBiz --> json_rule_biz: " + ruleBiz);
		if( !ruleBiz.isEmpty() ) {
			//rule
			try {
				BasicAuthenRule obj = new BasicAuthenRule( ruleBiz );
				ApiGwData.getInstance().setRule( obj );
			} 
			catch (JSONException ex) {
				ex.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ApiGwData.logParameters();
		
		

		/**
		 * Restore v 1.1.0
		 */
		prefs = FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE_USER_DATA );
		privateId = prefs.getString( APIGW_PRIVATE_ID, privateId );
		publicId = prefs.getString( APIGW_PUBLIC_ID, publicId );
		credential = prefs.getString( APIGW_CREDENTIAL_ID, credential );
		Debugger.logI("Restore (v 1.1.0) --> new privateId: " + (privateId.isEmpty()? "no privateId" : privateId) );
		Debugger.logI("Restore (v 1.1.0) --> new publicId: " + (publicId.isEmpty()? "no publicId" : publicId) );
		Debugger.logI("Restore (v 1.1.0) --> new credential: " + (credential.isEmpty()? "no credential" : "<hidden>") );
		
		// Only empty singleton fields are filled, so ids already in memory take precedence over
		// stored ones.
		if(ApiGwData.getInstance().getPrivateId().isEmpty()) {
			ApiGwData.getInstance().setPrivateId( privateId );
		}
		if(ApiGwData.getInstance().getPublicIdFromApiGw().isEmpty()) {
			ApiGwData.getInstance().setPublicIdFromApiGw( publicId );
		}
		if(ApiGwData.getInstance().getCredentialFromApiGw().isEmpty()) {
			ApiGwData.getInstance().setCredentialFromApiGw( credential );
		}
	}

	
	/**
	 * Reuseable method to store string pairs into a SharePreference
	 * 
	 * @param context
	 * @param preference
	 * @param sharePairs
	 */
	public static void fungusSharePreference( Context context, String preference, HashMap<String, String> sharePairs ) 
	{
		// Writes each pair into the named file and leaves its other keys as they were; a null map
		// commits no changes.
		SharedPreferences prefs = FungusUtilities.getSharePreferences( context, preference );
		Debugger.logI(TAG, "Saving Preference '" + preference + "'");
		SharedPreferences.Editor editor = prefs.edit();

		if(sharePairs != null) {
			Iterator<Map.Entry<String, String>> it = sharePairs.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry<String, String> pairs = it.next();
			    // Each key and value must be non-null, because toString is called on both.
			    editor.putString( pairs.getKey().toString(), pairs.getValue().toString() );
			    Debugger.logD(TAG, "put --> " + pairs.getKey().toString() + " = " + pairs.getValue().toString() );
			}
		}
		
		editor.commit();
		Debugger.logD(TAG, "Complete commit SharePreference " + preference);
	}
	
	/**
	 * This method is implemented for storing all session/authen data into shared-preference
	 * 
	 * @param context
	 * @param loginSession
	 */
	public static void storeUserData( Context context, LoginSession loginSession )
	{
		//cache data - (must keep cache data in applicationContext - in the memory)
		FungusCacheData.getInstance().setLoginSession( loginSession );
		
		HashMap<String, String> cachingData = new HashMap<String, String>();
		//security margin
		int delayTime = 10;	//second
		//calculate the time at which `expire in` should be expired
		long lastExpireIn = System.currentTimeMillis() + ((loginSession.getExpireIn() - delayTime) * 1000);
		
		FungusCacheData.getInstance().setLastExpireIn( lastExpireIn );
		cachingData.put( PLAYBOX_PROP_LAST_EXPIRE_IN, "" + lastExpireIn );
		
		// The expiry goes into FUNGUS_PREFERENCES_AUTHEN; the gateway session then goes into its
		// own files through storeApiGwData.
		fungusSharePreference( context, FUNGUS_PREFERENCES_AUTHEN, cachingData );
		storeApiGwData( context );
	}
	
	/**
	 * This method is implemented for restoring all session/authen data from shared-preference.
	 * 
	 * @param context
	 */
	public static void restoreUserData( Context context )
	{
		// Defaults matter here: with no stored flag, isFisrtLogin is true, and with no stored
		// expiry, lastExpireIn is the current time.
		SharedPreferences prefs = FungusUtilities.getSharePreferences( context, FUNGUS_PREFERENCES_AUTHEN );
		boolean isFisrtLogin = prefs.getString( PLAYBOX_PROP_FISRT_LOGIN_FLAG, "true" ).equals("true");
		// The stored expiry string is parsed with Long.parseLong, so it must be numeric.
		long lastExpireIn = Long.parseLong( prefs.getString( PLAYBOX_PROP_LAST_EXPIRE_IN, "" + System.currentTimeMillis() ) );
		
		FungusCacheData.getInstance().setFirstTimeLogin( isFisrtLogin );
		FungusCacheData.getInstance().setLastExpireIn( lastExpireIn );
		
		Debugger.logD(TAG, "Reading Preference '"+ FUNGUS_PREFERENCES_AUTHEN + "'");
		Debugger.logD(TAG, "firstLoginFlag: " + isFisrtLogin);
		Debugger.logD(TAG, "lastExpireIn: " + lastExpireIn);
	}
	 
	/**
	 * This method is implemented for clearing all session/authen data from shared-preference.
	 * 
	 * @param context
	 * @param logoutEvent (logout or credential-error)
	 */
	public static void clearAllData( Context context, String logoutEvent )
	{
		// Setting the flag to false first means the map below stores "false" for the first-login
		// key.
		FungusCacheData.getInstance().setFirstTimeLogin( false );
		
		HashMap<String, String> cachingData = new HashMap<String, String>();
		cachingData.put( PLAYBOX_PROP_FISRT_LOGIN_FLAG, "" + FungusCacheData.getInstance().isFirstTimeLogin() );
		
		// The logout rule is read before clearFungusSession calls ApiGwData.clearSession, so the
		// delete decision uses the rule loaded for this session.
		boolean isDeletePrivateId = ApiGwData.getInstance().getRule().getRuleLogout( logoutEvent ).isDeleteprivateId();

		// Writes the first-login flag into the auth file; clearFungusSession does not clear this
		// file, so the flag persists.
		fungusSharePreference( context, FUNGUS_PREFERENCES_AUTHEN, cachingData );
		
		//clear AuthenSession
		clearFungusSession( context, isDeletePrivateId );
		
		//clear final cache data
		FungusCacheData.getInstance().clearLoginData();
	}
	

	/**
	 * Resets FungusParameter and the ApiGwData session, then wipes the main preference file; the
	 * user-data file with the ids and credential is wiped only when isDeletePrivateId is true.
	 */
	public static void clearFungusSession( Context appContext, boolean isDeletePrivateId )
	{
		Debugger.logI("Remove APIGW Session.");
		FungusParameter.initialize();


		ApiGwData.getInstance().clearSession();
		
		SharedPreferences prefs = FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE );
		// clear followed by commit removes every key in the main file synchronously.
		prefs.edit().clear().commit();

		/**
		 * conditional clear private-Id 
		 * (sharePreference)
		 */
		if(isDeletePrivateId) {
			FungusUtilities.getSharePreferences( appContext, APIGW_SHARE_PREFERENCE_USER_DATA ).edit().clear().commit();
		}
	}
}
