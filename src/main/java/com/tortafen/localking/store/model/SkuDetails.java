/*
 * Describes one product parsed from server JSON, with its type supplied separately by the caller.
 * Numeric service codes 1 to 11 and the billing strings inapp and subs share the type field, and
 * getType folds them into the two billing types. getOriginalType returns the stored value
 * unchanged, and getPriceInt turns the price string into a number.
 */
package com.tortafen.localking.store.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkuDetails {

    // Service types of the items sold
    public static final String TYPE_INAPP = "1";
    public static final String TYPE_SUBS = "2";
    public static final String TYPE_TRAFFIC_SUBS = "3";
    public static final String TYPE_TRAFFIC_INAPP = "4";
    public static final String TYPE_BUYOUT = "5";
    public static final String TYPE_STORE_SERVICE = "6";
    public static final String TYPE_COUPON = "7";
    public static final String TYPE_PLATFORM_MONTH_RENT = "8";
    public static final String TYPE_PLATFORM_YEAR_RENT = "9";
    public static final String TYPE_CAR_NETWORKING_SERVICES = "10";
    public static final String TYPE_COMBINED_SERVICES = "11";

    // Billing item types: one-time purchase or subscription
    public static final String ITEM_TYPE_INAPP       = "inapp";
    public static final String ITEM_TYPE_SUBS        = "subs";

    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("discount")
    @Expose
    private String discount;


    /**
     * A fresh Gson parses into a temporary instance, built without this constructor because none
     * takes no arguments, and the product fields are copied. Any type in the JSON is ignored in
     * favour of itemType. Null or empty JSON makes fromJson return null and the copy throw
     * NullPointerException.
     */
    public SkuDetails(String itemType, String dataFromServerPHP){

        Gson gson = new Gson();

        SkuDetails newProduct = gson.fromJson(dataFromServerPHP, SkuDetails.class);

        type = itemType;
        productId = newProduct.getProductId();
        price = newProduct.getPrice();
        title = newProduct.getTitle();
        description = newProduct.getDescription();
        discount = newProduct.getDiscount();

    }

    public String getDescription() { return description;  }

    public String getDiscount() { return discount;  }

    public String getOriginalType() { return type;  }

    public String getPrice() { return price; }

    /**
     * Integer.valueOf accepts only whole numbers, so 120 gives 120, while 12.5, an empty price or
     * a null price gives 99999.
     */
    public Integer getPriceInt() {
        Integer result;

        try {
            result = Integer.valueOf(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 99999;
        }

        return result;
    }

    public String getProductId() {

        return productId;
    }

    public String getTitle() {

        return title;
    }

    /**
     * Codes 2, 3, 8, 9, 10, 11 and the string subs map to subs, and everything else, such as 1, 5
     * or inapp, maps to inapp. A null type throws NullPointerException at the first equals call.
     */
    public String getType() {

        String itemType;

        if(type.equals(ITEM_TYPE_SUBS) || type.equals(TYPE_SUBS) ||
           type.equals(TYPE_TRAFFIC_SUBS) || type.equals(TYPE_PLATFORM_MONTH_RENT) ||
           type.equals(TYPE_PLATFORM_YEAR_RENT) ||
           type.equals(TYPE_CAR_NETWORKING_SERVICES) || type.equals(TYPE_COMBINED_SERVICES)

           ) {

            itemType = ITEM_TYPE_SUBS;

        }else{

            itemType = ITEM_TYPE_INAPP;
        }

        return itemType;

    }

    @Override
    public String toString() {
        return "";
    }

}
