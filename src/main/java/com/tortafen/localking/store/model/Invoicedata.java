/*
 * Holds invoice settings as a Gson-mapped bean: carrier id, company name and number, formula and
 * invoice type codes, invoice address and lovecode. Each field is bound to the JSON key named in
 * its @SerializedName. The accessors only read and write the fields, with no checks or conversion,
 * so values pass through as received or set.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Invoicedata {

    @SerializedName("carrierid")
    @Expose
    private String carrierid;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("companyNo")
    @Expose
    private String companyNo;
    /**
     * formula and invoicetype are Integer rather than int, so a key missing from the JSON leaves
     * null, and unboxing that null throws NullPointerException.
     */
    @SerializedName("formula")
    @Expose
    private Integer formula;
    @SerializedName("invoiceAddr")
    @Expose
    private String invoiceAddr;
    @SerializedName("invoicetype")
    @Expose
    private Integer invoicetype;
    @SerializedName("lovecode")
    @Expose
    private String lovecode;

    public String getCarrierid() {
        return carrierid;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public Integer getFormula() {
        return formula;
    }

    public String getInvoiceAddr() {
        return invoiceAddr;
    }

    public Integer getInvoicetype() {
        return invoicetype;
    }

    public String getLovecode() {
        return lovecode;
    }

    public void setCarrierid(String carrierid) {
        this.carrierid = carrierid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setFormula(Integer formula) {
        this.formula = formula;
    }

    public void setInvoiceAddr(String invoiceAddr) {
        this.invoiceAddr = invoiceAddr;
    }

    public void setInvoicetype(Integer invoicetype) {
        this.invoicetype = invoicetype;
    }

    public void setLovecode(String lovecode) {
        this.lovecode = lovecode;
    }
}
