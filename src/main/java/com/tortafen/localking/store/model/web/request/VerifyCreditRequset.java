/*
 * Builds the JSON body for verifying a credit card taken from a CardUser. The package name, the
 * value of getEncryCardno, the cvc2 and the value of getCompleteExpire go flat into the single
 * object of input_datas, beside the inherited mPassCode. The CardUser is read only when
 * getJsonResult runs, so changes made after construction are included.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class VerifyCreditRequset extends BaseWebPostData {

    CardUser mCardUser;

    Context mContext;

    public VerifyCreditRequset(Context context, CardUser carduser) {
        this.mCardUser = carduser;
        this.mContext = context;

    }

    @Override
    public String getJsonResult() {

        String result = null;

        JSONStringer stringer;

        try {

            stringer = new JSONStringer();
            stringer.object();
            stringer.key("input_code").value(mPassCode);
            stringer.key("input_datas");
            stringer.array();
            stringer.object();

            // parameters


            //from mCardUser
            stringer.key("packageName").value(mCardUser.getPackageName());
            stringer.key("cardno").value(mCardUser.getEncryCardno());
            stringer.key("cvc2").value(mCardUser.getCvc2());
            stringer.key("expire").value(mCardUser.getCompleteExpire());


            // end
            stringer.endObject();
            stringer.endArray();
            stringer.endObject();

            result = stringer.toString();
        } catch (JSONException e) {
            // On a JSONException the result stays null and is returned as is.
            e.printStackTrace();
        }
        return result;

    }

}
