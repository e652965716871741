/*
 * Card-user lookup listener: onSuccess and onNoCreditCardInfo both receive an
 * IsExistCardUserResult, keeping a missing card apart from onFail's IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;

public interface IsExistCardUserCallback {
	void onSuccess(IsExistCardUserResult result);
	void onPreExecute();
	void onNoCreditCardInfo(IsExistCardUserResult result);
	void onFail(IabResult result);
}
