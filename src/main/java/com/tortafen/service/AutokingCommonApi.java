package com.tortafen.service;

import android.os.RemoteException;

/**
 * 
 *  Holder for the bound device service of com.tortafen.autoking.
 * 
 *
 */
public class AutokingCommonApi {

	// set on the main thread, read on the JS bridge's
	static volatile AutokingCommonAidl aidl;

	/**
	 * Clear service.
	 * 
	 */
	public static void clearAidl() {
		aidl = null;
	}

	/**
	 * Setup service.
	 * 
	 * @param inAidl
	 */
	public static void setAidl(AutokingCommonAidl inAidl) {
		aidl = inAidl;
	}

	/**
	 * Get current bound service.
	 * 
	 * @return
	 * @throws RemoteException when no service is bound
	 */
	public static AutokingCommonAidl getAidl() throws RemoteException {
		if (aidl == null) {
			throw new RemoteException();
		}
		return aidl;
	}
}
