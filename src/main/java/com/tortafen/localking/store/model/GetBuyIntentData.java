/*
 * Parses a server JSON reply into bank response, id, Uid and effective time, which are then only
 * read back.
 */
package com.tortafen.localking.store.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 從伺服器後的回應
 */
public class GetBuyIntentData {

    @SerializedName("bankresponse")
    @Expose
    private String bankresponse;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("effectiveTime")
    @Expose
    private long effectiveTime;

    @SerializedName("Uid")
    @Expose
    private Integer Uid;

    /**
     * A fresh Gson parses into a temporary instance, built without running this constructor
     * because none takes no arguments, and its fields are copied in. A missing effectiveTime reads
     * 0. Null or empty JSON makes fromJson return null and the copy throw NullPointerException.
     */
    public GetBuyIntentData(String dataFormServer) {

        Gson gson = new Gson();

        GetBuyIntentData data = gson.fromJson(dataFormServer, GetBuyIntentData.class);
        bankresponse = data.getBankresponse();
        id = data.getId();
        Uid = data.getUid();
        effectiveTime = data.getEffectiveTime();
    }

    public String getBankresponse() {
        return bankresponse;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public String getId() {
        return id;
    }

    public Integer getUid() {
        return Uid;
    }
}
