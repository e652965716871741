/*
 * Wraps the billing calls of LocalkingHelper in a helper object that holds state. The constructor
 * fixes the context, the combined public key, the package name and the hardware key. startSetup
 * asks the web API whether billing is supported, and the purchase, consume and query methods then
 * forward to LocalkingHelper tasks, turning their callbacks into the listener interfaces declared
 * at the end. Results arrive only through listeners, most of which have a pre-execute, a success
 * and a fail hook. Package name and hardware key are static, so the most recently constructed
 * helper sets them for every instance and for the static credit-card methods.
 */
package com.tortafen.localkingplay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.ConsumePurchaseCallback;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.GetPurchasesCallback;
import com.tortafen.localking.store.model.web.callback.GetSkuDetailsCallback;
import com.tortafen.localking.store.model.web.callback.IsBillingSupportedCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.PlusOrderAutoRenewOffCallback;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.web.WebErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Main Class
 */
public class IabHelper {

    // Debug tag, for logging
    public static String mDebugTag = "IabHelper";

    // Is debug logging enabled?
    boolean mDebugLog = false;

    /**
     * Set once by the constructor and passed on to the billing-support task and the auto-renew
     * task.
     */
    boolean mByPassIMSI = false;

    // Is setup done?
    boolean mSetupDone = false;

    // Has this object been disposed of?
    boolean mDisposed = false;

    // Should the helper be disposed once the running async operation finishes?
    boolean mDisposeAfterAsync = false;

    // Is subscriptions supported?
    boolean mSubscriptionsSupported = false;

    // Is subscriptions update supported?
    boolean mSubscriptionUpdateSupported = false;

    // Is an asynchronous operation in progress?
    boolean mAsyncInProgress = false;
    // (for logging/debugging)
    // if mAsyncInProgress == true, what asynchronous operation is in progress?
    String mAsyncOperation = "";
    /**
     * Guards reads of mAsyncInProgress in dispose and disposeWhenFinished, so each method checks
     * the flag and acts on it under one lock.
     */
    private final Object mAsyncInProgressLock = new Object();

    // Item type of in-app products
    public static final String ITEM_TYPE_INAPP = "inapp";
    // Item type of subscriptions
    public static final String ITEM_TYPE_SUBS = "subs";
    // The Context to use
    Context mContext;
    // The purchase listener, cleared on dispose
    OnIabPurchaseFinishedListener mPurchaseListener;
    // The app's public key
    String mBase64PublicKey = null;
    // The web api version
    public static final String API_VERSION = "1";
    // The hardware key
    static String mHardwarekey = null;
    // The application package name
    static String mPackageName = null;

    /**
     * Takes the package name from the context and the hardware key from the default
     * LocalkingHelper.getDeviceId lookup, with byPassIMSI off.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this(context, base64PublicKey, context.getPackageName(), LocalkingHelper.getDeviceId(context), false);
    }

    /**
     * The byPassIMSI flag both picks the device-id lookup here and is stored for the later setup
     * and auto-renew calls.
     */
    public IabHelper(Context context, String base64PublicKey, boolean byPassIMSI) {
        this(context, base64PublicKey, context.getPackageName(), LocalkingHelper.getDeviceId(context, byPassIMSI), byPassIMSI);
    }

    /**
     * Keeps the application context rather than the given one, so the helper does not hold on to
     * an Activity. Because mPackageName and mHardwarekey are static, a second helper overwrites
     * the values the first one uses.
     */
    public IabHelper(Context context, String base64PublicKey, String packageName, String hardwarekey, boolean byPassIMSI) {
        // Context mContext
        mContext = context.getApplicationContext();
        // The public key, combined with the package name
        mBase64PublicKey = LocalkingHelper.getBase64PublicKey(packageName, base64PublicKey);
        // The package name
        mPackageName = packageName;
        // The hardware key
        mHardwarekey = hardwarekey;
        // The SIM card status
        mByPassIMSI = byPassIMSI;

        logDebug("IAB helper created.");
    }

    /**
     * Also replaces the static tag, so the new tag applies to the logging of every helper
     * instance, not just this one.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        checkNotDisposed();
        mDebugLog = enable;
        mDebugTag = tag;
    }

    private void checkNotDisposed() {
        if (mDisposed)
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }


    /**
     * @param enable Enables or disables debug logging through LogCat
     */
    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();
        mDebugLog = enable;
    }


    /**
     * Starts the setup process.
     */
    public void startSetup(final OnIabSetupListener listener) {
        // If already set up, can't do it again.
        checkNotDisposed();
        // A helper can be set up only once. A failed or unsupported setup leaves mSetupDone false,
        // so startSetup may be called again.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        logDebug("mPackageName:" + mPackageName);
        logDebug("mHardwarekey:" + mHardwarekey);

        // Step 0. Deal with hardware key value
        if (!LocalkingHelper.checkStringNotEmpty(mHardwarekey)) {
            // An empty hardware key fails at once with the device-id error, without contacting the
            // web API.
            listener.onIabSetupFail(WebErrorCode.getDeviceIdException());
        } else {
            try {
                // Step 1. Connect to Billing web api
                logDebug("Checking for in-app billing support.");
                // The outcome comes back through this callback. mSetupDone and both subscription
                // flags become true only in onSuccess when the response reports billing support,
                // so later operations should wait for onIabSetupSuccess.
                LocalkingHelper.IsBillingSupportedTask(mContext, mPackageName, mHardwarekey, mByPassIMSI, new IsBillingSupportedCallback() {
                    @Override
                    public void onPreExecute() {
                        listener.onIabSetupPreExecute();
                        logDebug("IsBillingSupportedTask onPreExecute.");
                    }

                    @Override
                    public void onSuccess(IsBillingSupportedResult result) {
                        logDebug("IsBillingSupportedTask onSuccess isBillingSupport:" + result.isBillingSupport());
                        // Step 2. Check billing support
                        if (result.isBillingSupport()) {
                            logDebug("In-app billing version " + API_VERSION + " supported for " + mPackageName);
                            // Set Subscriptions true
                            mSubscriptionsSupported = true;
                            mSubscriptionUpdateSupported = true;
                            // Set Setup Done show already
                            mSetupDone = true;
                            // Subscriptions callback if listener is not null
                            if (listener != null)
                                listener.onIabSetupSuccess(result.getIabResult());
                            logDebug("IsBillingSupportedTask mSetupDone:" + mSetupDone);
                        } else {
                            // An unsupported response resets all three flags, putting the state
                            // back to that of a fresh helper.
                            mSubscriptionsSupported = false;
                            mSubscriptionUpdateSupported = false;
                            mSetupDone = false;
                            if (listener != null)
                                listener.onIabSetupFail(result.getIabResult());
                        }
                    }

                    @Override
                    public void onFail(IabResult result) {
                        mSubscriptionsSupported = false;
                        mSubscriptionUpdateSupported = false;
                        mSetupDone = false;
                        if (listener != null)
                            listener.onIabSetupFail(result);
                    }
                });
            } catch (Exception e1) {
                // An exception raised while starting the task is only printed, and no listener
                // hook fires for it.
                e1.printStackTrace();
            }
        }
    }


    /**
     * Launches the purchase flow for the given product.
     *
     * @param act       The caller.
     * @param productId SKU of product.
     * @param listener  The listener to notify when the purchase process finishes
     * @param extraData Extra data
     * @throws IabAsyncInProgressException if another async operation is in progress.
     */
    public void launchPurchaseFlow(Activity act, String productId, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Defaults the item type to in-app products.
        launchPurchaseFlow(act, productId, ITEM_TYPE_INAPP, listener, extraData);
    }


    /**
     * Launches the subscription purchase flow for the given subscription.
     *
     * @param act       for caller.
     * @param productId SKU of subscription.
     * @param listener  The listener to notify when the purchase process finishes
     * @param extraData Extra data
     * @throws IabAsyncInProgressException if another async operation is in progress.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String productId, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Same flow with the subscription item type, which fails early if setup did not report
        // subscription support.
        launchPurchaseFlow(act, productId, ITEM_TYPE_SUBS, listener, extraData);
    }


    /**
     * Launches the purchase flow for the given product and item type.
     */
    public void launchPurchaseFlow(final Activity activity, final String productId, final String itemType, final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // Subscriptions are refused locally with code -1009 when setup has not reported support.
        // In-app items always go on to the web API.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported)
        {
            IabResult r = new IabResult(-1009, "Subscriptions are not available.");
            if (listener != null) listener.onIabPurchaseFail(r);
        } else {

            mPackageName = "com.cybenex.kw4gtvapp";

            // The success callback hands back the buy-intent result together with productId, so
            // the caller can tell which product it belongs to.
            LocalkingHelper.GetBuyIntent(activity, mPackageName, mHardwarekey, mBase64PublicKey, productId, new GetBuyIntentCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onSuccess(GetBuyIntentResult result) {
                    // A null result is dropped without notice, so in that case the listener
                    // receives no callback.
                    if (listener != null && result != null)
                        listener.onIabPurchaseSuccess(result,productId);
                }

                @Override
                public void onFail(IabResult result) {
                    if (listener != null && result != null)
                        listener.onIabPurchaseFail(result);
                }
            });
        }
    }

    /**
     * Identifies the purchase by hardware key and productId alone. productId is echoed to
     * onConsumeSuccess because only the IabResult is taken from the response.
     */
    public void consume(Activity act, final String productId, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        LocalkingHelper.ConsumePurchaseTask(act, mHardwarekey, productId, new ConsumePurchaseCallback() {
            @Override
            public void onSuccess(ConsumePurchaseResult result) {

                logDebug("ConsumePurchaseTask onSuccess");
                if (listener != null)
                    listener.onConsumeSuccess(result.getIabResult(), productId);
            }

            @Override
            public void onPreExecute() {
                logDebug("ConsumePurchaseTask onPreExecute");
                if (listener != null)
                    listener.onConsumePreExecute();
            }

            @Override
            public void onFail(IabResult result) {
                if (listener != null)
                    listener.onConsumeFail(result);
            }
        });
    }


    /**
     * Sends an empty product list and passes on whatever SKU map the response carries, together
     * with its IabResult.
     */
    public void querySkuDetails(final QuerySkuDetailsListener listener) throws IabAsyncInProgressException {
        ArrayList<String> productsList = new ArrayList<String>();
        LocalkingHelper.GetSkuDetailsTask(mContext, mPackageName, mHardwarekey, productsList, new GetSkuDetailsCallback() {

            @Override
            public void onPreExecute() {
                if (listener != null)
                    listener.onQuerySkuDetailsPreExecute();
            }

            @Override
            public void onSuccess(GetSkuDetailsResult result) {
                if (listener != null)
                    listener.onQuerySkuDetailsSuccess(result.getIabResult(), result.getSkuMap());
            }

            @Override
            public void onFail(IabResult result) {
                listener.onQuerySkuDetailsFail(result);
            }
        });
    }

    /**
     * Convenience overload that wraps a single productId in a one-element list.
     */
    public void queryPurchases(String productId, final QueryPurchasesListener listener) {
        ArrayList<String> productsList = new ArrayList<String>();
        productsList.add(productId);
        queryPurchases(productsList, listener);
    }

    /**
     * Builds a map from product id to verified PurchaseData. The response's item, data and
     * signature lists are read by the same index, so they must have equal length, or get throws
     * IndexOutOfBoundsException.
     */
    public void queryPurchases(ArrayList<String> productsList, final QueryPurchasesListener listener) {
        LocalkingHelper.GetPurchasesTask(mContext, mPackageName, mHardwarekey, productsList, new GetPurchasesCallback() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                // Deal with the return value data
                ArrayList<String> productIdList = result.getPurchaseItemList();
                ArrayList<PurchaseData> purchaseDataList = result.getPurchaseDataList();
                ArrayList<String> signatureList = result.getSignatureList();
                Map<String, PurchaseData> purchaseMap = new HashMap<String, PurchaseData>();
                // A null or empty item list counts as a success with an empty map, not as a
                // failure.
                if (productIdList == null || productIdList.size() == 0) {
                    // No purchases owned
                    if (listener != null) {
                        listener.onQueryPurchasesSuccess(result.getIabResult(), purchaseMap);
                    }
                } else {
                    for (int i = 0; i < productIdList.size(); i++) {
                        String productId = productIdList.get(i);
                        PurchaseData purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);

                        // An entry is kept only if its signature verifies against the combined
                        // public key. For example, three items with one bad signature yield a map
                        // of two entries and a success callback.
                        if (LocalkingHelper.verifyPurchase(mBase64PublicKey, purchaseData, signature)) {
                            // The purchase data is ok
                            // Return those data to the callback
                            purchaseData.setSku(productId);
                            // Sku and signature are stored on the PurchaseData, so callers can
                            // read them from the map value alone. A repeated productId overwrites
                            // the earlier entry.
                            purchaseData.setSignature(signature);
                            purchaseMap.put(productId, purchaseData);
                        }
                    }

                    // The query reports failure, with code -1013, only when every entry fails
                    // verification. Otherwise the server's success result is passed on.
                    if (purchaseMap != null && !purchaseMap.isEmpty()) {
                        if (listener != null) {
                            listener.onQueryPurchasesSuccess(result.getIabResult(), purchaseMap);
                        }
                    } else {
                        logWarn("Purchase signature verification **FAILED**. Not adding item.");
                        if (listener != null) {
                            IabResult result2 = new IabResult(-1013, "Verify Purchase Error");
                            listener.onQueryPurchasesFail(result2);
                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {
                if (listener != null)
                    listener.onQueryPurchasesPreExecute();
            }

            @Override
            public void onFail(IabResult result) {
                listener.onQueryPurchasesFail(result);
            }
        });
    }


    /**
     * Dispose of object, releasing resources.
     * It's very important to call this method when you are done with this object.
     */
    public void dispose() throws IabAsyncInProgressException {
        // The flag is read under the lock so that dispose and disposeWhenFinished agree on whether
        // an operation is running.
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" +
                        mAsyncOperation + ") is in progress.");
            }
        }

        logDebug("Disposing.");
        // Setting mDisposed makes every method that calls checkNotDisposed throw from now on. The
        // static package name and hardware key are left untouched for other instances and the
        // static methods.
        mSetupDone = false;
        mContext = null;
        mDisposed = true;
        mPurchaseListener = null;
    }


    /**
     * Check setup done or not?
     */
    void checkSetupDone(String operation) {
        try {
            logDebug("checkSetupDone mSetupDone:" + mSetupDone);
            if (!mSetupDone) {
                logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
                throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Debug output appears only when enabled, under the shared static tag, while errors and
     * warnings below are always logged.
     */
    void logDebug(String msg) {
        if (mDebugLog)
            Log.d(mDebugTag, msg);
    }

    void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    void logWarn(String msg) {
        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }


    /**
     * If there are no async operations in progress,
     * this is equivalent to calling {@link #dispose()}.
     * If there are async operations in progress,
     * the helper is marked to be disposed of when they complete.
     */
    public void disposeWhenFinished() {
        // Holding the lock while calling dispose keeps the flag from changing between the check
        // and the disposal. dispose takes the same lock again, which works because Java monitors
        // are reentrant.
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
            } else {
                try {
                    dispose();
                } catch (IabAsyncInProgressException e) {

                }
            }
        }
    }


    /**
     * Returns whether subscriptions are supported.
     */
    public boolean subscriptionsSupported() {
        // Reflects the last setup response: true only after a supported result, false after a
        // failed or unsupported one.
        checkNotDisposed();
        return mSubscriptionsSupported;
    }


    /**
     * Changes the auto renewing state of a Plus order.
     */
    public void plusOrderAutoRenewOff(final Context context, final String packageName, final String hardwarekey, final String productId, boolean isAutoRenewing, final PlusOrderAutoRenewOffListener listener) {
        // Uses the package name and hardware key passed in rather than the helper's own, but takes
        // byPassIMSI from this helper. The extra notExistUserdata outcome has its own listener
        // hook.
        LocalkingHelper.PlusOrderAutoRenewOffTask(context, packageName, hardwarekey, productId, isAutoRenewing, mByPassIMSI, new PlusOrderAutoRenewOffCallback() {
            @Override
            public void onPreExecute() {
                if (listener != null)
                    listener.onPlusOrderAutoRenewOffExecute();
            }

            @Override
            public void onSuccess(IabResult result) {
                if (listener != null)
                    listener.onPlusOrderAutoRenewOffSuccess(result);
            }

            @Override
            public void onFail(IabResult result) {
                if (listener != null)
                    listener.onPlusOrderAutoRenewOffFail(result);
            }

            @Override
            public void notExistUserdata(IabResult result) {
                if (listener != null)
                    listener.onPlusOrderAutoRenewOffNotExistUserdata(result);
            }
        });
    }

    /**
     * Call a dialog to ask user fill the credit card information
     */
    public static void EnterCreditCardDialog(Activity activity, final String packageName, final String base64PublicKey, final String hardwarekey, final EnterCreditCardDialogCallback callback) {
        // Static overloads need no instance, and this one forwards only its own arguments.
        LocalkingHelper.EnterCreditCardDialog(activity, packageName, base64PublicKey, hardwarekey, callback);
    }

    public static void EnterCreditCardDialog(Activity activity, final CardUser cardUser, final String base64PublicKey, final EnterCreditCardDialogCallback callback) {
        // Reads the static package name and hardware key, so unless a helper has been constructed
        // earlier, null is passed for both.
        LocalkingHelper.EnterCreditCardDialog(activity, cardUser, mPackageName, base64PublicKey, mHardwarekey, callback);
    }

    public static void EnterCreditCardDialog(Activity activity, final String base64PublicKey, final String hardwarekey, final EnterCreditCardDialogCallback callback) {
        // Forwards no package name, only the public key and the hardware key.
        LocalkingHelper.EnterCreditCardDialog(activity, base64PublicKey, hardwarekey, callback);
    }

    /**
     * Get the credit card information
     */
    public static void getCardUser(final Context context, final String hardwarekey, final IsExistCardUserCallback callback) {
        // The result goes straight to the caller's callback, with no translation into a listener.
        LocalkingHelper.IsExistCardUserTask(context, hardwarekey, callback);
    }

    public String getDeviceId(Context context) {
        // Always asks LocalkingHelper with byPassIMSI false, whatever this helper's mByPassIMSI
        // is.
        return LocalkingHelper.getDeviceId(context, false);
    }

    public String getDeviceId(Context context, boolean byPassIMSI) {
        return LocalkingHelper.getDeviceId(context, byPassIMSI);
    }

    /**
     * Success fires only when the response reports billing support. Fail covers a missing hardware
     * key, an unsupported response and a failed request.
     */
    public interface OnIabSetupListener {
        void onIabSetupSuccess(IabResult iabResult);

        void onIabSetupPreExecute();

        void onIabSetupFail(IabResult iabResult);
    }


    /**
     * Purchase hooks have no pre-execute step, and success carries the buy-intent result and the
     * requested productId.
     */
    public interface OnIabPurchaseFinishedListener {


        void onIabPurchaseSuccess(GetBuyIntentResult getBuyIntentResult, String productId);

        void onIabPurchaseFail(IabResult iabResult);
    }


    public interface OnConsumeFinishedListener {
        void onConsumePreExecute();

        void onConsumeSuccess(IabResult iabResult, String productId);

        void onConsumeFail(IabResult iabResult);
    }

    /**
     * Success maps product id to verified PurchaseData, and the map is empty when nothing is
     * owned.
     */
    public interface QueryPurchasesListener {
        void onQueryPurchasesPreExecute();

        void onQueryPurchasesSuccess(IabResult iabResult, Map<String, PurchaseData> purchaseMap);

        void onQueryPurchasesFail(IabResult iabResult);
    }

    public interface QuerySkuDetailsListener {
        void onQuerySkuDetailsPreExecute();

        void onQuerySkuDetailsSuccess(IabResult iabResult, Map<String, SkuDetails> skuMap);

        void onQuerySkuDetailsFail(IabResult iabResult);
    }

    /**
     * A checked exception that the flow methods declare and that dispose throws while
     * mAsyncInProgress is set.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Adds a fourth outcome to the usual three, reported when the server has no user data for the
     * request.
     */
    public interface PlusOrderAutoRenewOffListener {
        void onPlusOrderAutoRenewOffExecute();

        void onPlusOrderAutoRenewOffSuccess(IabResult iabResult);

        void onPlusOrderAutoRenewOffFail(IabResult iabResult);

        void onPlusOrderAutoRenewOffNotExistUserdata(IabResult iabResult);
    }

    public interface CheckBillPayableListener {
        void onCheckBillPayableExecute();

        void onCheckBillPayableSuccess(IabResult iabResult);

        void onCheckBillPayableFail(IabResult iabResult);
    }
}
