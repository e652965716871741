/*
 * Writes a debug log line only when StoreDebug logging is enabled.
 */
package com.tortafen.localking.store.utility;

import android.util.Log;

public class DebugLog {

	public static void debugLog(String tag, String message) {
		if (StoreDebug.isEnabled())
			Log.d(tag, message);
	}

}
