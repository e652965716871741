/*
 * Carries the buyer, address, contact details, hardware key, amount, pay type, period and product
 * id for one order. Each field is bound by @SerializedName to the lowercase JSON key shown. The
 * accessors are plain and do no validation or conversion.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Integer, so an absent amount stays null rather than 0. The same holds for paytype, so
     * callers that unbox either must handle null.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("buyer")
    @Expose
    private String buyer;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("hardwarekey")
    @Expose
    private String hardwarekey;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * The JSON key and the field are both paytype, while the accessors are named getPayType and
     * setPayType.
     */
    @SerializedName("paytype")
    @Expose
    private Integer paytype;
    @SerializedName("periodS")
    @Expose
    private String periodS;
    @SerializedName("productId")
    @Expose
    private String productId;


    public String getAddress() {
        return address;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getBuyer() {
        return buyer;
    }

    public String getEmail() {
        return email;
    }

    public String getHardwarekey() {
        return hardwarekey;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getPayType() {
        return paytype;
    }

    public String getPeriodS() {
        return periodS;
    }

    public String getProductId() {
        return productId;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHardwarekey(String hardwarekey) {
        this.hardwarekey = hardwarekey;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPayType(Integer paytype) {
        this.paytype = paytype;
    }

    public void setPeriodS(String periodS) {
        this.periodS = periodS;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
