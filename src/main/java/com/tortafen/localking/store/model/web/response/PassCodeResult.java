package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of GetPass: output_data[0].passcode.
 */
public class PassCodeResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private String passCode;

	public PassCodeResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null) {
			passCode = data.optString("passcode");
		}
	}

	public String getPassCode() {
		return passCode;
	}
}
