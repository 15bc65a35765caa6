/*
 * Builds the connection settings for each authentication service from an integer id. Each call
 * creates a new FungusServiceProperties, fills the shared fields, and then fills the service's
 * name, URL parts, URL type, ports, HTTP method, body format and encryption flag in a switch.
 * Callers pass one of the SERVICE_ constants. Because the object is new on every call, a caller
 * may change it without affecting other calls.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

public class PropertiesApiAuthen {
	/**
	 * The ids run from 0 to 12 with no gaps and are the only keys the switch handles. A new
	 * service needs both a constant and a case; otherwise it gets the default branch.
	 */
	public static final int SERVICE_PANTRY_HAND_SHAKE	= 0;
	public static final int SERVICE_KEY_EXCHANGE	    = 1;
	public static final int SERVICE_LOGIN_B2C	      	= 2;
	public static final int SERVICE_APP_AUTHEN          = 3;
	public static final int SERVICE_KEEP_ALIVE	      	= 4;
	public static final int SERVICE_LOGOUT	          	= 5;
	public static final int SERVICE_CHECK_NETWORK	    = 6;
	public static final int SERVICE_SEND_OTP	        = 7;
	public static final int SERVICE_CONFIRM_OTP	      	= 8;
	public static final int SERVICE_CHECK_IP	      	= 9;
	public static final int SERVICE_CHECK_PUBLIC_ID	    = 10;
	public static final int SERVICE_RESERVE_PUBLIC_ID   = 11;
	public static final int SERVICE_REGISTER_PUBLIC_ID  = 12;

	/**
	 * Copied into sdkVersion of every object this class returns.
	 */
	private static final String version = "1.2.6";	
	
	public static FungusServiceProperties getServiceProperties(int service) {		
		FungusServiceProperties serviceProperties = new FungusServiceProperties();
		
		// Set before the switch so they are filled in even for an unknown id.
		serviceProperties.permissionName 		= "Excepted Permission";
		serviceProperties.sdkVersion				= version;
		
		// Only the fields a case assigns are set. Any field a case leaves out keeps
		// FungusServiceProperties's own default, which is why only the app-authen case sets
		// isByPassSsl.
		switch (service) {
		/*
		 * Pantry Hand Shake Service **************************************************************************************************
		 */
		case SERVICE_PANTRY_HAND_SHAKE:
			// Unlike the other urlType 1 services, this one uses port 80 for both live and IoT.
			serviceProperties.serviceName 		= "Pantry HandShake Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/pantryHandShake.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 1;
			
			serviceProperties.portLive 				= 80;
			serviceProperties.portIot 				= 80;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= false;
			break;

		/*
		 * Key Exchange Service **************************************************************************************************
		 */
		case SERVICE_KEY_EXCHANGE:
			// Shares urlType 1, the "/v1" version and ports 14320/14307 with login, keep-alive and
			// logout. Its base64 body is sent unencrypted, while those three set encryption on.
			serviceProperties.serviceName 		= "Key Exchange Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/getPantryPublicKey.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 1;
			
			serviceProperties.portLive 				= 14320;
			serviceProperties.portIot 				= 14307;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= false;
			break;
			
		/*
		 * Login B2C Service **************************************************************************************************
		 */
		case SERVICE_LOGIN_B2C:
			// Apart from the name and suffix, this matches keep-alive and logout field for field.
			serviceProperties.serviceName 		= "Login by B2C Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/loginByB2C.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 1;
			
			serviceProperties.portLive 				= 14320;
			serviceProperties.portIot 				= 14307;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= true;
			break;
			
		/*
		 * App Authen Service **************************************************************************************************
		 */
		case SERVICE_APP_AUTHEN:
			// Every URL part is empty and both live and IoT ports are 0; only the test port comes
			// from FungusParameter. The body is plain text, and this is the only case that assigns
			// isByPassSsl.
			serviceProperties.serviceName 		= "AppAuthen Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "";
			serviceProperties.urlApiVersion		= "";
			serviceProperties.urlType 				= 3;
			
			serviceProperties.portLive 				= 0;
			serviceProperties.portIot 				= 0;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "text";		
			serviceProperties.isEncryptRequestBody   		= false;
			serviceProperties.isByPassSsl			= false;
			break;
		
		/*
		 * Keep Alive Service **************************************************************************************************
		 */
		case SERVICE_KEEP_ALIVE:
			// Same settings as login except the name and the "/keepAlive.json" suffix.
			serviceProperties.serviceName 		= "Kepp-Alive Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/keepAlive.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 1;
			
			serviceProperties.portLive 				= 14320;
			serviceProperties.portIot 				= 14307;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";	
			serviceProperties.isEncryptRequestBody   		= true;
			break;
			
		/*
		 * logout Service **************************************************************************************************
		 */
		case SERVICE_LOGOUT:
			// Same settings as login and keep-alive except the name and suffix.
			serviceProperties.serviceName 		= "Logout Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/logout.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 1;
			
			serviceProperties.portLive 				= 14320;
			serviceProperties.portIot 				= 14307;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= true;	
			break;
			
		/*
		 * Check Network Service ************************************************************************************************
		 */
		case SERVICE_CHECK_NETWORK:
			// The first of the "/api"-prefixed services and the only one sending an unencrypted
			// text body on urlType 2. Its ports are 14326/14309.
			serviceProperties.serviceName 		= "Check Network Service";
			serviceProperties.urlPrefix 			= "/api";
			serviceProperties.urlSuffix 			= "/checkNetwork.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 2;
			
			serviceProperties.portLive 				= 14326;
			serviceProperties.portIot 				= 14309;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "text";	
			serviceProperties.isEncryptRequestBody   		= false;
			break;
		
		/*
		 * Get OTP Service ******************************************************************************************************
		 */
		case SERVICE_SEND_OTP:
			// Send and confirm OTP differ only in name and suffix; both use ports 14321/14311 with
			// an encrypted base64 body.
			serviceProperties.serviceName 		= "Get OTP Service";
			serviceProperties.urlPrefix 			= "/api";
			serviceProperties.urlSuffix 			= "/sendOneTimePW.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 2;
			
			serviceProperties.portLive 				= 14321;
			serviceProperties.portIot 				= 14311;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";	
			serviceProperties.isEncryptRequestBody   		= true;
			break;
			
		/*
		 * Confirm OTP Service **************************************************************************************************
		 */
		case SERVICE_CONFIRM_OTP:
			// Failures from this service and from send OTP are turned into ResponseStatus values
			// by ErrorMapping.
			serviceProperties.serviceName 		= "Confirm OTP Service";
			serviceProperties.urlPrefix 			= "/api";
			serviceProperties.urlSuffix 			= "/confirmOneTimePW.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType 				= 2;
			
			serviceProperties.portLive 				= 14321;
			serviceProperties.portIot 				= 14311;
			serviceProperties.portTest 				= FungusParameter.getPortTest();
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";	
			serviceProperties.isEncryptRequestBody   		= true;
			break;
			
		/*
		 * Check IP Service *****************************************************************************************************
		 */
		case SERVICE_CHECK_IP:
			// From here on every case fixes live, IoT and test ports at 8080, so
			// FungusParameter.getPortTest() is not consulted for these four services.
			serviceProperties.serviceName 		= "Check IP Service";
			serviceProperties.urlPrefix 			= "/api";
			serviceProperties.urlSuffix 			= "/checkIp.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType  				= 3;
			
			serviceProperties.portLive 				= 8080;
			serviceProperties.portIot 				= 8080;
			serviceProperties.portTest 				= 8080;
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= false;
			break;
			
		/*
		 * Check Public ID Service **********************************************************************************************
		 */
		case SERVICE_CHECK_PUBLIC_ID:
			// The only service using the "get" method; its body format is text.
			serviceProperties.serviceName 		= "Check Public ID Service";
			serviceProperties.urlPrefix 			= "/api";
			serviceProperties.urlSuffix 			= "/checkPublicId.json";
			serviceProperties.urlApiVersion		= "/v1";
			serviceProperties.urlType  				= 3;
			
			serviceProperties.portLive 				= 8080;
			serviceProperties.portIot 				= 8080;
			serviceProperties.portTest 				= 8080;
			serviceProperties.httpMethod 			= "get";				
			serviceProperties.requestBodyFormat = "text";
			serviceProperties.isEncryptRequestBody   		= false;
			break;
			
		/*
		 * Reserve Public ID Service
		 */
		case SERVICE_RESERVE_PUBLIC_ID:
			// Unlike check IP and check public ID, the reserve and register cases leave both the
			// "/api" prefix and the API version empty.
			serviceProperties.serviceName 		= "Reserve Public ID Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/reservePublicId.json";
			serviceProperties.urlApiVersion		= "";
			serviceProperties.urlType  				= 3;
			
			serviceProperties.portLive 				= 8080;
			serviceProperties.portIot 				= 8080;
			serviceProperties.portTest 				= 8080;
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= false;
			break;
			
		/*
		 * Register Public ID Service
		 */
		case SERVICE_REGISTER_PUBLIC_ID:
			// Identical to the reserve case except the name and suffix.
			serviceProperties.serviceName 		= "Register Public ID Service";
			serviceProperties.urlPrefix 			= "";
			serviceProperties.urlSuffix 			= "/registerPublicId.json";
			serviceProperties.urlApiVersion		= "";
			serviceProperties.urlType  				= 3;
			
			serviceProperties.portLive 				= 8080;
			serviceProperties.portIot 				= 8080;
			serviceProperties.portTest 				= 8080;
			serviceProperties.httpMethod 			= "post";				
			serviceProperties.requestBodyFormat = "base64";
			serviceProperties.isEncryptRequestBody   		= false;
			break;			
			
		// An unknown id returns an object with only permissionName and sdkVersion set, not an
		// error.
		default:
			break;
		}
		
		return serviceProperties;
	}
}
