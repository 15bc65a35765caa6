/*
 * Global static flags read across the SDK; both start false, so the SDK starts offline and without
 * debug output.
 */
package th.co.zaltefen.fungus.admin;

/**
 * The SDK's run mode. isOnline is set by SdkEnvironment when the live key is checked; isDebug turns
 * on logcat, toasts and the debug log file.
 */
public class Admin {
	public static boolean isOnline = false;
	public static boolean isDebug = false;
}
