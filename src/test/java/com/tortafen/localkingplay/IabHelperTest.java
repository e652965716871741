/*
 * Runs IabHelper's store jobs directly, as kwAppPlugin calls them, against BillingStandIn. Each
 * job answers through listener callbacks, which Heard turns into one line each. Heard.next runs
 * the main looper until a line arrives, so each assertion reads the answer of the job started just
 * before it. paid() puts purchases on file, signed with an RSA pair made fresh for each test,
 * whose public half setUp hands to the helper in keyText's format; a purchase signed with any
 * other key fails verification.
 */
package com.tortafen.localkingplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cybenex.kw4gtvapp.AppDriver;
import standin.BillingStandIn;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The store's jobs through IabHelper as kwAppPlugin calls it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class IabHelperTest {
    static final String SUBSCRIPTION = "ogGHSP2kx05xlE8kJ1QndQ==", GIFT = "7j/BPUj2MganZgYuY9P1vQ==";

    AppDriver app;
    KeyPair keys;
    IabHelper helper;
    final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start();
        // The purchases list is static, so it is emptied before each test.
        BillingStandIn.purchases.clear();
        // Only purchases signed with this pair's private half verify against the helper built
        // below.
        keys = newKeys();
        // The helper under test, for hardware key HW1, the key that the two-argument paid() signs
        // purchases for.
        helper = new IabHelper(app.activity, keyText(keys), app.activity.getPackageName(), "HW1", false);
    }

    @Test
    public void startSetup() throws Exception {
        helper.startSetup(heard);
        assertEquals("setup success 1", heard.next());
        assertTrue(helper.subscriptionsSupported());

        // a device without a SIM
        shadowOf(app.activity.getSystemService(TelephonyManager.class)).setSubscriberId(null);
        // Built after the subscriber id is cleared, the three-argument helper fails setup with
        // response -5.
        new IabHelper(app.activity, keyText(keys), false).startSetup(heard);
        assertEquals("setup fail -5", heard.next());
    }

    @Test
    public void queryPurchasesWithNone() throws Exception {
        // With nothing on file, the query still succeeds, with an empty map rather than a failure.
        helper.queryPurchases(new ArrayList<>(List.of(SUBSCRIPTION, GIFT)), heard);
        assertEquals("purchases 1 []", heard.next());
    }

    @Test
    public void queryPurchasesKeepsOnlyVerifiedOnes() throws Exception {
        paid(SUBSCRIPTION, keys.getPrivate());
        // The gift is signed with an unrelated key, so only the subscription survives
        // verification.
        paid(GIFT, newKeys().getPrivate());
        helper.queryPurchases(new ArrayList<>(List.of(SUBSCRIPTION, GIFT)), heard);
        assertEquals("purchases 1 [" + SUBSCRIPTION + "]", heard.next());

        // Removes the subscription, which was added first, leaving only the badly signed gift. A
        // query for that one id then fails with -1013 instead of answering an empty map.
        BillingStandIn.purchases.remove(0);
        helper.queryPurchases(GIFT, heard);
        assertEquals("purchases fail -1013", heard.next());
    }

    @Test
    public void querySkuDetails() throws Exception {
        helper.querySkuDetails(heard);
        // Titles and prices come from BillingStandIn's catalogue. Heard sorts the ids, so the
        // gift's id, starting with 7, prints before the subscription's, starting with o.
        assertEquals("skus 1 {" + GIFT + "=贈送頻道餐 $0, " + SUBSCRIPTION + "=優質頻道餐 $199}", heard.next());
    }

    @Test
    public void consume() throws Exception {
        // Consuming a product with no purchase on file fails with -1; once paid, the same call
        // consumes it.
        helper.consume(app.activity, SUBSCRIPTION, heard);
        assertEquals("consume fail -1", heard.next());

        paid(SUBSCRIPTION, keys.getPrivate());
        helper.consume(app.activity, SUBSCRIPTION, heard);
        assertEquals("consumed 1 " + SUBSCRIPTION, heard.next());
    }

    @Test
    public void plusOrderAutoRenewOffWithoutSubscription() throws Exception {
        helper.plusOrderAutoRenewOff(app.activity, app.activity.getPackageName(), "HW1", SUBSCRIPTION, false, heard);
        // Turning auto-renew off with no subscription on file reports missing user data, with
        // response -7.
        assertEquals("renew no user data -7", heard.next());
    }

    @Test
    public void getCardUser() throws Exception {
        // A static call, made without any helper; with no card stored for HW1 it answers no card
        // with code -2.
        IabHelper.getCardUser(app.activity, "HW1", heard);
        assertEquals("no card -2", heard.next());
    }

    @Test
    public void getDeviceId() {
        TelephonyManager telephony = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("466920123456789");
        shadowOf(telephony).setDeviceId("356938035643809");
        // The one-argument form answers the subscriber id, and passing true answers the device id.
        assertEquals("466920123456789", helper.getDeviceId(app.activity));
        assertEquals("356938035643809", helper.getDeviceId(app.activity, true));
    }

    @Test
    public void getDeviceIdWithoutPhoneStatePermission() {
        // newer Android refuses the IMEI to ordinary apps: the Wi-Fi card's address stands in
        shadowOf(app.activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("a4:50:46:12:34:56");
        shadowOf(app.activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Without the phone permission, the id is the Wi-Fi MAC with its colons dropped and two
        // zeros appended: a4:50:46:12:34:56 gives a4504612345600.
        assertEquals("a4504612345600", helper.getDeviceId(app.activity, true));
    }

    /** A purchase on the stand-in's file for HW1, signed as the billing service signs. */
    static void paid(String productId, PrivateKey signer) throws Exception {
        paid(productId, "HW1", signer);
    }

    /** A purchase on the stand-in's file for hardwareKey, signed as the billing service signs; returns its purchaseData. */
    public static JSONObject paid(String productId, String hardwareKey, PrivateKey signer) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        // The signed text is the OrderId followed by the HardwareKey, e.g. order-<productId>HW1.
        // Fields added to purchaseData later are outside it, so they leave the signature valid.
        signature.update(("order-" + productId + hardwareKey).getBytes(StandardCharsets.UTF_8));
        JSONObject purchaseData = new JSONObject().put("OrderId", "order-" + productId).put("HardwareKey", hardwareKey);
        // The record on file holds purchaseData as an object and the signature as Base64.
        BillingStandIn.purchases.add(new JSONObject().put("productId", productId).put("purchaseData", purchaseData)
                .put("signature", Base64.getEncoder().encodeToString(signature.sign())));
        // Returned so callers can add fields. The record on file holds this same object, so the
        // queries see what callers add.
        return purchaseData;
    }

    public static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA pair, new on each call.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** The public key as the app hands it in: Base64 of the RSAKeyValue XML. */
    public static String keyText(KeyPair keys) {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        Base64.Encoder base64 = Base64.getEncoder();
        // BigInteger.toByteArray gives big-endian two's complement, so a modulus whose top bit is
        // set carries a leading zero byte. The whole XML text is then Base64-encoded again.
        return base64.encodeToString(("<RSAKeyValue><Modulus>" + base64.encodeToString(key.getModulus().toByteArray())
                + "</Modulus><Exponent>" + base64.encodeToString(key.getPublicExponent().toByteArray())
                + "</Exponent></RSAKeyValue>").getBytes(StandardCharsets.UTF_8));
    }

    /** Records what the listeners hear, one line each. */
    static class Heard implements IabHelper.OnIabSetupListener, IabHelper.QueryPurchasesListener,
            IabHelper.QuerySkuDetailsListener, IabHelper.OnConsumeFinishedListener,
            IabHelper.PlusOrderAutoRenewOffListener, IsExistCardUserCallback {
        /**
         * A copy-on-write list lets a listener add from another thread while next() reads on the
         * test thread.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();

        /** Runs the main looper until a listener has heard something; returns it. */
        String next() throws InterruptedException {
            AppDriver.waitFor(() -> !lines.isEmpty());
            // Removing the head makes lines a queue: answers are read in arrival order, each one
            // once.
            return lines.remove(0);
        }

        public void onIabSetupSuccess(IabResult r) { lines.add("setup success " + r.getResponse()); }
        /**
         * The pre-execute hooks record nothing, so next() sees only outcomes.
         */
        public void onIabSetupPreExecute() { }
        public void onIabSetupFail(IabResult r) { lines.add("setup fail " + r.getResponse()); }
        public void onQueryPurchasesPreExecute() { }
        public void onQueryPurchasesSuccess(IabResult r, Map<String, PurchaseData> purchases) {
            // Copying into a TreeMap sorts the ids, so the printed set keeps the same order
            // whatever order the helper's map has.
            lines.add("purchases " + r.getResponse() + " " + new TreeMap<>(purchases).keySet());
        }
        public void onQueryPurchasesFail(IabResult r) { lines.add("purchases fail " + r.getResponse()); }
        public void onQuerySkuDetailsPreExecute() { }
        public void onQuerySkuDetailsSuccess(IabResult r, Map<String, SkuDetails> skus) {
            Map<String, String> shown = new TreeMap<>();
            // Each SKU prints as its title, then a dollar sign and its price.
            skus.forEach((id, details) -> shown.put(id, details.getTitle() + " $" + details.getPrice()));
            lines.add("skus " + r.getResponse() + " " + shown);
        }
        public void onQuerySkuDetailsFail(IabResult r) { lines.add("skus fail " + r.getResponse()); }
        public void onConsumePreExecute() { }
        public void onConsumeSuccess(IabResult r, String productId) { lines.add("consumed " + r.getResponse() + " " + productId); }
        public void onConsumeFail(IabResult r) { lines.add("consume fail " + r.getResponse()); }
        public void onPlusOrderAutoRenewOffExecute() { }
        public void onPlusOrderAutoRenewOffSuccess(IabResult r) { lines.add("renew off " + r.getResponse()); }
        public void onPlusOrderAutoRenewOffFail(IabResult r) { lines.add("renew fail " + r.getResponse()); }
        public void onPlusOrderAutoRenewOffNotExistUserdata(IabResult r) { lines.add("renew no user data " + r.getResponse()); }
        public void onPreExecute() { }
        public void onSuccess(IsExistCardUserResult result) { lines.add("card user " + result.getResultCode()); }
        public void onNoCreditCardInfo(IsExistCardUserResult result) { lines.add("no card " + result.getResultCode()); }
        public void onFail(IabResult r) { lines.add("card fail " + r.getResponse()); }
    }
}
