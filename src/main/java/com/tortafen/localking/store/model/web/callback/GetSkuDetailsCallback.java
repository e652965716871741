/*
 * SKU-details listener with onPreExecute, onSuccess taking a GetSkuDetailsResult, and onFail
 * taking an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;

public interface GetSkuDetailsCallback {
	
	void onPreExecute();
	void onSuccess(GetSkuDetailsResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	
}
