/*
 * Looks up one API's permission from the FungusParameter singleton and reads its api and secure
 * levels as ints. Static high-water marks record the highest level granted so far. The special
 * secure group (secure level 9) has its own mark. Callers build an instance per API name and check
 * isApiAllow and isRequireLogin. After a successful login they call setCurrentPermissionLevel.
 * clearPermission resets both marks.
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;

public class FungusPermissionManagement {
	
	/**Login type**/
	public static final byte API_DENY = 0;
	public static final byte LOGIN_NONE = 1;
	public static final byte LOGIN_ANY = 2;
	public static final byte LOGIN_PASSWORD = 3;
	public static final byte LOGIN_OTP = 4;
	public static final byte LOGIN_PIN = 5;
	
	/**
	 * Static, so every instance shares these marks. They only rise, through
	 * setCurrentPermissionLevel, until clearPermission sets them back to 0.
	 */
	private static int currentPermissionLevel = 0, currentSpecialPermissionLevel = 0;
	
	private final int SPECIAL_SECURE_LEVEL = 9;
	
	private FungusPermission permission;
	
	public FungusPermissionManagement(String api) {
		try {
			// If no entry has this name, permission stays null. A null api makes Hashtable.get
			// throw, which the catch logs, also leaving permission null.
			permission = FungusParameter.getInstance().getPermissionList().get(api);
		} catch (Exception e) {
			Debugger.logE(getClass().getName(), "Permission list not exist.");
		}
	}
	
	/**
	 * isApiAllow
	 * @return : true (API allowed), false (denied)
	 */
	public boolean isApiAllow() {
		// Denied when no entry was found or when the api level parses to 0. A non-numeric level
		// also counts as 0.
		if (permission != null && getApiLevel() != FungusPermissionManagement.API_DENY)
			return true;
		else
			return false;
	}
	
	/**
	 * getApiName
	 * @return : permission name
	 */
	public String getApiName() {
		String perm = "";
		try {
			perm = permission.getApiName();
		} catch (Exception e) {
		}
		return perm;
	}
	
	/**
	 * getSecurityLevel
	 * @return : permission secure level
	 */
	private int getSecurityLevel() {
		// A null permission or a non-numeric code makes parseInt fail, and the result falls back
		// to 0.
		int initActLevel = 0;
		
		try {
			String secureLevel = permission.getSecureLevel();
			initActLevel = Integer.parseInt(secureLevel);
		} catch (Exception e) {
		}
		
		return initActLevel;
	}
	
	/**
	 * getApiLevel
	 * @return FungusPermissionManagement.LOGIN_PASSWORD = 3, LOGIN_OTP = 4, LOGIN_PIN = 5
	 * 		LOGIN_NONE = 1, LOGIN_ANY = 2, API_DENY = 0
	 */
	public int getApiLevel() {
		int apiLevel = 0;
		
		try {
			String levelString = permission.getApiLevel();
			apiLevel = Integer.parseInt(levelString);
		 } catch (Exception e) {
		 }
		
		return apiLevel;
	}
	
	/**
	 * Special level
	 * @return true (if level 9), false otherwise
	 */
	private boolean isSpecialSecureGroup() {
		return getSecurityLevel() == SPECIAL_SECURE_LEVEL;
	}
	
	/**
	 * getPermissionLevel
	 * @return secure level * 10 + api level
	 */
	private int getPermissionLevel() {
		int permissionLevel = 0;
		
		try {
			// The secure level is the tens digit and the api level the units digit. Secure "2"
			// with api "3" gives 23; secure "9" with api "4" gives 94.
			int secureLevel = getSecurityLevel() * 10;
			int authenType = getApiLevel();
			permissionLevel = secureLevel + authenType;
		} catch(Exception e) {
		}
		
		return permissionLevel;
	}
	
	/**
	 * Set current permission level of active permission
	 */
	public void setCurrentPermissionLevel() {
		try {
			// Special-group entries compare against their own mark, so granting level 94 never
			// satisfies a normal 2x or 3x check, nor the reverse.
			if (isSpecialSecureGroup()) {
				if (currentSpecialPermissionLevel < getPermissionLevel())
					currentSpecialPermissionLevel = getPermissionLevel();
			} else {
				if (currentPermissionLevel < getPermissionLevel())
					currentPermissionLevel = getPermissionLevel();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * isRequireLogin
	 * @return : true (require login), false (allow login)
	 */
	public boolean isRequireLogin() {
		boolean require = false;
		
		// LOGIN_NONE never needs login. Otherwise login is needed while the group's recorded level
		// is below this entry's level. With 23 recorded, an entry at 24 needs login, but one at 13
		// does not, because the secure level in the tens digit outweighs the api level.
		if (getApiLevel() != FungusPermissionManagement.LOGIN_NONE) {
			if (isSpecialSecureGroup()) {
				Debugger.log(getClass().getName(), "Permission Level: " + currentSpecialPermissionLevel + " / " + getPermissionLevel());
				
				if (currentSpecialPermissionLevel < getPermissionLevel())
					require = true;
			} else {
				Debugger.log(getClass().getName(), "Permission Level: " + currentPermissionLevel + " / " + getPermissionLevel());
				
				if (currentPermissionLevel < getPermissionLevel())
					require = true;
			}
		}
		
		return require;
	}
	
	public static void clearPermission() {
		currentPermissionLevel = 0;
		currentSpecialPermissionLevel = 0;
	}
	
}
