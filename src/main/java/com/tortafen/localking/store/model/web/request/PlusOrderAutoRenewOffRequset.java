/*
 * Builds the JSON body that changes auto-renewal for subscription products of a package on a
 * device. SDK version, package name, optional product ids, hardware key and an int renewal flag go
 * into the single object of input_datas, beside the inherited mPassCode.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class PlusOrderAutoRenewOffRequset extends BaseWebPostData {

	String mSdkVersion;
	String mPackageName;
	ArrayList<String> mProductsList;
	String mHardwarekey;
	int mIsAutoRenewing;

	public PlusOrderAutoRenewOffRequset(String sdkVersion, String packageName,
			String hardwarekey, ArrayList<String> productsList,
			int isAutoRenewing) {
		this.mSdkVersion = sdkVersion;
		this.mPackageName = packageName;
		this.mProductsList = productsList;
		this.mHardwarekey = hardwarekey;
		this.mIsAutoRenewing = isAutoRenewing;

	}

	@Override
	public String getJsonResult() {

		String result = null;

		JSONStringer stringer;

		try {

			stringer = new JSONStringer();
			stringer.object();
			stringer.key("input_code").value(mPassCode);
			stringer.key("input_datas");
			stringer.array();
			stringer.object();
			// parameters
			stringer.key("sdkVersion").value(mSdkVersion);
			stringer.key("packageName").value(mPackageName);

			if (mProductsList != null) {
				// The products key is written only for a non-null, non-empty list. Otherwise the
				// object goes straight from packageName to hardwarekey.
				if (mProductsList.size() > 0) {
					JSONArray array = new JSONArray(mProductsList);
					stringer.key("products").value(array);
				}
			}
			
			stringer.key("hardwarekey").value(mHardwarekey);
			// The flag is sent as a JSON number, not a boolean; for example, 0 appears as
			// "IsAutoRenewing":0.
			stringer.key("IsAutoRenewing").value(mIsAutoRenewing);

			// end
			stringer.endObject();
			stringer.endArray();
			stringer.endObject();

			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

}
