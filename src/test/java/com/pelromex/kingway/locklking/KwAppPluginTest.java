/*
 * Drives kwAppPlugin's actions through AppDriver.exec as the page would and checks every line that
 * reaches the page. Each line is "result", the callback id, the Cordova status ordinal and the
 * message; the statuses used here are 1 OK, 7 invalid action and 9 error. Callback ids count up
 * with each exec within one AppDriver start, so kwAppPlugin3 is that start's third call. When a
 * later broadcast answers an older id, that shows which kept callback it reached. Store tests put
 * signed purchases in the static BillingStandIn.purchases, which is emptied after every test.
 */
package com.pelromex.kingway.locklking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.cybenex.kw4gtvapp.AppDriver;
import standin.BillingStandIn;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localkingplay.IabHelperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** kwAppPlugin's jobs through the app's PluginManager, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class KwAppPluginTest {
    /**
     * The subscriber id and Android id that the device under AppDriver reports, as GetIMSI and
     * GetDeviceID hand them back.
     */
    static final String IMSI = "466920123456789", ANDROID_ID = "5a3f9c0e7b21d846";
    /**
     * Product ids of the subscription and the gift; the same values as IabHelperTest's.
     */
    static final String SUBSCRIPTION = "ogGHSP2kx05xlE8kJ1QndQ==", GIFT = "7j/BPUj2MganZgYuY9P1vQ==";

    AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new app per test, so callback numbering starts again at kwAppPlugin1 in each test.
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        // The list is static and would otherwise carry one test's signed purchases into the next
        // test's queries.
        BillingStandIn.purchases.clear();
    }

    @Test
    public void idsOfThisDevice() throws Exception {
        // Each Get call answers once and at once, so a quiet of 0 is enough. With no purchases on
        // file, the user id and the gift time come back empty.
        assertEquals(List.of("result kwAppPlugin1 1 " + IMSI), app.exec("kwAppPlugin", "GetIMSI", "[]", 0));
        assertEquals(List.of("result kwAppPlugin2 1 " + ANDROID_ID), app.exec("kwAppPlugin", "GetDeviceID", "[]", 0));
        assertEquals(List.of("result kwAppPlugin3 1 "), app.exec("kwAppPlugin", "GetUserID", "[]", 0));
        assertEquals(List.of("result kwAppPlugin4 1 "), app.exec("kwAppPlugin", "GetGiftTime", "[]", 0));
        // only the whitelisted devices pass
        assertEquals(List.of("result kwAppPlugin5 7 Invalid action"), app.exec("kwAppPlugin", "verify", "[]", 0));
    }

    @Test
    public void mediaKeysReachThePageWhileItHasTheAudioFocus() throws Exception {
        // the headset state the system keeps from before is no event for a page already watching
        app.activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Watching answers nothing at once; its callback is kept, and the headset broadcast below
        // answers it as kwAppPlugin1.
        assertEquals(List.of(), app.exec("kwAppPlugin", "watchMediaKey", "[]", 200));
        assertEquals(List.of(), app.exec("kwAppPlugin", "requestAudioFocus", "[]", 200));
        AudioManager audio = app.activity.getSystemService(AudioManager.class);
        // Focus is asked for as a full, lasting gain, not a transient one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);

        // Unplugging the headset while watching answers the first call's kept callback, not
        // requestAudioFocus's second one.
        assertEquals(List.of("result kwAppPlugin1 1 {\"message\": \"music-controls-headset-unplugged\"}"),
                app.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0), 0));
        // A fresh watch before the next event; this third call's callback is the one the key press
        // below answers.
        app.exec("kwAppPlugin", "watchMediaKey", "[]", 200);
        Intent key = new Intent("music-controls-media-button");
        // The key's release brings nothing to the page; the press below reuses the same intent,
        // with putExtra replacing its key event.
        assertEquals(List.of(), app.broadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)), 0));
        assertEquals(List.of("result kwAppPlugin3 1 {\"message\": \"music-controls-media-button-next\"}"),
                app.broadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)), 0));

        // The fourth call, watching again so that abandoning focus has a callback to tell.
        app.exec("kwAppPlugin", "watchMediaKey", "[]", 200);
        // Abandoning focus answers the watcher, call 4, that it stops listening, while
        // abandonAudioFocus's own call 5 answers nothing.
        assertEquals(List.of("result kwAppPlugin4 1 {\"message\": \"music-controls-stop-listening\"}"),
                app.exec("kwAppPlugin", "abandonAudioFocus", "[]", 0));
        // The audio manager recorded an abandoned listener, so focus was actually given up and not
        // only reported.
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        app.exec("kwAppPlugin", "watchMediaKey", "[]", 200);
        // After abandonment, a fresh watch hears nothing from this broadcast.
        assertEquals(List.of(), app.broadcast(new Intent("music-controls-next"), 0));
    }

    @Test
    public void storeCommSetsUpAndOpensThePurchaseFlow() throws Exception {
        // Setup answers null at once, then runs storeCommFinished on the page as a late script;
        // the 3000 ms quiet leaves time for it.
        assertEquals(List.of("result kwAppPlugin1 1 null", "js javascript:storeCommFinished()"),
                app.exec("kwAppPlugin", "startStoreComm", "[]", 3000));

        // A valid package group answers nothing yet and opens the member password dialog instead.
        assertEquals(List.of(), app.exec("kwAppPlugin", "buyPackage", "[\"0\", \"onBought\"]", 500));
        assertTrue(showing(dialog -> dialog.findViewById(R.id.layout_password_input) != null));
        // A negative group fails with status 9 without opening anything.
        assertEquals(List.of("result kwAppPlugin3 9 illegal parameter"),
                app.exec("kwAppPlugin", "buyPackage", "[\"-1\", \"onBought\"]", 0));
        // the app has one package group, 0
        assertEquals(List.of("result kwAppPlugin4 9 illegal parameter"),
                app.exec("kwAppPlugin", "buyPackage", "[\"1\", \"onBought\"]", 0));

        // Tearing down the store answers nothing; the purchase after it fails with status 9.
        assertEquals(List.of(), app.exec("kwAppPlugin", "destroyStoreComm", "[]", 0));
        // without the store's helper the purchase answers an error
        assertEquals(List.of("result kwAppPlugin6 9 error"), app.exec("kwAppPlugin", "buyPackage", "[\"0\", \"onBought\"]", 500));
    }

    @Test
    public void aDeniedPhonePermissionIsAskedForAgainOnlyWhileTheUserMayStillGrantIt() throws Exception {
        // Re-running pluginInitialize with READ_PHONE_STATE denied makes the plugin request it,
        // and denyPhoneStateAsksAgain then answers that request.
        shadowOf(app.activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ((kwAppPlugin) app.pluginManager.getPlugin("kwAppPlugin")).pluginInitialize();
        // While the user may still grant it, a denial leads to a second request.
        assertTrue(denyPhoneStateAsksAgain(true));
        // denied for good: the system answers each request at once, so asking again would never end
        assertFalse(denyPhoneStateAsksAgain(false));
    }

    /** Denies the app's pending permission request as the system does; whether the app asks again. */
    private boolean denyPhoneStateAsksAgain(boolean userMayStillGrant) {
        ShadowActivity activity = shadowOf(app.activity);
        // The request arrives as an activity started for result. Taking it off the queue empties
        // the queue, so anything found there afterwards is a new request.
        Intent request = activity.getNextStartedActivityForResult().intent;
        // Sets what shouldShowRequestPermissionRationale answers for the phone permission once the
        // denial has come back.
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, userMayStillGrant);
        // The denial is delivered in the shape the system's permission screen returns: names and
        // results in parallel arrays.
        activity.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        // Peeks rather than takes, because only whether a new request was started matters.
        return activity.peekNextStartedActivityForResult() != null;
    }

    @Test
    public void giftAndSubscriptionKnownFromThePurchases() throws Exception {
        // a test key pair stands in for the billing service's: the app's key has no private half here
        KeyPair keys = IabHelperTest.newKeys();
        ((kwAppPlugin) app.pluginManager.getPlugin("kwAppPlugin")).base64EncodedPublicKey = IabHelperTest.keyText(keys);
        // The plugin now checks signatures against the test key, so purchases signed with its
        // private half pass. Uid and effectiveTime are added after signing, and the signature
        // covers only the order id and hardware key, so it still verifies. The asserts show
        // effectiveTime read as seconds: 1700000000 becomes the instant 1700000000000 ms.
        IabHelperTest.paid(GIFT, IMSI, keys.getPrivate()).put("Uid", 42).put("effectiveTime", 1700000000L);
        IabHelperTest.paid(SUBSCRIPTION, IMSI, keys.getPrivate()).put("autoRenewing", true);
        assertEquals(List.of("result kwAppPlugin1 1 null", "js javascript:storeCommFinished()"),
                app.exec("kwAppPlugin", "startStoreComm", "[]", 3000));

        // The user id comes from the gift purchase's Uid, 42, as call 2.
        assertEquals(List.of("result kwAppPlugin2 1 42"), app.exec("kwAppPlugin", "GetUserID", "[]", 0));
        // Formatted in the default time zone with millisecond precision, matching the text
        // GetGiftTime answers.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(1700000000000L));
        assertEquals(List.of("result kwAppPlugin3 1 " + time), app.exec("kwAppPlugin", "GetGiftTime", "[]", 0));
        // These calls load the IMSI and the device id that getBundleData then puts in the bundle;
        // servicesAndBundles shows fsIMSI as the string null when GetIMSI was never called.
        app.exec("kwAppPlugin", "GetIMSI", "[]", 0);
        app.exec("kwAppPlugin", "GetDeviceID", "[]", 0);
        // The purchase bundle joins the device id, the IMSI, the gift's user id as a string and
        // the requested product id.
        assertEquals(List.of("result kwAppPlugin6 1 {\"fsDEVICE_ID\":\"" + ANDROID_ID + "\",\"fsIMSI\":\"" + IMSI
                        + "\",\"fsUSER_ID\":\"42\",\"fsSET\":\"" + SUBSCRIPTION + "\"}"),
                app.exec("kwAppPlugin", "getBundleData", "[\"purchase\", \"" + SUBSCRIPTION + "\"]", 0));

        // With the subscription already on file, buying group 0 shows an alert saying it is
        // already subscribed, not the password dialog.
        app.exec("kwAppPlugin", "buyPackage", "[\"0\", \"onBought\"]", 500);
        assertTrue(showing(dialog -> dialog instanceof AlertDialog
                && "您已經訂閱此套餐。".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    /**
     * Whether a showing dialog matches; not just the latest, as an earlier start's page, which has
     * no www/index.html here, may time out meanwhile and show Cordova's load error.
     */
    private static boolean showing(Predicate<Dialog> matches) {
        // Only dialogs still showing count, because getShownDialogs lists every dialog shown since
        // the test began.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing() && matches.test(dialog));
    }

    @Test
    public void servicesAndBundles() throws Exception {
        // getService maps the names purchase and steam to the store's two service addresses; any
        // other name fails with status 9.
        assertEquals(List.of("result kwAppPlugin1 1 https://service.streaming.example/store/frmBUY_CHANNEL_SET.aspx"),
                app.exec("kwAppPlugin", "getService", "[\"purchase\"]", 0));
        assertEquals(List.of("result kwAppPlugin2 1 https://service.streaming.example/store/frmGET_CHANNEL_BY_ID.aspx"),
                app.exec("kwAppPlugin", "getService", "[\"steam\"]", 0));
        assertEquals(List.of("result kwAppPlugin3 9 illegal parameter"), app.exec("kwAppPlugin", "getService", "[\"other\"]", 0));

        // Loads the device id only, so the IMSI stays unknown for the bundle below.
        app.exec("kwAppPlugin", "GetDeviceID", "[]", 0);
        // The channel id arrives as the string "12" and is put in as the number 12. fsIMSI is the
        // string null because GetIMSI was not called in this test.
        assertEquals(List.of("result kwAppPlugin5 1 {\"fsIMSI\":\"null\",\"fnCHANNEL_ID\":12}"),
                app.exec("kwAppPlugin", "getBundleData", "[\"steam\", \"12\"]", 0));
        // no user id without a gift purchase
        assertEquals(List.of("result kwAppPlugin6 7 Invalid action"),
                app.exec("kwAppPlugin", "getBundleData", "[\"purchase\", \"" + SUBSCRIPTION + "\"]", 0));
    }
}
