package com.tortafen.localking.store.model.web.response;

/**
 * Reply of IsExistInvoice: the stored CardUser, read as IsExistCardUser's; -2 when there is none.
 */
public class IsExistInvoiceResult extends IsExistCardUserResult {

	public IsExistInvoiceResult(String jsonData) {
		super(jsonData);
	}
}
