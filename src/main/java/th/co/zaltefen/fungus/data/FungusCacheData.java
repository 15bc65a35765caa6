/*
 * Holds process-wide login state (authentication type, login session, first-login flag, token
 * expiry time, last network details) in one shared instance reached through getInstance. Setters
 * store values and getters return them; isAccessTokenExpire compares the stored expiry against the
 * current clock.
 */
package th.co.zaltefen.fungus.data;

public class FungusCacheData {
	/**
	 * Created on the first getInstance call; the public constructor can still build separate
	 * instances that the static methods ignore.
	 */
	private static FungusCacheData _instance;
	private String _authenType;
	private LoginSession _loginSession;
	private boolean _isFirstTimeLogin;
	private long _lastExpireIn;

	private String _lastLoginNetworkType;
	private String _lastLoginWifiIp;

	public FungusCacheData() {
		_authenType = "";
		_isFirstTimeLogin = true;
		// Starting expiry is construction time, so tokens count as expired until setLastExpireIn
		// stores a later time.
		_lastExpireIn = System.currentTimeMillis();
		_lastLoginNetworkType = "";
		_lastLoginWifiIp = "";
	}
	
	public static FungusCacheData getInstance() {
		if (_instance == null)
			_instance = new FungusCacheData();
		return _instance;
	}

	public void setAuthenType(String authenType) {
		_authenType = authenType;
	}
	public String getAuthenType() {
		return _authenType;
	}
	
	public void setFirstTimeLogin(boolean isFirstTimeLogin) {
		_isFirstTimeLogin = isFirstTimeLogin;
	}
	public boolean isFirstTimeLogin() {
		return _isFirstTimeLogin;
	}
	
	/**
	 * Compared against System.currentTimeMillis, so this must be an absolute epoch-millisecond
	 * time, not a duration.
	 */
	public void setLastExpireIn(long expireInt) {
		_lastExpireIn = expireInt;
	}
	public long getLastExpireIn() {
		return _lastExpireIn;
	}

	public String getLastLoginNetworkType() {
		return _lastLoginNetworkType;
	}
	public void setLastLoginNetworkType(String lastLoginNetworkType) {
		_lastLoginNetworkType = lastLoginNetworkType;
	}

	public String getLastLoginWifiIp() {
		return _lastLoginWifiIp;
	}
	public void setLastLoginWifiIp(String lastLoginWifiIp) {
		_lastLoginWifiIp = lastLoginWifiIp;
	}
	
	public void setLoginSession(LoginSession loginSession) {
		_loginSession = loginSession;
	}
	public LoginSession getLoginSession() {
		// Never returns null: an empty session is created on first access or after
		// setLoginSession(null).
		if (_loginSession == null)
			_loginSession = new LoginSession();
		return _loginSession;
	}
	
	public void clearLoginData() {
		// Only the session is reset; authentication type, expiry and network fields keep their
		// values.
		_loginSession = new LoginSession();
	}

	public static boolean isAccessTokenExpire() {
		long currentTime = System.currentTimeMillis();
		// Strict comparison: with a stored 1000 and a clock at 1000 this is not expired, while at
		// 1001 it is.
		if (FungusCacheData.getInstance().getLastExpireIn() < currentTime)
			return true;
		else
			return false;
	}
}
