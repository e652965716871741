/*
 * Builds a JSON body of the form
 * {"input_code":"","input_datas":[{"opid":…,"did":…,"sourceid":"…"}]} whose array holds one entry;
 * a null opid leaves that key out, e.g. did "abc" and sourceId 3 give
 * {"input_code":"","input_datas":[{"did":"abc","sourceid":"3"}]}.
 */
package com.tortafen.localking.store.web;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonRequestBuilder {

    public static String buildRequestJson(String opid, String did, int sourceId) {

        String result = null;

        try {
            JSONStringer jsonStringer = new JSONStringer();

            jsonStringer.object();

            jsonStringer.key("input_code");
            jsonStringer.value("");

            jsonStringer.key("input_datas");
            jsonStringer.array();

            jsonStringer.object();
            if (opid != null) {
                jsonStringer.key("opid");
                jsonStringer.value(opid);
            }
            jsonStringer.key("did");
            jsonStringer.value(did);

            jsonStringer.key("sourceid");
            // The id goes out as a JSON string, so 3 becomes "3", not a number.
            jsonStringer.value(String.valueOf(sourceId));

            jsonStringer.endObject();
            jsonStringer.endArray();

            jsonStringer.endObject();

            result = jsonStringer.toString();

        } catch (JSONException e) {
            // On a JSONException the result stays null, and postJson then sends the request with
            // no body.
            e.printStackTrace();
        }


        return result;
    }

}
