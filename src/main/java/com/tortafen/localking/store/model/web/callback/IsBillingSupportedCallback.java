/*
 * Billing-support listener with onPreExecute, onSuccess taking an IsBillingSupportedResult, and
 * onFail taking only an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;

public interface IsBillingSupportedCallback {

	void onPreExecute();
	void onSuccess(IsBillingSupportedResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	
}
