/*
 * Purchases listener with onPreExecute, onSuccess taking a GetPurchasesResult, and onFail taking
 * an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;

public interface GetPurchasesCallback {

	void onPreExecute();
	void onSuccess(GetPurchasesResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	
}
