/*
 * Builds the JSON body for verifying a card passed as one ready-made cardinfo string, rather than
 * as separate card fields. The string travels with the package name and hardware key inside the
 * single object of input_datas, with the inherited mPassCode.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class VerifyCredit2Requset extends BaseWebPostData {

	String mPackageName;
	String mHardwarekey;
    String mCardInfo;


	/**
	 * The constructor stores this field, but it is not used when the body is built.
	 */
	Context mContext;

	public VerifyCredit2Requset(Context context, String cardInfo ,
								String packageName, String hardwarekey) {
		this.mHardwarekey = hardwarekey;
        this.mPackageName = packageName;
        this.mCardInfo = cardInfo;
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

			stringer.key("packageName").value(mPackageName);
			stringer.key("hardwarekey").value(mHardwarekey);
            stringer.key("cardinfo").value(mCardInfo);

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
