package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of isBillingSupported: output_data[0].isBillingSupport; without the flag the result code tells.
 */
public class IsBillingSupportedResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private Boolean flag;

	public IsBillingSupportedResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null && data.has("isBillingSupport")) {
			flag = data.optBoolean("isBillingSupport");
		}
	}

	public boolean isBillingSupport() {
		return flag != null ? flag : isSuccess();
	}
}
