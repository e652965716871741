/*
 * Buy-intent listener with onPreExecute, onSuccess taking a GetBuyIntentResult, and onFail taking
 * an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;

public interface GetBuyIntentCallback {

	void onPreExecute();
	void onSuccess(GetBuyIntentResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
}
