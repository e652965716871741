/*
 * Holds compile-time debug switches; logging and verbose mode are both off because each flag is
 * derived from enabled combined with false.
 */
package com.tortafen.localking.store.utility;

import android.util.Log;

public class StoreDebug {

	static String TAG = "StoreDebugHelper";
	private static boolean enabled = false;
	private static boolean flagOne = enabled && false;
	private static boolean verbose = enabled && false;
	private static boolean flagTwo = enabled && false;
	private static boolean flagThree = enabled && false;

	public static void log(String tag, String message) {
		if (tag == null || message == null)
			return;

		if (isEnabled())
			Log.d(tag, message);
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * When true, AppUtil.getImeiOrMac returns a fixed identifier.
	 */
	public static boolean isVerbose() {
		return verbose;
	}
	
}
