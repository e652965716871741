/*
 * Builds the JSON body that asks whether a card user exists for a hardware key, in the shape
 * {input_code: mPassCode, input_datas: [{hardwarekey: ...}]}, where mPassCode is inherited.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class IsExistCardUserRequset extends BaseWebPostData {

	String mHardwarekey;

	public IsExistCardUserRequset(String hardwarekey) {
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
			// end
			stringer.endObject();
			stringer.endArray();
			stringer.endObject();

			result = stringer.toString();
		} catch (JSONException e) {
			// Any JSONException leaves result null, and that null is what the caller gets back.
			e.printStackTrace();
		}
		return result;

	}

}
