/*
 * Wraps the ResetPaySetting reply; only the result code and message of the envelope carry meaning,
 * so the data array is ignored.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;

/**
 * Reply of ResetPaySetting: the envelope alone.
 */
public class ResetPaySettingResult extends BaseWebResponseData {

	public ResetPaySettingResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
	}
}
