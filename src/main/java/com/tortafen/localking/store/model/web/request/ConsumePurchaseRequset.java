/*
 * Builds the JSON body for consuming a purchased product, identified by package name, product id
 * and hardware key, plus an SDK version string. The stored Context is not read while the body is
 * built. The parameters sit in the single object of the input_datas array, next to the inherited
 * mPassCode under input_code.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class ConsumePurchaseRequset extends BaseWebPostData {

	Context mContext;
	String mSdkVersion;
	String mPackageName;
    String mHardwarekey;
    String mProductID;

	public ConsumePurchaseRequset(Context context, String sdkVersion,
			String packageName, String hardwarekey,String productID) {
		this.mContext = context;
		this.mSdkVersion = sdkVersion;
		this.mHardwarekey = hardwarekey;
        this.mProductID = productID;
        this.mPackageName = packageName;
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
			stringer.key("hardwarekey").value(mHardwarekey);
			stringer.key("productId").value(mProductID);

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
