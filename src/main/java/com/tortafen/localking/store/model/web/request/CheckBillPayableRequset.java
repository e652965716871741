/*
 * Builds the JSON body for a bill-payability check from a card (Credit), a buyer, invoice data and
 * a hardware key. The constructor only stores the four references. getJsonResult reads them when
 * it is called, so changes made to those objects after construction show up in the output. The
 * body is an object with the inherited mPassCode under input_code and a one-element input_datas
 * array that holds every parameter as a flat object.
 */
package com.tortafen.localking.store.model.web.request;

import com.tortafen.localking.store.model.Buyer;
import com.tortafen.localking.store.model.Credit;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class CheckBillPayableRequset extends BaseWebPostData {

	Credit mCredit;
	Buyer mBuyer;
	Invoicedata mInvoicedata;
	String mHardwarekey;

	public CheckBillPayableRequset(Credit credit, Buyer buyerer,
			Invoicedata invoicedata, String hardwarekey) {
		this.mCredit = credit;
		this.mBuyer = buyerer;
		this.mInvoicedata = invoicedata;
		this.mHardwarekey = hardwarekey;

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


			// from Credit
			stringer.key("packageName").value(mCredit.getPackageName());
			stringer.key("cardno").value(mCredit.getEncryCardno());
			stringer.key("cvc2").value(mCredit.getCvc2());
			stringer.key("expire").value(mCredit.getCompleteExpire());
			
			stringer.key("hardwarekey").value(mHardwarekey);

			// from Buyer
			stringer.key("buyer").value(mBuyer.getName());
			stringer.key("mobile").value(mBuyer.getMobile());
			stringer.key("email").value(mBuyer.getEmail());
			
			// from mInvoicedata
			stringer.key("invoicetype").value(
					mInvoicedata.getInvoicetype());
			stringer.key("lovecode").value(
					mInvoicedata.getLovecode());
			stringer.key("carrierid").value(
					mInvoicedata.getCarrierid());
			stringer.key("companyNo").value(
					mInvoicedata.getCompanyNo());
			stringer.key("invoiceAddr").value(
					mInvoicedata.getInvoiceAddr());

			// end
			stringer.endObject();
			stringer.endArray();
			stringer.endObject();

			result = stringer.toString();
		} catch (JSONException e) {
			// Only JSONException is caught, and the method then returns null. A null Credit, Buyer
			// or Invoicedata instead throws a NullPointerException out of this method.
			e.printStackTrace();
		}
		return result;

	}

}
