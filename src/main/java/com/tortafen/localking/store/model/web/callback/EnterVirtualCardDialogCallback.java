/*
 * Virtual-card dialog listener: onSuccess yields a CardUser, onFail an IabResult; no pre-execute
 * hook exists.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;

public interface EnterVirtualCardDialogCallback {
	void onSuccess(CardUser cardUser);
	// send card info fail
	void onFail(IabResult result);
}
