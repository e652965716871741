package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;

public interface PlusOrderAutoRenewOffCallback {

	void onPreExecute();
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
	/**
	 * Missing user data has its own hook, apart from onFail.
	 */
	void notExistUserdata(IabResult result);
	// onSuccess 會丟 IabResult 回來
	void onSuccess(IabResult result);

}
