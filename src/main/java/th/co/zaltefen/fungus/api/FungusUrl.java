/*
 * Maps an environment name to the host or full base URL used by the request classes. getUrl and
 * getBackEndUrl assemble scheme, host and port with no trailing path, leaving the path to the
 * caller; getAuthenUrl and getApiUrl return fixed complete URLs. Production, IOT, internal and
 * load-test names are recognised. Unknown names fall back to the IOT host in the host lookups but
 * to the production URLs in the full-URL lookups.
 */
package th.co.zaltefen.fungus.api;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;

class FungusUrl {

    private final static String DOMAIN_HUMMUS_BACKEND       = "backend.example";

    private final static String DOMAIN_PRODUCTION           = "api.example";

    private final static String URL_PRODUCTION_API          = "https://api.example:14311/api/";
    private final static String URL_PRODUCTION_AUTHEN       = "https://api.example:14300/";

    private final static String DOMAIN_TESTAMENTOR          = "10.104.240.172";

    private final static String URL_TEST_API                = "http://10.104.240.172:3100/";
    private final static String URL_TEST_AUTHEN             = "http://10.104.240.172:3100/";

    static final String getUrl(String environment, int port, boolean isSsl) {
        String scheme = isSsl ? "https://" : "http://";
        return scheme + getDomain(environment) + ":" + port;
    }

    static final String getBackEndUrl(String environment, int port, boolean isSsl) {
        String scheme = isSsl ? "https://" : "http://";
        return scheme + getBackEndDomain(environment) + ":" + port;
    }

    /**
     * IOT and internal share one host, so changing DOMAIN_IOT moves both environments.
     */
    private static final String getDomain(String environment) {
        return environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()) ? DOMAIN_PRODUCTION
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()) ? DOMAIN_IOT
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()) ? DOMAIN_IOT
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()) ? DOMAIN_TESTAMENTOR
                        : DOMAIN_IOT;
    }

    /**
     * Same as getDomain except for production, which gets its own back-end host.
     */
    private static final String getBackEndDomain(String environment) {
        return environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()) ? DOMAIN_HUMMUS_BACKEND
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()) ? DOMAIN_IOT
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()) ? DOMAIN_IOT
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()) ? DOMAIN_TESTAMENTOR
                : DOMAIN_IOT;
    }

    //IOT API
    private final static String DOMAIN_IOT                  = "iot-gateway.example";

    private final static String URL_IOT_API                 = "https://iot-gateway.example:14311/api/";
    private final static String URL_IOT_AUTHEN              = "https://iot-gateway.example:14301/";

    /**
     * Used by APIGWCoreService for URL type 3. The port is fixed inside each constant, so getPort
     * and isSSL have no effect on this path.
     */
    static final String getAuthenUrl(String environment) {
        Debugger.log("environment authen: "+environment);
        return environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()) ? URL_PRODUCTION_AUTHEN
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()) ? URL_IOT_AUTHEN
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()) ? URL_IOT_AUTHEN
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()) ? URL_TEST_AUTHEN
                : URL_PRODUCTION_AUTHEN;
    }

    static final String getApiUrl(String environment) {
        Debugger.log("environment api: "+environment);
        return environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()) ? URL_PRODUCTION_API
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()) ? URL_IOT_API
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()) ? URL_IOT_API
                : environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()) ? URL_TEST_API
                : URL_PRODUCTION_API;
    }
}
