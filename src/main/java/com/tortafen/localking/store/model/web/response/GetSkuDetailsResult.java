package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of GetSkuDetails: one object a product (productId, title, price, description, discount,
 * type), mapped by product id.
 */
public class GetSkuDetailsResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private Map<String, SkuDetails> skuMap;

	public GetSkuDetailsResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		skuMap = new HashMap<String, SkuDetails>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject data = dataArray.optJSONObject(i);
			if (data != null) {
				SkuDetails details = new SkuDetails(data.optString("type"), data.toString());
				skuMap.put(details.getProductId(), details);
			}
		}
	}

	public Map<String, SkuDetails> getSkuMap() {
		return skuMap;
	}
}
