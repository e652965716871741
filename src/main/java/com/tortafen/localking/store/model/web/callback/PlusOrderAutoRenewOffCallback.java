package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;

public interface PlusOrderAutoRenewOffCallback {

	void onPreExecute();
	// onFail 會丟 mapActivity_IabResult 回來
	void onFail(IabResult mapActivity_IabResult);
	/**
	 * Missing user data has its own hook, apart from onFail.
	 */
	void notExistUserdata(IabResult mapActivity_IabResult);
	// onSuccess 會丟 mapActivity_IabResult 回來
	void onSuccess(IabResult mapActivity_IabResult);

}
