package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of ConsumePurchase: output_data[0].isConsumePurchase; without the flag the result code tells.
 */
public class ConsumePurchaseResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private Boolean flag;

	public ConsumePurchaseResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null && data.has("isConsumePurchase")) {
			flag = data.optBoolean("isConsumePurchase");
		}
	}

	public boolean isConsumePurchase() {
		return flag != null ? flag : isSuccess();
	}
}
