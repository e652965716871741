/*
 * Cordova plugin that answers the getServicesInfo action by reading network and subscriber details
 * from the system TelephonyManager and returning them to JavaScript as one JSON object. Each value
 * is added only when the manager returns a non-null string, so callers must treat every key as
 * optional.
 */
package com.pelromex.moke;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class telephonyServices extends CordovaPlugin {

	
	@Override
	public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException 
	{
		// Stays false for any other action, which tells Cordova the action is not handled here.
		boolean methodfound = false;

		if ("getServicesInfo".equals(action)) 
		{
			try 
			{
                JSONObject info = new JSONObject();
				TelephonyManager telephonyManager = (TelephonyManager)this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

				// get Country Name of Network provider
			    String country = telephonyManager.getNetworkCountryIso();
			    if (country!=null)
		        {
		            info.put("country", country);
			    }

				// get MCCMNC of Network operator
				String operator = telephonyManager.getNetworkOperator();
				if (operator!=null)
				{
					info.put("operator", operator);
				}

				// get Name of Network operator
				String operatorname = telephonyManager.getNetworkOperatorName();
				if (operatorname!=null)
				{
					info.put("operatorName", operatorname);
				}

				// get IMEI of the device
				String imei = telephonyManager.getDeviceId();
				if (imei!=null)
				{
					info.put("IMEI", imei);
				}

				// get IMSI of the device
				String imsi = telephonyManager.getSubscriberId();
				if (imsi!=null)
				{
					info.put("IMSI", imsi);
				}

				String phoneNum = telephonyManager.getLine1Number();
				if (phoneNum!=null)
				{
					info.put("phoneNumber", phoneNum);
				}

				callbackContext.success(info);
			} 
			catch (Exception e) 
			{
				// Any exception, such as a SecurityException from the identifier getters when the
				// phone-state permission is missing, sends only its message, and the partly filled
				// object is dropped.
				callbackContext.error(e.getMessage());
			}
			methodfound = true;
		}

		return methodfound;
	}
}
