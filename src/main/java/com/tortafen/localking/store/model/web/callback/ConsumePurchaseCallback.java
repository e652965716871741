/*
 * Consume-purchase listener: onPreExecute, onSuccess taking a parsed ConsumePurchaseResult, and
 * onFail taking only an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;

public interface ConsumePurchaseCallback {

	void onPreExecute();
	void onSuccess(ConsumePurchaseResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	
}
