/*
 * Builds the JSON body for listing the purchases of a package on a device, optionally narrowed to
 * a list of product ids. The parameters go into the single object of the input_datas array, beside
 * the inherited mPassCode.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class GetPurchasesRequset extends BaseWebPostData {

	Context mContext;
	ArrayList<String> mProductsList;
	String mPackageName;
	String mHardwarekey;
	/**
	 * This starts at 0 and nothing in this class changes it, so the body carries continuationToken
	 * 0.
	 */
	Integer mContinuationToken = 0;

	public GetPurchasesRequset(Context context,
			String packageName, String hardwarekey, ArrayList<String> productsList) {
		this.mContext = context;
		this.mProductsList = productsList;
		this.mHardwarekey = hardwarekey;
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

			stringer.key("hardwarekey").value(mHardwarekey);
			stringer.key("packageName").value(mPackageName);
			stringer.key("continuationToken").value(mContinuationToken);

			// Only a null list drops the products key; an empty list still sends "products":[].
			if (mProductsList != null) {
				JSONArray array = new JSONArray(mProductsList);
				stringer.key("products").value(array);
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
