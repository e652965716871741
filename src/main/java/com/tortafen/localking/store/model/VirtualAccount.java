/*
 * Holds a virtual bank account (account number, balance, bank) and passes it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order.
 */
package com.tortafen.localking.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.localking.store.utility.AppUtil;

public class VirtualAccount implements Parcelable {

    private String vraccount;
    private int vrbalance;
    private String vrbank;


    public VirtualAccount(Parcel in) {

        vraccount = in.readString();
        vrbalance = in.readInt();
        vrbank = in.readString();
    }

    public VirtualAccount() {

    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<VirtualAccount> CREATOR = new Creator<VirtualAccount>() {
        @Override
        public VirtualAccount createFromParcel(Parcel in) {

            return new VirtualAccount(in);
        }

        @Override
        public VirtualAccount[] newArray(int size) {

            return new VirtualAccount[size];
        }
    };

    // Parcel start------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order string, int, string must match the reads in the Parcel constructor, since a
        // mismatch shifts every later value.
        dest.writeString(vraccount);
        dest.writeInt(vrbalance);
        dest.writeString(vrbank);

    }

    /**
     * True only when both account and bank pass AppUtil.isValidText. The balance is not checked,
     * even when it is zero or negative.
     */
    public boolean checkAccount() {
        boolean isMatched = false;

        if (AppUtil.isValidText(vraccount) && AppUtil.isValidText(vrbank)) {
            isMatched = true;
        }
        return isMatched;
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
