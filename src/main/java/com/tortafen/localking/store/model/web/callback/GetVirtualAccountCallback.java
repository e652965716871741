/*
 * Virtual-account listener: besides onPreExecute and onFail, it separates onSuccess from
 * onNoVirtualAccount, both receiving a ShowVirtualAccountResult, so the no-account case still
 * carries parsed data.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;

public interface GetVirtualAccountCallback {
	void onPreExecute();
	void onSuccess(ShowVirtualAccountResult result); // got virtual account result
	void onFail(IabResult result);
	void onNoVirtualAccount(ShowVirtualAccountResult result);
}
