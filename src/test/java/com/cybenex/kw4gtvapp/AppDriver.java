package com.cybenex.kw4gtvapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelromex.kingway.locklking.MusicControlsNotificationKiller;
import com.pelromex.kingway.locklking.kwAppPlugin;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import standin.AdServer;
import standin.BillingStandIn;
import standin.ChannelService;
import standin.DeviceServiceStandIn;
import standin.LauncherStandIn;
import tv.cybenex.apollo.PlayerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a device would: grants the manifest's permissions as a user
 * would, launches MainActivity (Cordova reads config.xml and loads the plug-ins) and hands calls to
 * its PluginManager from a bridge thread, as the page's JS bridge does. What reaches the page is
 * recorded: each plug-in result as "result <callbackId> <status> <message>" and each javascript: URL
 * as "js <url>". Run with {@code @Config(shadows = AppDriver.PageWebView.class)}.
 */
public class AppDriver {
    static final List<String> page = new CopyOnWriteArrayList<>();

    public final CordovaActivity activity;
    public final PluginManager pluginManager;
    private final ExecutorService bridge = Executors.newSingleThreadExecutor();
    private int callbackIds;

    /** Records the javascript: URLs the plug-ins load into the page. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) page.add("js " + url);
            super.loadUrl(url);
        }
    }

    /** The page's side of the bridge: decodes each message the native side sends it. */
    static class PageBridge extends NativeToJsMessageQueue.BridgeMode {
        @Override
        public void onNativeToJsMessageAvailable(NativeToJsMessageQueue queue) {
            for (String packed; (packed = queue.popAndEncode(false)) != null; ) {
                for (int i = 0; i < packed.length() && packed.charAt(i) != '*'; ) {
                    int space = packed.indexOf(' ', i);
                    int end = space + 1 + Integer.parseInt(packed.substring(i, space));
                    page.add(decode(packed.substring(space + 1, end)));
                    i = end;
                }
            }
        }

        private static String decode(String message) {
            if (message.charAt(0) == 'J') return "js " + message.substring(1);
            int space = message.indexOf(' '), space2 = message.indexOf(' ', space + 1);
            String payload = message.substring(space2 + 1);
            char type = payload.isEmpty() ? 'N' : payload.charAt(0);
            String text = type == 's' || type == 'n' ? payload.substring(1)
                    : type == 'N' ? "null" : type == 't' ? "true" : type == 'f' ? "false" : payload;
            return "result " + message.substring(space + 1, space2) + " " + message.substring(2, space) + " " + text;
        }
    }

    private AppDriver() throws Exception {
        page.clear();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) appView.get(activity);
        pluginManager = webView.getPluginManager();
        Field queueField = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        queueField.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) queueField.get(webView);
        // the page loads (so Cordova's load timeout shows no error), then its cordova.js picks the
        // bridge mode; this page picks its own, the one after the four of CordovaWebViewImpl and
        // SystemWebViewEngine
        WebView view = (WebView) webView.getView();
        shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        queue.addBridgeMode(new PageBridge());
        queue.setBridgeMode(4);
        idle();
    }

    /** Launches the app. */
    public static AppDriver start() throws Exception {
        BillingStandIn.start();
        ChannelService.start("stubs/standin/channels.json");
        AdServer.start("stubs/standin/ads.json");
        Application app = RuntimeEnvironment.getApplication();
        // the device's SIM and own id, which Robolectric's device lacks
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("466920123456789");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f9c0e7b21d846");
        // the services the app binds, reached as Android would reach them
        ComponentName autoking = new ComponentName(kwAppPlugin.EXTERNAL_SERVICE_PACKAGE_NAME, kwAppPlugin.ENGINE_SERVICE_CLASS_NAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(autoking),
                autoking, new DeviceServiceStandIn(app));
        Intent killer = new Intent(app, MusicControlsNotificationKiller.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(killer, killer.getComponent(),
                Robolectric.setupService(MusicControlsNotificationKiller.class).onBind(killer));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(LauncherStandIn.COMPONENT),
                LauncherStandIn.COMPONENT, new LauncherStandIn());
        return new AppDriver();
    }

    /**
     * Hands one call to the PluginManager as the JS bridge does and waits until the page has been
     * quiet for quietMillis; returns what reached the page meanwhile.
     */
    public List<String> exec(String service, String action, String args, long quietMillis) throws Exception {
        int from = page.size();
        String callbackId = service + ++callbackIds;
        Future<?> call = bridge.submit(() -> pluginManager.exec(service, action, callbackId, args));
        while (!call.isDone()) idle();
        call.get();
        settle(quietMillis);
        return new ArrayList<>(page.subList(from, page.size()));
    }

    /** Sends a broadcast as the device does; returns what reached the page until quiet for quietMillis. */
    public List<String> broadcast(Intent intent, long quietMillis) throws Exception {
        int from = page.size();
        activity.sendBroadcast(intent);
        idle();
        settle(quietMillis);
        return new ArrayList<>(page.subList(from, page.size()));
    }

    /**
     * Opens PlayerActivity through MyCordova's SendParasToPlay with args, as the page does; its
     * controller then takes it through the lifecycle as the system would.
     */
    public ActivityController<PlayerActivity> openPlayer(String args) throws Exception {
        exec("MyCordova", "SendParasToPlay", args, 0);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** Launches the PlayerActivity the app has started, as the system would; null if none. */
    public PlayerActivity startedPlayer() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * Presses back on the player and hands its result to the app's activity, as the system would;
     * returns what reached the page meanwhile.
     */
    public List<String> back(Activity player, long quietMillis) throws Exception {
        int from = page.size();
        player.onBackPressed();
        shadowOf(activity).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        settle(quietMillis);
        return new ArrayList<>(page.subList(from, page.size()));
    }

    /**
     * Runs the main looper, its clock going with the wall clock's, until the page has heard nothing
     * new for quietMillis.
     */
    public void settle(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        for (int seen = page.size(); System.currentTimeMillis() - quietSince < quietMillis; ) {
            idle();
            if (page.size() != seen) {
                seen = page.size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The views that show under view, itself included, and hold no others, in layout order. */
    public static List<View> shownLeaves(View view) {
        List<View> leaves = new ArrayList<>();
        if (!view.isShown()) return leaves;
        if (!(view instanceof ViewGroup)) leaves.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            leaves.addAll(shownLeaves(((ViewGroup) view).getChildAt(i)));
        }
        return leaves;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
