/*
 * Builds the full buy-intent JSON body from card details, the order, its line items and invoice
 * data. Card fields are written one by one into a nested credit object. Order, each Orderitem and
 * Invoicedata are turned into JSON by Gson and parsed back into org.json objects, so they nest as
 * objects rather than quoted strings. Everything sits in the single object of the input_datas
 * array beside the inherited mPassCode.
 */
package com.tortafen.localking.store.model.web.request;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.Orderitem;
import com.tortafen.localking.store.model.web.BaseWebPostData;
import com.tortafen.localking.store.utility.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetBuyIntentRequset extends BaseWebPostData {

    CardUser mCardUser;
    Order mOrder;
    ArrayList<Orderitem> mOrderitemList;
    Invoicedata mInvoicedata;
    Context mContext;

    public GetBuyIntentRequset(Context context, CardUser cardUser, Order order,
                               ArrayList<Orderitem> orderitemArrayList, Invoicedata invoicedata) {
        this.mCardUser = cardUser;
        this.mOrder = order;
        this.mOrderitemList = orderitemArrayList;
        this.mInvoicedata = invoicedata;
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

            //-----credit----------start
            Gson gson = new Gson();
            stringer.key("credit");
            stringer.object();
            stringer.key("packageName").value(mCardUser.getPackageName());
            stringer.key("cardno").value(mCardUser.getEncryCardno());
            stringer.key("cvc2").value(mCardUser.getCvc2());
            stringer.key("expire").value(mCardUser.getCompleteExpire());
            stringer.endObject();

            //-----order----------start
            String orderJson = gson.toJson(mOrder);
            // Parsing the Gson text into a JSONObject makes value() embed it as a nested object.
            // Passing the String itself would store it as one escaped string.
            JSONObject orderj = new JSONObject(orderJson);
            stringer.key("order").value(orderj);
            //-----order----------end

            //-----orderitems----------start

            if (mOrderitemList != null) {

                // The orderitems key is left out entirely when the list is null or empty, so the
                // server may receive no orderitems key at all.
                if (mOrderitemList.size() > 0) {

                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < mOrderitemList.size(); i++) {

                        //a description that is not valid text is replaced by a single space
                        if (!AppUtil.isValidText(mOrderitemList.get(i).getDesc())) {
                            // This writes to the caller's own Orderitem objects, because the list
                            // is kept by reference. After the call, those descriptions remain a
                            // single space.
                            mOrderitemList.get(i).setDesc(" ");
                        }

                        String buyerJson = gson.toJson(mOrderitemList.get(i));
                        JSONObject orderitemj = new JSONObject(buyerJson);
                        jsonArray.put(orderitemj);
                    }


                    stringer.key("orderitems").value(jsonArray);

                }
            }
            //-----orderitems----------end

            //-----invoicedata----------start
            String invoicedataJson = gson.toJson(mInvoicedata);
            JSONObject invoicedataj = new JSONObject(invoicedataJson);
            stringer.key("invoicedata").value(invoicedataj);

            //-----invoicedata----------end


            stringer.endObject();
            stringer.endArray();
            stringer.endObject();

            result = stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

}
