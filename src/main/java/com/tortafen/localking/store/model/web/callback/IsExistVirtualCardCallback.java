/*
 * Virtual-card lookup listener: onSuccess and onNoVirtualCardInfo both receive an
 * IsExistVirtualCardResult, distinct from onFail's IabResult; onPreExecute is also declared.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;

public interface IsExistVirtualCardCallback {
	void onSuccess(IsExistVirtualCardResult result);
	void onPreExecute();
	void onNoVirtualCardInfo(IsExistVirtualCardResult result);
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
}
