/*
 * Holds a buyer's contact and invoice details as a Gson-mapped model. Several getters turn text
 * that fails AppUtil.isValidText into an empty string, so callers get non-null values for those
 * fields. The invoice carrier value is derived from the formula code.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortafen.localking.store.utility.AppUtil;

public class Buyer {
	
	@Expose
	@SerializedName("name")
	private String name;
	
	@Expose
	@SerializedName("email")
	private String email;
	@Expose
	@SerializedName("mobile")
	private String mobile;
	
	@Expose
	@SerializedName("invoicetype")
	private int invoicetype;
	
	@Expose
	@SerializedName("formula")
	private int formula;
	
	/**
	 * This key differs from the "lovecode" key below only by letter case, so Gson fills the two
	 * fields from separate keys. The constructor and getLoveCode use lovecode.
	 */
	@Expose
	@SerializedName("loveCode")
	private String loveCode;
	
	@Expose
	@SerializedName("mobileBarCode")
	private String mobileBarCode;
	
	@Expose
	@SerializedName("naturalPersonCertificate")
	private String naturalPersonCertificate;
	
	@Expose
	@SerializedName("company")
	private String company;
	@Expose
	@SerializedName("companyNo")
	private String companyNo;
	
	@Expose
	@SerializedName("invoiceAddr")
	private String invoiceAddr;
	
	@Expose
	@SerializedName("lovecode")
	private String lovecode;
	
	@Expose
	@SerializedName("carrierid")
	private String carrierid;
	
	
// ############################################
// ## constructors and setup methods
// ############################################
	
	public Buyer() {
	}
	
	/**
	 * Sets every field except loveCode, mobileBarCode and naturalPersonCertificate. Those stay
	 * null until their setters run, so getCarrierId returns an empty string until then.
	 */
	public Buyer(String name, 
			     String email, 
			     String mobile, 
			     int invoicetype, 
			     int formula, 
			     String lovecode, 
			     String carrierid,
			     String company,
			     String companyNo, 
			     String invoiceAddr) {
		this.name = name;
		this.email = email;
		this.mobile = mobile;
		this.invoicetype = invoicetype;
		this.formula = formula;
		this.lovecode = lovecode;
		this.carrierid = carrierid;
		this.company = company;
		this.companyNo = companyNo;
		this.invoiceAddr = invoiceAddr;
	}
	
// ############################################
// ## getters
// ############################################

	public String getCarrierId() {
		String value = "";

		// Formula 3 selects the mobile barcode and formula 2 the natural person certificate. Any
		// other value, including the default 0, yields an empty string. Both sources are already
		// normalized, so the result is never null.
		switch (getFormula()) {
		case 3:
			value = getMobileBarCode();
			break;

		case 2:
			value = getNaturalPersonCertificate();
			break;
		}

		return value;
	}
	
	public String getCompany() {
		// A company that fails isValidText, such as null, comes back as an empty string.
		return AppUtil.isValidText(company) ? company : "";
	}
	
	public String getCompanyNo() {
		return AppUtil.isValidText(companyNo) ? companyNo : "";
	}
	
	public String getEmail() {
		// Unlike the normalized getters, email and mobile are returned as stored and may be null.
		return email;
	}
	
	public int getFormula() {
		return formula;
	}

	public String getInvoiceAddr() {
		return AppUtil.isValidText(invoiceAddr) ? invoiceAddr : "";
	}

	public int getInvoiceType() {
		// Always returns 2, whatever invoicetype holds.
		return 2;
	}
	
	public String getLoveCode() {
		return AppUtil.isValidText(lovecode) ? lovecode : "";
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobileBarCode() {
		return AppUtil.isValidText(mobileBarCode) ? mobileBarCode : "";
	}

	public String getName() {
		return name;
	}

	public String getNaturalPersonCertificate() {
		return AppUtil.isValidText(naturalPersonCertificate) ? naturalPersonCertificate : "";
	}
	
// ############################################
// ## setters
// ############################################

	public void setCarrierId(String carrierId) {
		this.carrierid = carrierId;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFormula(int formula) {
		this.formula = formula;
	}

	public void setInvoiceAddr(String invoiceAddr) {
		this.invoiceAddr = invoiceAddr;
	}

	public void setInvoicetype(int invoicetype) {
		this.invoicetype = invoicetype;
	}

	public void setLoveCode(String lovecode) {
		this.lovecode = lovecode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setMobileBarCode(String mobileBarCode) {
		this.mobileBarCode = mobileBarCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNaturalPersonCertificate(String naturalPersonCertificate) {
		this.naturalPersonCertificate = naturalPersonCertificate;
	}
}
