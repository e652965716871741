/*
 * Builds the JSON body for a buy-intent request from a card user and an order. Only the package
 * name comes from the CardUser; the hardware key, product id and pay type come from the Order. The
 * constructor just keeps the references, and their getters are called unguarded, so both must be
 * non-null by the time getJsonResult runs.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.web.BaseWebPostData;

import org.json.JSONException;
import org.json.JSONStringer;

public class GetBuyIntent2Requset extends BaseWebPostData {

    CardUser mCardUser;
    Order mOrder;
    Context mContext;

    public GetBuyIntent2Requset(Context context,CardUser carduser, Order order) {
        this.mCardUser = carduser;
        this.mOrder = order;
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

            //from mOrder
            stringer.key("hardwarekey").value(mOrder.getHardwarekey());
            stringer.key("productId").value(mOrder.getProductId());
            stringer.key("paytype").value(mOrder.getPayType());


            // end
            stringer.endObject();
            stringer.endArray();
            stringer.endObject();

            result = stringer.toString();
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and null is returned, so callers must
            // check the result before posting it.
            e.printStackTrace();
        }
        return result;

    }

}
