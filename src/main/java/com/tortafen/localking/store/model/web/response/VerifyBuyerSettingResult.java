/*
 * Wraps the VerifyBuyerSetting reply; its data array carries nothing read here, so only the
 * envelope's code and message count.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;

/**
 * Reply of VerifyBuyerSetting: the envelope alone.
 */
public class VerifyBuyerSettingResult extends BaseWebResponseData {

	public VerifyBuyerSettingResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
	}
}
