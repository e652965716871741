/*
 * Represents a paying user with card, virtual account and invoice data, and derives display and
 * request values from them. These include a card type label, a logo drawable, a short card
 * description, the expiry in API form, an encrypted card number and a slash-prefixed phone
 * barcode. Fields with @Expose map to JSON through Gson; the card number, expiry, CVC, package
 * name, key and virtual account fields carry no annotation. The public key used for encryption is
 * set only through setPackageNameAndBase64PublicKey, so getEncryCardno depends on that call
 * happening first.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.CardNumberUtil;
import com.tortafen.localking.store.utility.crypto.PublicKeyBuilder;
import com.tortafen.localking.store.utility.crypto.SignatureVerifier;

import java.text.SimpleDateFormat;
import java.util.Date;


public class CardUser {
	/**
	 * These labels are both the text that getCardLogoText returns and the strings that
	 * getCreditCardLogoResId matches against cardtype, so changing one affects both.
	 */
	public static final String VISA_CARD = "Visa";
	public static final String MASTER_CARD = "Master";
	public static final String JCB_CARD = "JCB";

	@Expose
	@SerializedName("citizenDigitalCertificate")
	private String citizenDigitalCertificate;
	
	@Expose
	@SerializedName("phoneBarCode")
	private String phoneBarCode;

private String packageName;
	
	private String base64PublicKey;
	private String vraccount;
	private int vrbalance;
	private String vrbank;
	
	private String expire;
	private String cvc2;
	private String cardno;
	
	@Expose
	@SerializedName("email")
	private String email;
	
	@Expose
	@SerializedName("invoiceAddr")
	private String invoiceAddr;

	
	/**
	 * Boxed, so it may be null when the JSON omits it.
	 */
	@Expose
	@SerializedName("formula")
	private Integer formula;

	@Expose
	@SerializedName("lovecode")
	private String lovecode;
	

	@Expose
	@SerializedName("companyno")
	private String companyno;
	
	@Expose
	@SerializedName("cardmsg")
	private String cardmsg;
	
	@Expose
	@SerializedName("cardtype")
	private String cardtype;
	
	@Expose
	@SerializedName("buyer")
	private String buyer;
	
	@Expose
	@SerializedName("mobile")
	private String mobile;
	
	public String getBase64PublicKey() {
		return base64PublicKey;
	}

	public String getBuyer() {
		return buyer;
	}
	
	/**
	 * Maps the numeric type from CardNumberUtil to a label. Any code other than 0, 1 or 2 gives an
	 * empty string.
	 */
	public String getCardLogoText() {
		String cardText = "";
		
		// card type codes: 0 = Visa, 1 = Master, 2 = JCB
		if (getCardType() == 0) {
			cardText = VISA_CARD;
		} else if (getCardType() == 1) {
			cardText = MASTER_CARD;
		} else if (getCardType() == 2) {
			cardText = JCB_CARD;
		}
		
		return cardText;
	}

	public int getCardType() {
		return CardNumberUtil.getCardType(cardno);
	}

	public String getCardmsg() {
		return cardmsg;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCardtype() {
		return cardtype;
	}
	
	public String getCitizenDigitalCertificate() {
		return citizenDigitalCertificate;
	}

	public String getCompany() {
		// Always empty; the company number is kept separately in companyno.
		return "";
	}

	public String getCompanyNo() {
		return companyno;
	}
	
	public String getCompleteExpire() {
		// Expects expire as two month digits followed by two year digits. On any failure, such as
		// null or unparsable input, the exception is printed and an empty string is returned.
		String completeExpire = "";
		
		// parses data
		try {
			// Inserting "20" after the month turns MMyy into MM20yy, so the year is read as
			// falling in the 2000s.
			String fullExpire = new StringBuilder(expire).insert(2, "20").toString();

			SimpleDateFormat expireSdf = new SimpleDateFormat("MMyyyy");
			Date expireDate = expireSdf.parse(fullExpire);

			SimpleDateFormat apiExpire = new SimpleDateFormat("yyyyMM");
			// Reformats as year then month, so MM20yy becomes 20yyMM.
			completeExpire = apiExpire.format(expireDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return completeExpire;
	}
	
	public int getCreditCardLogoResId() {
		// A missing or unknown cardtype falls back to the generic card drawable.
		int logoResId = R.drawable.creditcard_all;

		if (getCardtype() != null) {

			if (getCardtype().equals(VISA_CARD)) {
				logoResId = R.drawable.creditcard_visa;
			} else if (getCardtype().equals(MASTER_CARD)) {
				logoResId = R.drawable.creditcard_mastercard;
			} else if (getCardtype().equals(JCB_CARD)) {
				logoResId = R.drawable.creditcard_jcb;
			}
		}

		return logoResId;
	}
	
	/**
	 * Prefers the server-supplied type and message joined by a hyphen. If either fails
	 * isValidText, the label is built from the card number instead; for example, a 16-digit Visa
	 * number ending in 1234 gives "Visa-1234".
	 */
	public String getCreditCardSampleInfo() {
		String cardInfo = "";

		if (AppUtil.isValidText(getCardmsg())
				&& AppUtil.isValidText(getCardtype())) {
			cardInfo = getCardtype() + "-" + getCardmsg();
		} else {
			cardInfo = getCardLogoText() + "-" + getCreditCardSampleNumber();
		}

		return cardInfo;
	}

	public String getCreditCardSampleNumber() {
		String sample = "";

		if (AppUtil.isValidText(cardno)) {
			sample = cardno;

			// A 15-digit number keeps its last five digits and a 16-digit number its last four.
			// Any other length is returned whole, and invalid text gives an empty string.
			if (sample.length() == 15) {
				sample = sample.substring(sample.length() - 5, sample.length())
						.toString();
			} else if (sample.length() == 16) {
				sample = sample.substring(sample.length() - 4, sample.length())
						.toString();
			}
		}

		return sample;
	}

	public String getCvc2() {
		return cvc2;
	}

	public String getEmail() {
		return email;
	}
	
	/**
	 * Encrypts the raw card number with base64PublicKey through SignatureVerifier. Any exception
	 * is printed and an empty string is returned.
	 */
	public String getEncryCardno() {
		String encryCardno = "";
		
		try {
			encryCardno = SignatureVerifier.encryptWithKeyString(base64PublicKey, cardno);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return encryCardno;
	}

	public String getExpire() {
		return expire;
	}

	public Integer getFormula() {
		return formula;
	}

	public String getInvoiceAddr() {
		return invoiceAddr;
	}

	public int getInvoiceType() {
		// Always returns 2, as Buyer.getInvoiceType does.
		return 2;
	}
	public String getLovecode() {
		return lovecode;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getPhoneBarCode() {
		String value = "";
		if (AppUtil.isValidText(phoneBarCode)) {
			// A value that already starts with "/" is kept; otherwise a slash is prepended, so
			// "ABC123" becomes "/ABC123". Invalid text gives an empty string.
			if (phoneBarCode.substring(0, 1).equals("/")) {
				value = phoneBarCode;
			} else {
				value = "/" + phoneBarCode;
			}
		}
		return value;
	}

	public String getVrAccount() {
		return vraccount;
	}

	public int getVrBalance() {
		return vrbalance;
	}

	public String getVrBank() {
		return vrbank;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	
	public void setCardmsg(String cardmsg) {
		this.cardmsg = cardmsg;
	}
	
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
	
	public void setCitizenDigitalCertificate(String citizenDigitalCertificate) {
		this.citizenDigitalCertificate = citizenDigitalCertificate;
	}
	
	public void setCompanyNo(String companyNo) {
		this.companyno = companyNo;
	}

	public void setCvc2(String cvc2) {
		this.cvc2 = cvc2;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setFormula(Integer formula) {
		this.formula = formula;
	}

	public void setInvoiceAddr(String invoiceAddr) {
		this.invoiceAddr = invoiceAddr;
	}

	public void setLovecode(String lovecode) {
		this.lovecode = lovecode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Stores the package name and the key that PublicKeyBuilder.build returns for that name and
	 * the given key. getEncryCardno uses the stored result.
	 */
	public void setPackageNameAndBase64PublicKey(String packageName, String base64PublicKeyA) {
		this.packageName = packageName;
		this.base64PublicKey = PublicKeyBuilder.build(this.packageName, base64PublicKeyA);
	}

	public void setPhoneBarCode(String phoneBarCode) {
		this.phoneBarCode = phoneBarCode;
	}

	public void setVrAccount(String vraccount) {
		this.vraccount = vraccount;
	}

	public void setVrBalance(int vrbalance) {
		this.vrbalance = vrbalance;
	}

	public void setVrBank(String vrbank) {
		this.vrbank = vrbank;
	}
}
