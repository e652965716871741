/*
 * Invoice lookup listener: onSuccess and onNotExistInvoice both get an IsExistInvoiceResult, kept
 * apart from onFail, which gets an IabResult; onPreExecute is also declared.
 */
package com.tortafen.localking.store.model.web.callback;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;

public interface IsExistInvoiceCallback {
	void onSuccess(IsExistInvoiceResult result);
	void onNotExistInvoice(IsExistInvoiceResult result);
	
	void onPreExecute();
	// onFail 會丟 IabResult 回來
	void onFail(IabResult result);
}
