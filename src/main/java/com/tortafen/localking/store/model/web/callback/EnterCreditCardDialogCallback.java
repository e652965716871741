/*
 * Credit-card dialog listener: onSuccess yields a CardUser, onFail an IabResult, and
 * onRemoveCreditCard signals removal.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

public interface EnterCreditCardDialogCallback {
	void onSuccess(CardUser cardUser);
	// send card info fail
	void onFail(IabResult result);
	void onRemoveCreditCard(); 
}
