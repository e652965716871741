/*
 * Wraps the VerifyCredit2 reply, ignoring its data array, and declares the callback interface
 * through which a verification reports its start, its success or its failure, each outcome
 * carrying an IabResult.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;

/**
 * Reply of VerifyCredit2: the envelope alone.
 */
public class VerifyCreditResult extends BaseWebResponseData {

	public interface WebTaskCallback {
		void onPreExecute();
		void onSuccess(IabResult result);
		void onFail(IabResult result);
	}

	public VerifyCreditResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
	}
}
