/*
 * Exercises the MyCordova plugin by passing an action name and a JSON args string to app.exec, as
 * the page would, and checking the list exec returns: "result" entries for plugin answers and "js"
 * entries for script sent to the page. Actions that start the player are followed through the
 * started activity and app.back, which returns the scripts sent once that activity finishes.
 * Tracking actions are checked through the messages logged under the GoogleAnalytics tag, each one
 * a query string of hit fields. Each test starts from its own AppDriver.
 */
package tv.cybenex.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybenex.kw4gtvapp.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** MyCordova's actions from the app's PluginManager, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class MyCordovaTest {
    /**
     * One object holding every field SendParasToPlay copies into the player intent; adInterval and
     * adShowTime are JSON numbers that are read back as ints.
     */
    private static final String PARAMS = "[{\"title\":\"Demo\",\"cID\":\"101\",\"channelType\":\"vod\",\"adInterval\":30,\"adShowTime\":5,\"userID\":\"u1\"}]";
    private static final String TV = "{\"id\":\"p1\",\"name\":\"TV\",\"category\":\"box\"}";
    /**
     * RADIO carries every product field while TV has only id, name and category, so the expected
     * hits show which fields appear only when given.
     */
    private static final String RADIO = "{\"id\":\"p2\",\"name\":\"Radio\",\"category\":\"box\",\"brand\":\"B\",\"variant\":\"red\",\"price\":9.5,\"quantity\":2}";

    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = AppDriver.start();
    }

    /** Hands each {action, args} pair to MyCordova, checks that none answers, returns the hits logged. */
    private List<String> hits(String... calls) throws Exception {
        for (int i = 0; i < calls.length; i += 2) {
            // Actions sit at even indexes with their args just after, so calls must have an even
            // length; the action name is the assert message, so a failure names the call that
            // answered.
            assertEquals(calls[i], List.of(), app.exec("MyCordova", calls[i], calls[i + 1], 0));
        }
        List<String> hits = new ArrayList<>();
        // Collects every hit logged in the test so far, not only the hits from this call.
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) hits.add(hit.msg);
        return hits;
    }

    @Test
    public void sendParasToPlayOpensThePlayerAndItsResultReachesThePage() throws Exception {
        // The call answers one result entry and starts PlayerActivity, which startedPlayer
        // returns.
        assertEquals(List.of("result MyCordova1 1 "), app.exec("MyCordova", "SendParasToPlay", PARAMS, 0));
        PlayerActivity player = app.startedPlayer();
        Bundle extras = player.getIntent().getExtras();
        assertEquals("Demo 101 vod 30 5 u1", String.join(" ", extras.getString("title"), extras.getString("cID"),
                extras.getString("channelType"), "" + extras.getInt("adInterval"), "" + extras.getInt("adShowTime"), extras.getString("userID")));
        // The player's own result carries lastView 101, which becomes the lastChannel config; with
        // no backpage, playerCallback is called with no argument.
        assertEquals(List.of("js javascript:cybeNex.setUserConfig(\"lastChannel\", \"101\")", "js javascript:playerCallback()"),
                app.back(player, 0));

        // a result with a history and a backpage
        app.exec("MyCordova", "SendParasToPlay", PARAMS, 0);
        // The started intent is rebuilt as a plain Activity, so the test can set any result it
        // likes.
        Activity returning = Robolectric.buildActivity(Activity.class, shadowOf(app.activity).getNextStartedActivity()).setup().get();
        returning.setResult(Activity.RESULT_OK, new Intent().putExtra("lastView", "7").putExtra("history", "[\"7\"]").putExtra("backpage", "50%"));
        // history reaches the page as a quoted string with its inner quotes escaped, and backpage
        // is URL-encoded, so 50% arrives as 50%25.
        assertEquals(List.of("js javascript:cybeNex.setUserConfig(\"lastChannel\", \"7\")", "js javascript:setHistory(\"[\\\"7\\\"]\")",
                "js javascript:playerCallback(\"50%25\")"), app.back(returning, 0));

        // Args without cID and the other fields answer a JSON error and start no activity.
        assertEquals(List.of("result MyCordova3 8 JSON error"), app.exec("MyCordova", "SendParasToPlay", "[{\"title\":\"Demo\"}]", 0));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void resumePlayerReturnsTheIdToWhoStartedTheApp() throws Exception {
        // Answers nothing; it finishes the app's activity with RESULT_OK and hands back the given
        // id as resumeID.
        assertEquals(List.of(), app.exec("MyCordova", "resumePlayer", "[\"101\"]", 0));
        assertTrue(app.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app.activity).getResultCode());
        assertEquals("101", shadowOf(app.activity).getResultIntent().getStringExtra("resumeID"));
    }

    @Test
    public void getBackpageAnswersTheAppsLaunchExtra() throws Exception {
        // With no backpage extra the result message is empty; after the extra is put on the launch
        // intent, the next call answers it.
        assertEquals(List.of("result MyCordova1 1 "), app.exec("MyCordova", "getBackpage", "[]", 0));
        app.activity.getIntent().putExtra("backpage", "home");
        assertEquals(List.of("result MyCordova2 1 home"), app.exec("MyCordova", "getBackpage", "[]", 0));
    }

    @Test
    public void trackingCallsLogTheirHitsWithTheTrackersFields() throws Exception {
        // Each hit carries the tracker id from trackStart and the screen from trackView;
        // trackStart and setUserId log no hit of their own (7 calls, 5 hits), uid appears only
        // after setUserId, null labels are left out, true becomes exf=1 and spaces become %20.
        assertEquals(List.of(
                "tid=UA-1-1&cd=Home&t=screenview",
                "tid=UA-1-1&cd=Home&t=event&ec=video&ea=play&el=Demo",
                "tid=UA-1-1&cd=Home&t=event&ec=video&ea=stop",
                "tid=UA-1-1&cd=Home&t=exception&exd=no%20stream&exf=1",
                "tid=UA-1-1&cd=Home&uid=u1&t=timing&utc=load&utt=1200&utv=channel"),
                hits("trackStart", "[\"UA-1-1\"]", "trackView", "[\"Home\"]",
                        "trackEvent", "[\"video\",\"play\",\"Demo\"]", "trackEvent", "[\"video\",\"stop\",null]",
                        "sendException", "[\"no stream\",true]", "setUserId", "[\"u1\"]",
                        "trackTiming", "[\"load\",1200,\"channel\",null]"));
    }

    @Test
    public void ecommerceCallsBeforeTrackStartAnswerNothingAndLogNoHit() throws Exception {
        // the global tracker lasts as long as the app's process: here none is started yet
        for (String field : new String[]{"globalTracker", "globalTrackerStarted"}) {
            // The cast to Object lets one ternary give either false or null, so globalTracker is
            // cleared and globalTrackerStarted set to false.
            Field tracker = GATracker.class.getDeclaredField(field);
            tracker.setAccessible(true);
            tracker.set(null, field.endsWith("Started") ? (Object) false : null);
        }
        // With no tracker started, all four ecommerce actions answer nothing and log no hit.
        assertEquals(List.of(), hits("ecommerceImpressions", "[\"list\"," + TV + "]", "ecommerceActions", "[\"list\"," + TV + ",\"add\"]",
                "ecommerceImpressionsAndActions", "[\"list\",[" + TV + "],[" + TV + "],\"add\"]",
                "ecommerceTransactions", "[\"T1\",[" + TV + "],null]"));
    }

    @Test
    public void ecommerceCallsLogTheirProductsAndActions() throws Exception {
        // Every ecommerce hit starts with the Shop screenview fields; the first expected entry is
        // the screenview itself, with its trailing & cut off.
        String shop = "tid=UA-1-1&cd=Shop&t=screenview&";
        String radio = "id=p2&nm=Radio&ca=box&br=B&va=red&pr=9.5&qt=2";
        // Action products take the pr1 prefix and impressions take il1pi1, il1pi2 under list name
        // il1nm; nosuch falls back to click in ecommerceActions but to detail in
        // ecommerceImpressionsAndActions, an empty list drops pal, and a null coupon drops tcc.
        assertEquals(List.of(
                shop.substring(0, shop.length() - 1),
                shop + "il1nm=list&il1pi1id=p1&il1pi1nm=TV&il1pi1ca=box",
                shop + "pr1" + radio.replace("&", "&pr1") + "&pa=add&pal=list",
                shop + "pr1id=p1&pr1nm=TV&pr1ca=box&pa=click",
                shop + "pr1" + radio.replace("&", "&pr1") + "&pa=detail&il1nm=list&il1pi1id=p1&il1pi1nm=TV&il1pi1ca=box&il1pi2" + radio.replace("&", "&il1pi2"),
                shop + "pr1id=p1&pr1nm=TV&pr1ca=box&pa=purchase&ti=T1&tcc=SAVE",
                shop + "pr1id=p1&pr1nm=TV&pr1ca=box&pa=purchase&ti=T2"),
                hits("trackStart", "[\"UA-1-1\"]", "trackView", "[\"Shop\"]",
                        "ecommerceImpressions", "[\"list\"," + TV + "]",
                        "ecommerceActions", "[\"list\"," + RADIO + ",\"add\"]", "ecommerceActions", "[\"\"," + TV + ",\"nosuch\"]",
                        "ecommerceImpressionsAndActions", "[\"list\",[" + TV + "," + RADIO + "],[" + RADIO + "],\"nosuch\"]",
                        "ecommerceTransactions", "[\"T1\",[" + TV + "],\"SAVE\"]", "ecommerceTransactions", "[\"T2\",[" + TV + "],null]"));
    }
}
