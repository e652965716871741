package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;

/**
 * Outcome hooks for the bill-payable check; success and failure both deliver an IabResult.
 */
public interface CheckBillPayableCallback {

	void onPreExecute();
	// onSuccess 會丟 IabResult 回來
	void onSuccess(IabResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	
}
