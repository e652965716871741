package com.tortafen.aidl;

import android.os.RemoteException;

import com.tortafen.service.LauncherCommonAidl;

/**
 * 
 *  Holder for maintain Aidl service.  
 * 
 *
 */
public class LauncherServiceHolder {

	//================================================================================
    // Properties
    //================================================================================
	
	static LauncherCommonAidl service;
	
	//================================================================================
    // Public Methods
    //================================================================================
	
	/**
	 * Clear service.
	 * 
	 */
	public static void clear() {
		service = null;
	}
	
	/**
	 * Setup service.
	 * 
	 * @param inService
	 */
	public static void setService(LauncherCommonAidl inService) {
		service = inService;
	}
	
	/**
	 * Get current bound service.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public static LauncherCommonAidl getService() throws RemoteException {
		if(service == null){
			throw new RemoteException();
		}
		else {
			return service;
		}
	}
}
