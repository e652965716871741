/*
 * Builds the JSON body that checks a buyer's invoice settings for a hardware key. The buyer's
 * contact fields and the invoice choices (formula, lovecode, citizen certificate, phone barcode,
 * company number) are all read from the CardUser when getJsonResult runs. They are written flat
 * into the single object of input_datas, beside the inherited mPassCode. The stored Context is not
 * read.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class VerifyBuyerSettingRequset extends BaseWebPostData {

	CardUser mCardUser;
	String mHardwarekey;

	Context mContext;

	public VerifyBuyerSettingRequset(Context context, CardUser carduser, String hardwarekey) {
		this.mCardUser = carduser;
		this.mHardwarekey = hardwarekey;
		this.mContext = context;

	}

	@Override
	public String getJsonResult() {

		String result = null;

		JSONStringer stringer;

		try {

			stringer = new JSONStringer();
			stringer.object();
			stringer.key("input_code").value(mPassCode);
			stringer.key("input_datas");
			stringer.array();
			stringer.object();

			// parameters

			stringer.key("hardwarekey").value(mHardwarekey);

			// Every CardUser getter is called unguarded, so a null CardUser throws a
			// NullPointerException, which the JSONException handler does not catch.
			stringer.key("buyer").value(mCardUser.getBuyer());
			stringer.key("mobile").value(mCardUser.getMobile());
			stringer.key("email").value(mCardUser.getEmail());
			stringer.key("invoiceAddr").value(mCardUser.getInvoiceAddr());
			stringer.key("formula").value(mCardUser.getFormula());

			stringer.key("lovecode").value(mCardUser.getLovecode());
			stringer.key("citizenDigitalCertificate").value(mCardUser.getCitizenDigitalCertificate());
			stringer.key("phoneBarCode").value(mCardUser.getPhoneBarCode());
			stringer.key("companyno").value(mCardUser.getCompanyNo());


			// end
			stringer.endObject();
			stringer.endArray();
			stringer.endObject();

			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

}
