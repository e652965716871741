package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;

/**
 * Reply of PlusOrderAutoRenewOff (-7: no user data): the envelope alone.
 */
public class PlusOrderAutoRenewOffResult extends BaseWebResponseData {

	public PlusOrderAutoRenewOffResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
	}
}
