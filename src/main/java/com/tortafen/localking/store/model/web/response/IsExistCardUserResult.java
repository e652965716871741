package com.tortafen.localking.store.model.web.response;

import com.google.gson.GsonBuilder;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of IsExistCardUser: output_data[0] is the stored CardUser (its @Expose fields); -2 when
 * there is none.
 */
public class IsExistCardUserResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private CardUser cardUser;

	public IsExistCardUserResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null) {
			cardUser = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
					.fromJson(data.toString(), CardUser.class);
		}
	}

	public CardUser getCardUser() {
		if (cardUser == null && isSuccess()) {
			cardUser = new CardUser();
		}
		return cardUser;
	}
}
