/*
 * Switches between online and offline by writing the shared Admin.isOnline flag; the last call
 * wins.
 */
package th.co.zaltefen.fungus.admin;

/**
 * Production talks to the API gateway; the emulator environment answers offline.
 */
public class SdkEnvironment {
	public static void setProductionEnvironment() {
		Admin.isOnline = true;
	}

	public static void setEmulatorEnvironment() {
		Admin.isOnline = false;
	}
}
