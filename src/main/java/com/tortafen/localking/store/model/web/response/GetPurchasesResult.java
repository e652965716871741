/*
 * Turns the GetPurchases data array into three parallel lists for the caller: product ids,
 * PurchaseData objects built by Gson from each nested purchaseData object, and signatures. The
 * lists are appended to together, so index i in each list describes the same purchase.
 */
package com.tortafen.localking.store.model.web.response;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.web.BaseWebResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of GetPurchases: one object a purchase, {"productId", "purchaseData", "signature"}, read
 * into three lists of equal length.
 */
public class GetPurchasesResult extends BaseWebResponseData {

	// Parsed fields take no initializer: the super constructor parses before initializers run.
	private ArrayList<String> purchaseItemList;
	private ArrayList<PurchaseData> purchaseDataList;
	private ArrayList<String> signatureList;

	public GetPurchasesResult(String jsonData) {
		super(jsonData);
	}

	@Override
	public void parsingData(JSONArray dataArray) {
		purchaseItemList = new ArrayList<String>();
		purchaseDataList = new ArrayList<PurchaseData>();
		signatureList = new ArrayList<String>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject data = dataArray.optJSONObject(i);
			JSONObject purchase = data == null ? null : data.optJSONObject("purchaseData");
			// An entry that is not an object, or has no purchaseData object, is skipped whole,
			// which keeps the lists the same length; a missing productId or signature is stored as
			// an empty string.
			if (purchase != null) {
				purchaseItemList.add(data.optString("productId"));
				purchaseDataList.add(new Gson().fromJson(purchase.toString(), PurchaseData.class));
				signatureList.add(data.optString("signature"));
			}
		}
	}

	/**
	 * The getters hand out the lists themselves, not copies.
	 */
	public ArrayList<String> getPurchaseItemList() {
		return purchaseItemList;
	}

	public ArrayList<PurchaseData> getPurchaseDataList() {
		return purchaseDataList;
	}

	public ArrayList<String> getSignatureList() {
		return signatureList;
	}
}
