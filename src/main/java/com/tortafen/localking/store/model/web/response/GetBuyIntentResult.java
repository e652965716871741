package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.GetBuyIntentData;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of GetBuyIntent2: output_data {"BuyIntent": GetBuyIntentData}, or the data itself.
 */
public class GetBuyIntentResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private GetBuyIntentData buyIntentData;

	public GetBuyIntentResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null) {
			buyIntentData = new GetBuyIntentData(String.valueOf(data.has("BuyIntent") ? data.opt("BuyIntent") : data));
		}
	}

	public String getBankResponse() {
		return buyIntentData == null ? null : buyIntentData.getBankresponse();
	}
}
