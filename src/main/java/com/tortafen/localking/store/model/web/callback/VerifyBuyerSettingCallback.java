/*
 * Buyer-setting check listener with onPreExecute, onSuccess taking a VerifyBuyerSettingResult, and
 * onFail taking only an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;

public interface VerifyBuyerSettingCallback {

	void onPreExecute();
	void onSuccess(VerifyBuyerSettingResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
}
