/*
 * Builds the JSON body for resetting a payment setting. It sends a hardware key and an int type in
 * the single object of input_datas, with the inherited mPassCode under input_code.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class ResetPaySettingRequset extends BaseWebPostData {

	String mHardwarekey;
	int mType;

	public ResetPaySettingRequset(String hardwarekey,int type) {
		this.mType = type;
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

			stringer.key("hardwarekey").value(mHardwarekey);
			// The int is written as a JSON number, so 2 becomes "type":2.
			stringer.key("type").value(mType);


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
