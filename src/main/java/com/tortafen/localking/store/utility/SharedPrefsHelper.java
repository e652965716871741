/*
 * Wraps SharedPreferences access by file name. It keeps a saved passcode in one preferences file,
 * together with the time it was saved and the device identifier from AppUtil.getImeiOrMac.
 * savePasscode must run before the getters return anything but their defaults.
 */
package com.tortafen.localking.store.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	public static SharedPreferences getPrefs(Context context, String prefsName){
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(prefsName, 0);
	}
	
	public static SharedPreferences.Editor getPrefsEditor(Context context, String prefsName){
		return getPrefs(context, prefsName).edit();
	}
	
	/**
	 * 協助儲存密碼以及密碼儲存時間
	 */
	public static class PasscodeStore{

		private static final String STORE_SDK = "LOCALKING_STORE_SDK";
		private static final String PASSCODE = "passcode";
		private static final String PASSCODE_STAMP = "passcode_stamp";
		private static final String PASSCODE_IMEI = "passcode_imei";

		/**
		 * 取得密碼儲存時間
		 * @param context
		 * @return 時間
		 */
		public static long getPasscodeStamp(Context context){
			// Returns 0 when no passcode has been saved.
			return getPrefs(context, STORE_SDK).getLong(PASSCODE_STAMP, 0);
		}

		/**
		 * 儲存密碼及密碼儲存時間
		 * @param context
		 * @param passcode 密碼
		 */
		public static void savePasscode(Context context, String passcode){
			SharedPreferences.Editor e = getPrefsEditor(context, STORE_SDK);
			e.putString(PASSCODE, passcode);
			e.putLong(PASSCODE_STAMP, AppUtil.getCurrentTime());
			e.putString(PASSCODE_IMEI, AppUtil.getImeiOrMac(context));
			// commit writes all three values at once and blocks until they are stored.
			e.commit();
		}

		/**
		 * 取得儲存於裝置上的密碼
		 * @param context
		 * @return 密碼
		 */
		public static String getPasscode(Context context){
			return getPrefs(context, STORE_SDK).getString(PASSCODE, "");
		}
	}
}
