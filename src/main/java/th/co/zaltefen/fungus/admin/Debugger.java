/*
 * Sends debug text to Android's Log under a default or caller-given tag, with every public log
 * method reducing to one private method that picks the Log level from a character code and writes
 * nothing unless Admin.isDebug is set; it also reports Admin.isOnline.
 */
package th.co.zaltefen.fungus.admin;

import android.util.Log;

/**
 * Debugger
 */
public final class Debugger {
	private static final String TAG = "StartUp Debugger";

	public static boolean isOnline() {
		return Admin.isOnline;
	}

    public static void debug(String text){
        if(! Admin.isDebug) {
            System.out.println(text);
        }
    }

    public static void debug(int number){
        if(! Admin.isDebug) {
            System.out.println(number);
        }
    }

    public static void debug(boolean flag){
        if(! Admin.isDebug) {
            System.out.println(flag);
        }
    }

    /**
     * Log as Debug
     * @param message
     */
    public static void log(String message) {
        logD(message);
    }

    public static void log(String tag, String message) {
        logD(tag, message);
    }

    /**
     * Log as Debug
     * @param message
     */
    public static void logD(String message) {
        log(message, 'd');
    }

    public static void logD(String tag, String message) {
        log(tag, message, 'd');
    }

    public static void logI(String message) {
        log(message, 'i');
    }

    public static void logI(String tag, String message) {
        log(tag, message, 'i');
    }
    /**
     * Log as Verbose
     * @param message
     */
    public static void logV(String message) {
        log(message, 'v');
    }

    public static void logV(String tag, String message) {
        log(tag, message, 'v');
    }

    public static void logE(String message) {
        log(message, 'e');
    }

    public static void logE(String tag, String message) {
        log(tag, message, 'e');
    }

    /**
     * Messages without a tag are logged under the fixed tag "StartUp Debugger".
     */
    private static void log(String message, char level) {
        log(TAG, message, level);
    }

    private static void log(String tag, String message, char level) {
        // This flag gates every log overload, so with debugging off all of them do nothing.
        if(Admin.isDebug){
            // 'd', 'v' and 'e' map to their Log levels; any other character, including the 'i'
            // passed by logI, falls to Log.i.
            switch(level){
                case 'd':
                    Log.d(tag, message);
                    break;
                case 'v':
                    Log.v(tag, message);
                    break;
                case 'e':
                    Log.e(tag, message);
                    break;
                default:
                    Log.i(tag, message);
                    break;
            }
        }
    }
}
