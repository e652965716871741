/*
 * Builds the JSON body for looking up the product details of a package, keyed by hardware key and
 * an optional list of product ids. The values sit in the single object of the input_datas array,
 * beside the inherited mPassCode under input_code.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class GetSkuDetailsRequset extends BaseWebPostData {

	ArrayList<String> mProductsList;
	String mHardwarekey;
	String mPackageName;

	public GetSkuDetailsRequset(String packageName, String hardwarekey,
			ArrayList<String> productsList) {
		this.mProductsList = productsList;
		this.mPackageName = packageName;
		this.mHardwarekey = hardwarekey;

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

			stringer.key("packageName").value(mPackageName);
			stringer.key("hardwarekey").value(mHardwarekey);
			if (mProductsList != null) {
				// Both a null and an empty list leave out products; for example, an empty list
				// yields only packageName and hardwarekey.
				if (mProductsList.size() > 0) {
					JSONArray array = new JSONArray(mProductsList);
					stringer.key("products").value(array);
				}
			}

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
