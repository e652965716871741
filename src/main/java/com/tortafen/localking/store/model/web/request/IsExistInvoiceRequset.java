/*
 * Builds the JSON body that asks whether invoice data exists for a hardware key. The hardware key
 * is the only parameter in the one-element input_datas array, next to the inherited mPassCode.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class IsExistInvoiceRequset extends BaseWebPostData {

	String mHardwarekey;

	/**
	 * The constructor stores this field, but it is not read when the body is built.
	 */
	Context mContext;

	public IsExistInvoiceRequset(Context context, String hardwarekey) {
		this.mHardwarekey = hardwarekey;
		this.mContext = context;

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
			e.printStackTrace();
		}
		return result;

	}

}
