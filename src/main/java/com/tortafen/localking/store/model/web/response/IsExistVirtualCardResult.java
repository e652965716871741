package com.tortafen.localking.store.model.web.response;

/**
 * Reply of IsExistVirtualCard: the stored CardUser, read as IsExistCardUser's; -2 when there is none.
 */
public class IsExistVirtualCardResult extends IsExistCardUserResult {

	public IsExistVirtualCardResult(String jsonData) {
		super(jsonData);
	}
}
