/*
 * Gson-mapped order line with a description and a pay price from the keys desc and payprice.
 * payprice is an Integer, so a missing key leaves null.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Orderitem {

    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("payprice")
    @Expose
    private Integer payprice;

    public String getDesc() {
        return desc;
    }

    public Integer getPayprice() {
        return payprice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPayprice(Integer payprice) {
        this.payprice = payprice;
    }
}
