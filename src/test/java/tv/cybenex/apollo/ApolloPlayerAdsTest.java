/*
 * Checks how the player fragment handles its preroll under Robolectric: each test opens an AdHost
 * for one channel, then waits for requests to appear in AdServer.requests or for the player to
 * play, and checks the counts AdHost keeps. Before each test, startApp starts the app through
 * AppDriver and empties the shared request list, so any request a test finds was made during that
 * test. Time inside an ad moves only when a test idles the main looper, so idling for AD is what
 * brings an ad to its end. A touch is one ACTION_DOWN on the root view, followed by
 * AppDriver.idle.
 */
package tv.cybenex.apollo;

import static com.cybenex.kw4gtvapp.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybenex.kw4gtvapp.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AdServer;

/**
 * The player's preroll against the ad server stand-in, whose data file gives channel 102 a tag,
 * 101 an empty tag list, 103 a tag that is gone, 104 no tag list at all, and 105 a tag whose ad
 * can't be played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class ApolloPlayerAdsTest {
    /** The ad's length in the IMA stand-in. */
    private static final Duration AD = Duration.ofSeconds(5);

    /**
     * Each call to open replaces host and player, so after a second open in the same test both
     * point at the newest activity and fragment.
     */
    private AdHost host;
    private ApolloPlayer player;

    /** PlayerActivity, counting the ad closes it hears and the times content buffers. */
    public static class AdHost extends PlayerActivity {
        int adCloses;
        int bufferings;

        @Override
        public void onAdClose(int player_id) {
            // Does not call super, so the count takes the place of PlayerActivity's own handling;
            // tests expect 0 while an ad is on screen and exactly 1 once it ends, fails or errors.
            adCloses++;
        }

        @Override
        public void onApolloBuffering(int player_id) {
            // Stays 0 in these tests, which shows that content did not start buffering while the
            // preroll was running.
            bufferings++;
        }
    }

    @Before
    public void startApp() throws Exception {
        AppDriver.start();
        // requests is static and outlives a test, so without this an earlier test's hits could
        // satisfy a later contains check.
        AdServer.requests.clear();
    }

    private void open(String cID) {
        // setup runs create, start and resume, so the fragment already exists when the next line
        // reads it.
        host = Robolectric.buildActivity(AdHost.class, new Intent().putExtra("cID", cID).putExtra("channelType", "vod")).setup().get();
        // Assumes the player is the first fragment the activity added.
        player = (ApolloPlayer) host.getSupportFragmentManager().getFragments().get(0);
    }

    private static String adLog(String event) {
        // Asset_ID and AD_ID are fixed to channel 102's tag, so this path only matches that
        // channel; only Event changes between calls, and the device fields come from whatever
        // Build reports under Robolectric.
        return "/Data/ADLog.ashx?Display_Type=preroll&Asset_ID=102&AD_ID=7&OS=Android&OS_Version=" + Build.VERSION.RELEASE
                + "&Device_Vendor=" + Build.MANUFACTURER + "&Device_Type=" + Build.MODEL
                + "&Project=Bandott&AD_Vendor=standin&tag_id=7&Event=" + event;
    }

    /** Waits for the player's message to show; returns it. */
    private String shownMessage() throws InterruptedException {
        TextView message = host.findViewById(R.id.message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        return message.getText().toString();
    }

    private void touch() {
        // A single down event at the origin with no up is the whole touch; idling then runs
        // whatever the handler posted to the main looper.
        host.findViewById(R.id.root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.idle();
    }

    @Test
    public void thePrerollRunsFirstThenContentPlaysAndTheHostHearsTheAdClose() throws Exception {
        open("102");
        // The start log shows the ad is playing; the asserts after it check the tag lookup for
        // channel 102, the ad fetch carrying the OS version, and the request log.
        waitFor(() -> AdServer.requests.contains(adLog("start")));
        assertTrue(AdServer.requests.contains("/Data/GetAD.ashx?Platform=android&Project=Bandott&ContentType=vod&Content=102"));
        assertTrue(AdServer.requests.contains("/ads/preroll.xml?os=" + Build.VERSION.RELEASE
                + "&app=com.cybenex.kw4gtvapp&dnt=true&sdk=3.4&url=https://www.tvportal.example"));
        assertTrue(AdServer.requests.contains(adLog("request")));
        assertEquals(0, host.bufferings);
        assertEquals(0, host.adCloses);

        // Advancing the looper by the ad's 5 seconds ends the ad, after which content plays and
        // the host has heard exactly one close.
        shadowOf(Looper.getMainLooper()).idleFor(AD);
        waitFor(() -> player.isPlaying());
        assertEquals(1, host.adCloses);
    }

    @Test
    public void anEmptyOrUnavailableTagListLetsContentPlay() throws Exception {
        open("101");
        waitFor(() -> player.isPlaying());
        // Channel 104 has no tag list at all, yet its GetAD lookup is still made before content
        // plays.
        open("104");
        waitFor(() -> player.isPlaying());
        assertTrue(AdServer.requests.contains("/Data/GetAD.ashx?Platform=android&Project=Bandott&ContentType=vod&Content=104"));
    }

    @Test
    public void anAdRequestErrorShowsItsMessageThenLoadsTheContentForTheUserToStart() throws Exception {
        open("103");
        assertEquals(host.getString(R.string.ads_request_network_error), shownMessage());
        // After the error message, the close is still reported and the content loads but stays
        // paused for the user to start.
        waitFor(() -> host.adCloses == 1 && player.isLoaded());
        assertFalse(player.isPlaying());
    }

    @Test
    public void anAdThatFailsToPlayGivesWayToTheContentAndATouchAfterItIsHarmless() throws Exception {
        open("105");
        assertEquals(host.getString(R.string.ads_request_playing_ad_error), shownMessage());
        // This touch comes after the failed ad; content must still play, only one close may be
        // heard, and pause and play must still work afterwards.
        touch();
        waitFor(() -> player.isPlaying());
        assertEquals(1, host.adCloses);
        player.pause();
        player.play();
        assertTrue(player.isPlaying());
    }

    @Test
    public void offlineTheHostIsStillToldThePlayerIsReady() throws Exception {
        // Clearing the active network before open makes the device offline, so the message view
        // and a toast both show network_error.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("101");
        assertEquals(host.getString(R.string.network_error), shownMessage());
        waitFor(() -> ShadowToast.showedToast(host.getString(R.string.network_error)));
    }

    @Test
    public void touchingThePlayerDuringAnAdPausesAndResumesIt() throws Exception {
        open("102");
        waitFor(() -> AdServer.requests.contains(adLog("start")));
        touch();
        // The first touch pauses the ad, so twice its length passes with no close and no
        // buffering; the second touch resumes it, and one more ad length ends it.
        shadowOf(Looper.getMainLooper()).idleFor(AD.multipliedBy(2));
        assertEquals(0, host.bufferings);
        assertEquals(0, host.adCloses);
        touch();
        shadowOf(Looper.getMainLooper()).idleFor(AD);
        waitFor(() -> player.isPlaying());
        assertEquals(1, host.adCloses);
    }
}
