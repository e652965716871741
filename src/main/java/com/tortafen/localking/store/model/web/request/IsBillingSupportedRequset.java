/*
 * Builds the JSON body that asks whether billing is supported. It carries an SDK version string
 * and a package name inside the single object of input_datas, with the inherited mPassCode under
 * input_code.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class IsBillingSupportedRequset extends BaseWebPostData {

	String mSdkVersion;
	String mPackageName;

	public IsBillingSupportedRequset(String sdkVersion, String packageName) {
		this.mSdkVersion = sdkVersion;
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
			
			// end
			stringer.endObject();
			stringer.endArray();
			stringer.endObject();

			result = stringer.toString();
		} catch (JSONException e) {
			// A JSONException is only printed, and the method then returns null.
			e.printStackTrace();
		}
		return result;

	}

}
