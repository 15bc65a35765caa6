/*
 * A fixed feature switch; every caller gets false.
 */
package th.co.zaltefen.fungus.admin;

/**
 * Interim switches of the SDK.
 */
public class Interim {
	/** The switch to the fixed ids of the watch test; off. */
	public static boolean isForTestKiwiWatch() {
		return false;
	}
}
