/*
 * Invoice dialog listener: onSuccess yields a CardUser, onDismiss carries no data, and onFail gets
 * an IabResult.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

public interface IsExistInvoiceDialogCallback {
	void onSuccess(CardUser cardUser);
	void onDismiss();
	// check fail
	void onFail(IabResult result);
}
