/*
 * Gives the store client one static method per server API. Each method builds a request model and
 * passes it with an API name to the inherited request, which adds a passcode, posts it and returns
 * the raw response text; the method then wraps that text in the matching result type.
 * PassCodeFetcher is the exception: it posts straight through WebService, since the passcode step
 * itself calls it. Responses reach the result constructors as received, which can be an empty
 * string or a timeout envelope with output_code -98.
 */
package com.tortafen.localking.store.web;

import android.content.Context;

import com.google.gson.Gson;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.Credit;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.web.request.ConsumePurchaseRequset;
import com.tortafen.localking.store.model.web.request.GetBuyIntent2Requset;
import com.tortafen.localking.store.model.web.request.GetPurchasesRequset;
import com.tortafen.localking.store.model.web.request.GetSkuDetailsRequset;
import com.tortafen.localking.store.model.web.request.IsBillingSupportedRequset;
import com.tortafen.localking.store.model.web.request.IsExistCardUserRequset;
import com.tortafen.localking.store.model.web.request.IsExistInvoiceRequset;
import com.tortafen.localking.store.model.web.request.IsExistVirtualCardRequset;
import com.tortafen.localking.store.model.web.request.PlusOrderAutoRenewOffRequset;
import com.tortafen.localking.store.model.web.request.ResetPaySettingRequset;
import com.tortafen.localking.store.model.web.request.ShowVirtualAccountRequset;
import com.tortafen.localking.store.model.web.request.VerifyBuyerSettingRequset;
import com.tortafen.localking.store.model.web.request.VerifyCredit2Requset;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.localking.store.model.web.response.PassCodeResult;
import com.tortafen.localking.store.model.web.response.PlusOrderAutoRenewOffResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.StoreDebug;
import com.tortafen.localking.store.utility.crypto.SignatureVerifier;

import java.util.ArrayList;

/**
 * Extends WebRequestBase to reach its package-level request helper; it holds no instance state and
 * every member is static.
 */
public class WebAgent extends WebRequestBase {

    /**
     * Fetches a new passcode for a device id. It cannot use request, because request runs
     * ensurePassCode, which calls this method when a code is missing or stale, so going through
     * request would recurse.
     */
    public static class PassCodeFetcher {

        public static PassCodeResult fetchPassCode(Context context, String deviceId) {
            WebRequest request = new WebRequest("GetPass", WebService.getBaseUrl(context));

            // No opid is given, so the body carries only did and sourceid.
            String postData = JsonRequestBuilder.buildRequestJson(null, deviceId, 3);

            PassCodeResult passCodeResult = null;
            try {
                String response = WebService.executeWithDefaultTimeout(request, postData);

                // Any exception, including one thrown while parsing the response, leaves the
                // result null; ensurePassCode checks for null before reading it.
                passCodeResult = new PassCodeResult(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Callers must treat null as a failed fetch.
            return passCodeResult;
        }

    }

    /**
     * Action that verifies credit card information
     *
     */
    public static VerifyCreditResult verifyCredit(Context context, CardUser cardUser, String orderId){
        String packageName = cardUser.getPackageName();
        // Only card number, CVC and the full expiry are copied into Credit, which Gson then
        // serializes to JSON for encryption.
        Credit credit = new Credit();
        credit.setCardno(cardUser.getCardno());
        credit.setCvc2(cardUser.getCvc2());
        credit.setExpire(cardUser.getCompleteExpire());
        Gson gson = new Gson();
        VerifyCreditResult result = null;

        // Without a usable public key nothing is sent and null is returned.
        if (cardUser != null && AppUtil.isValidText(cardUser.getBase64PublicKey()) && credit != null){

            String encrytedCredit = null;
            try {
                // The Credit JSON is encrypted with the card user's base64 public key; the request
                // is then given only this encrypted string, the package name and the order id, not
                // the plain card fields.
                encrytedCredit = SignatureVerifier.encryptWithKeyString(cardUser.getBase64PublicKey(), gson.toJson(credit));
            } catch (Exception e){
                e.printStackTrace();
                // An encryption failure returns null without contacting the server.
                return result;
            }
            // Goes through request, so the shared passcode is attached before posting.
            String resultString = request(context, new VerifyCredit2Requset(context, encrytedCredit, packageName, orderId), "VerifyCredit2");
            result = new VerifyCreditResult(resultString);
        }

        // Null when the key is missing or encryption fails; otherwise the wrapped server reply.
        return result;
    }

    /**
     * The request model is built from the whole card user and order.
     */
    public static GetBuyIntentResult getBuyIntent(Context context, CardUser cardUser, Order order){

        GetBuyIntent2Requset request = new GetBuyIntent2Requset(context, cardUser, order);
        // Only the API name is logged, not card or order data.
        StoreDebug.log("WebAgent", "GetBuyIntent2 request");
        String resultString = request(context, request, "GetBuyIntent2");
        GetBuyIntentResult result = new GetBuyIntentResult(resultString);

        return result;
    }

    public static IsBillingSupportedResult isBillingSupported (Context context , String sdkVersion , String packageName){
        // This API name is appended to the base URL exactly as written, starting lowercase unlike
        // the other names here.
        String resultString = request(context, new IsBillingSupportedRequset(sdkVersion, packageName), "isBillingSupported");
        IsBillingSupportedResult result = new IsBillingSupportedResult(resultString);
        return result;
    }

    /**
     * One call carries a list of product names rather than a single one.
     */
    public static GetSkuDetailsResult getSkuDetails(Context context, String packageName, String hardwarekey, ArrayList<String> productNames){
        String resultString = request(context, new GetSkuDetailsRequset(packageName, hardwarekey, productNames), "GetSkuDetails");
        GetSkuDetailsResult result = new GetSkuDetailsResult(resultString);
        return result;
    }

    public static IsExistCardUserResult isExistCardUser(Context context, String deviceID){
        String resultString = request(context, new IsExistCardUserRequset(deviceID), "IsExistCardUser");
        IsExistCardUserResult result = new IsExistCardUserResult(resultString);

        return result;
    }


    /**
     * ShowVirtualAccount and IsExistVirtualCard below both look up by device id only.
     */
    public static ShowVirtualAccountResult showVirtualAccount(Context context, String deviceId){
        String resultString = request(context, new ShowVirtualAccountRequset(deviceId), "ShowVirtualAccount");
        ShowVirtualAccountResult result = new ShowVirtualAccountResult(resultString);

        return result;
    }

    public static IsExistVirtualCardResult isExistVirtualCard(Context context, String deviceId){
        String resultString = request(context, new IsExistVirtualCardRequset(deviceId), "IsExistVirtualCard");
        IsExistVirtualCardResult result = new IsExistVirtualCardResult(resultString);
        return result;
    }



    /**
     * Unlike the other device-id lookups here, this request model also receives the context.
     */
    public static IsExistInvoiceResult isExistInvoice(Context context, String deviceId){
        String resultString = request(context, new IsExistInvoiceRequset(context, deviceId), "IsExistInvoice");
        IsExistInvoiceResult result = new IsExistInvoiceResult(resultString);
        return result;
    }




    public static VerifyBuyerSettingResult verifyBuyerSetting (Context context, CardUser cardUser, String deviceID){
        String resultString = request(context, new VerifyBuyerSettingRequset(context, cardUser, deviceID), "VerifyBuyerSetting");
        VerifyBuyerSettingResult result = new VerifyBuyerSettingResult(resultString);
        return result;
    }

    public static ResetPaySettingResult resetPaySetting(Context context, String deviceID, int sourceID){
        String resultString = request(context, new ResetPaySettingRequset(deviceID, sourceID), "ResetPaySetting");
        ResetPaySettingResult result = new ResetPaySettingResult(resultString);
        return result;
    }

    public static GetPurchasesResult getPurchases(Context context, String packageName, String hardwarekey, ArrayList<String> productIds){
        String resultString = request(context, new GetPurchasesRequset(context, packageName, hardwarekey, productIds), "GetPurchases");

        GetPurchasesResult result = new GetPurchasesResult(resultString);

        return result;
    }

    /**
     * Consumes one product id per call, where getPurchases above takes a list.
     */
    public static ConsumePurchaseResult consumePurchase(Context context, String sdkVersion, String packageName, String hardwarekey, String productId){
        String resultString = request(context, new ConsumePurchaseRequset(context, sdkVersion, packageName, hardwarekey, productId), "ConsumePurchase");
        ConsumePurchaseResult result = new ConsumePurchaseResult(resultString);
        return result;
    }


    public static PlusOrderAutoRenewOffResult plusOrderAutoRenewOff(Context context, String sdkVersion, String packageName, String hardwarekey, ArrayList<String> productNames, boolean isAutoRenewing){

        // isAutoRenewing is sent as 1 or 0.
        String resultString = request(context, new PlusOrderAutoRenewOffRequset(sdkVersion, packageName, hardwarekey, productNames, isAutoRenewing ? 1 : 0), "PlusOrderAutoRenewOff");
        PlusOrderAutoRenewOffResult result = new PlusOrderAutoRenewOffResult(resultString);
        return result;
    }

}
