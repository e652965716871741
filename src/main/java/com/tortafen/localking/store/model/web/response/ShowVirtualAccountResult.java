package com.tortafen.localking.store.model.web.response;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.VirtualAccount;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of ShowVirtualAccount: output_data[0] is the VirtualAccount (vraccount, vrbalance,
 * vrbank); -2 when there is none.
 */
public class ShowVirtualAccountResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private VirtualAccount virtualAccount;

	public ShowVirtualAccountResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		JSONObject data = dataArray.optJSONObject(0);
		if (data != null) {
			virtualAccount = new Gson().fromJson(data.toString(), VirtualAccount.class);
		}
	}

	/**
	 * Never null: without data, an account with balance 0 (the balance is read on -2 too).
	 */
	public VirtualAccount getVirtualAccount() {
		if (virtualAccount == null) {
			virtualAccount = new VirtualAccount();
		}
		return virtualAccount;
	}
}
