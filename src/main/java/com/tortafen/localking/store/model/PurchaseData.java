/*
 * Holds one purchase as returned in JSON. Amount, buyer, contact, hardware key, order id, status
 * and Uid use capitalized keys, while the renewal flag, detail lines, effective time, type and mid
 * use lowercase ones. Signature, SKU and item type have no JSON mapping and are filled only
 * through their setters. Getters return the fields as stored.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseData {

    @SerializedName("Amount")
    @Expose
    private Integer Amount;
    @SerializedName("Buyer")
    @Expose
    private String Buyer;
    @SerializedName("Email")
    @Expose
    private String Email;
    @SerializedName("HardwareKey")
    @Expose
    private String HardwareKey;
    @SerializedName("Mobile")
    @Expose
    private String Mobile;
    @SerializedName("OrderId")
    @Expose
    private String OrderId;
    @SerializedName("OrderStatus")
    @Expose
    private Integer OrderStatus;

    @SerializedName("Uid")
    @Expose
    private Integer Uid;

    /**
     * These are primitives, so a missing autoRenewing reads false and a missing effectiveTime
     * reads 0, whereas the Integer fields stay null. The flag's setter is setIsAutoRenewing.
     */
    @SerializedName("autoRenewing")
    @Expose
    private boolean autoRenewing;
    /**
     * Starts as an empty list, and Gson runs the implicit no-argument constructor, so the list
     * stays empty when the key is absent. An explicit JSON null or setDetail(null) leaves null.
     * setDetail keeps the caller's list itself, so later changes to that list show through
     * getDetail.
     */
    @SerializedName("detail")
    @Expose
    private List<Detail> detail = new ArrayList<Detail>();
    @SerializedName("effectiveTime")
    @Expose
    private long effectiveTime;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("mid")
    @Expose
    private Integer mid;

    private String mSignature;
    private String mSku;
    private String mItemType;

    public Integer getAmount() {
        return Amount;
    }

    public String getBuyer() {
        return Buyer;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public String getEmail() {
        return Email;
    }

    public String getHardwareKey() {
        return HardwareKey;
    }

    public String getItemType() {
        return mItemType;
    }

    public Integer getMid() {
        return mid;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getOrderId() {
        return OrderId;
    }

    public Integer getOrderStatus() {
        return OrderStatus;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return type;
    }

    public Integer getUid() {
        return Uid;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAmount(Integer amount) {
        Amount = amount;
    }

    public void setBuyer(String buyer) {
        Buyer = buyer;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setHardwareKey(String hardwareKey) {
        HardwareKey = hardwareKey;
    }

    public void setIsAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setItemType(String mItemType) {
        this.mItemType = mItemType;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setOrderStatus(Integer orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }
}
