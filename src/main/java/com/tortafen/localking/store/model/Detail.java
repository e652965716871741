/*
 * Gson-mapped line of a purchase detail list, holding a content text and its pay price from the
 * keys Content and PayPrice. PayPrice is an Integer, so a missing key leaves null.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

    @SerializedName("Content")
    @Expose
    private String Content;
    @SerializedName("PayPrice")
    @Expose
    private Integer PayPrice;

    public String getContent() {
        return Content;
    }

    public Integer getPayPrice() {
        return PayPrice;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setPayPrice(Integer payPrice) {
        PayPrice = payPrice;
    }
}
