/*
 * Routes every WebAgent call through a shared passcode step: request applies a 30-second timeout,
 * and sendRequest makes sure the post data carries a passcode, serializes it into a WebRequest and
 * hands it to WebService. The passcode lives in a static field and in shared preferences, whose
 * stamp is checked against a one-day lifetime.
 */
package com.tortafen.localking.store.web;

import android.content.Context;

import com.tortafen.localking.store.model.web.BaseWebPostData;
import com.tortafen.localking.store.model.web.response.PassCodeResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.SharedPrefsHelper;

import org.apache.http.conn.ConnectTimeoutException;

public class WebRequestBase {

    static String passCode;
    /**
     * 24*3600*1000 = 86,400,000 ms, one day.
     */
    static long passCodeLifetime = 24*3600*1000;


    static String request(Context context, BaseWebPostData postData, String apiName) {
        return requestWithTimeout(context, postData, apiName, 30000);
    }

    static String requestWithTimeout(Context context, BaseWebPostData postData, String apiName, int timeout) {
        String BaseUrl = WebService.getBaseUrl(context);
        String result;
        try {
            result = sendRequest(context, postData, apiName, BaseUrl, timeout);
        } catch (ConnectTimeoutException e) {
            // Same -98 envelope that postJson writes for socket timeouts, so callers see one
            // timeout shape.
            result = "{\"output_code\":-98,\"output_msg\":\"連線逾時\",\"output_data\":[]}";
            e.printStackTrace();
        }
        return result;
    }

    static String sendRequest(Context context, BaseWebPostData postData, String apiName, String BaseUrl, int timeout) throws ConnectTimeoutException {

        // Runs before getJsonResult, so any passcode set here is in place when the post data is
        // serialized.
        ensurePassCode(context, postData);

        WebRequest request = new WebRequest(apiName, BaseUrl);
        request.setPostData(postData.getJsonResult());

        return WebService.executeRequest(request, timeout);
    }

    private static void ensurePassCode(Context context, BaseWebPostData postData) {
        long passCodeTimeInterval = AppUtil.getCurrentTime() - SharedPrefsHelper.PasscodeStore.getPasscodeStamp(context);
        // Acts when the post data has no passcode or the stored stamp is a day old or more; e.g. a
        // stamp 25 hours back gives 90,000,000 ≥ 86,400,000, forcing a fresh fetch even if a code
        // is already set.
        if (!postData.hasPassCode() || passCodeTimeInterval >= passCodeLifetime){
            if (passCodeTimeInterval < passCodeLifetime && AppUtil.isValidText(SharedPrefsHelper.PasscodeStore.getPasscode(context))) {
                passCode = SharedPrefsHelper.PasscodeStore.getPasscode(context);
                postData.setPassCode(passCode);
            } else {
                PassCodeResult result = WebAgent.PassCodeFetcher.fetchPassCode(context, AppUtil.getImeiOrMac(context));
                if (result != null && result.isSuccess()) {
                    passCode = result.getPassCode();
                    SharedPrefsHelper.PasscodeStore.savePasscode(context, passCode);
                }
                // If the fetch fails, the last code held in the static field is sent, or an empty
                // string if none was fetched in this process.
                postData.setPassCode(passCode != null ? passCode : "");
            }
        }
    }
}
