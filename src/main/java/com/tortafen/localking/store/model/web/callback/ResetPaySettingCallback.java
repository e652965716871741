/*
 * Pay-setting reset listener with onPreExecute, onSuccess taking a ResetPaySettingResult, and
 * onFail taking an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;

public interface ResetPaySettingCallback {

	void onPreExecute();
	void onSuccess(ResetPaySettingResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
}
