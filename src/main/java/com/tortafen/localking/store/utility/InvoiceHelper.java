/*
 * Turns invoice settings into the numeric formula codes and the display text for a card user's
 * invoice choice. mapInvoiceType turns a selection index into a formula. The other methods read
 * the formula stored on CardUser to build a localized description, a category or a certificate
 * type. Formulas 1 to 3 are electronic carriers, 4 is a donation and 5 asks for a certificate.
 */
package com.tortafen.localking.store.utility;

import android.content.Context;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;

public class InvoiceHelper {
	
	private static final String TAG = InvoiceHelper.class.getSimpleName();
	
	/**
	 * Maps a selection index to a formula: 0 becomes 1, 1 becomes 3 and 2 becomes 2. Any other
	 * index gives 0, which the other methods treat as undefined.
	 */
	public static int mapInvoiceType(Context context, int invoiceType) {
		int formula = 0;
		switch (invoiceType) {
			case 0:
				formula = 1;
				break;
			case 1:
				formula = 3;
				break;
			case 2:
				formula = 2;
				break;
		}
		return formula; 
	}
	
	public static String getInvoiceDescription(Context context, CardUser cardUser){
		String invoiceDescription = "";
		// A null user, a null formula or a formula of zero or less yields the empty string, as
		// does any formula outside 1 to 5.
		if (cardUser != null && cardUser.getFormula() != null && cardUser.getFormula() > 0) {
			switch (cardUser.getFormula()) {
				case 1:
					invoiceDescription = String.format(
						context.getString(R.string.store_sdk_electronic_invoice_format), 
						context.getString(R.string.store_sdk_invoice_type_electronic), 
						context.getString(R.string.store_sdk_electronic_invoice_members_vehicle));
					break;
				case 2:
					invoiceDescription = String.format(
						context.getString(R.string.store_sdk_electronic_invoice_format), 
						context.getString(R.string.store_sdk_invoice_type_electronic), 
						context.getString(R.string.store_sdk_electronic_invoice_natural_person_certificate));
					break;
				case 3:
					invoiceDescription = String.format(
						context.getString(R.string.store_sdk_electronic_invoice_format), 
						context.getString(R.string.store_sdk_invoice_type_electronic), 
						context.getString(R.string.store_sdk_electronic_invoice_mobile_barcode));
					break;
				case 4:
					// Donation text fills the second format slot with the user's own love code
					// instead of a carrier label.
					invoiceDescription = String.format(
							context.getString(R.string.store_sdk_electronic_invoice_format), 
							context.getString(R.string.store_sdk_invoice_type_donation), 
							cardUser.getLovecode());
					break;
				case 5:
					invoiceDescription = context.getString(R.string.store_sdk_invoice_type_obtain_certification);
					break;
			}
		}
		return invoiceDescription; 
	}
	
	/**
	 * Check if special Lovecode 
	 * @param carduser
	 * @return true-Lovecode in ; false otherwise.
	 */
	public static boolean isSpecialLovecode(CardUser carduser){
		boolean isSpecialCode = false;
		if (carduser != null) {
			String lovecode = carduser.getLovecode();
			// Only the three listed codes count as special; any other value returns false.
			if (!lovecode.isEmpty() && 
				(lovecode.equals("8585") || lovecode.equals("5299") || lovecode.equals("9527"))) {
				isSpecialCode = true;
			}
		}
		return isSpecialCode;
	}
	
	/**
	 * Get Formula categories
	 * @return 0-未定義 1-電子發票(formula 1、2、3) 2-索取憑證(formula 5)
	 */
	public static int getInvoiceCategory(Context context, CardUser carduser){
		int category = 0;
		if (carduser != null && carduser.getFormula() != null && carduser.getFormula() > 0){
			switch (carduser.getFormula()) {
				case 1:
				case 2:
				case 3:
					category = 1;
					break;
				case 5:
					category = 2;
					break;
			}
		}
		return category;
	}
	
	/**
	 * Get certificateType
	 */
	public static int getCertificateType(Context context, CardUser carduser){
		int type = 0;
		// Formula 2 maps to type 2 and formula 3 to type 1; formulas 1, 4, 5 or anything else give
		// 0.
		if (carduser != null && carduser.getFormula() != null && carduser.getFormula() > 0){
			switch (carduser.getFormula()) {
				case 2:
					type = 2;
					break;
				case 3:
					type = 1;
					break;
			}
		}
		return type;
	}
	

}
