/*
 * Covers the player once MyCordova has opened it: open asks AppDriver.openPlayer to run
 * SendParasToPlay for a chosen cID and keeps the controller, its PlayerActivity and the
 * ApolloPlayer fragment for the rest of the test. Tests then call the fragment's transport and
 * volume methods or click its views, idling the main looper to let playback time pass, and check
 * positions, visibilities, drawables and window flags. The quality popup is read back from the
 * application's latest PopupWindow, one adapter row at a time. One test writes a playlist into a
 * temporary folder after a failed load so that retry succeeds.
 */
package tv.cybenex.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cybenex.kw4gtvapp.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenex.kw4gtvapp.AppDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The player as MyCordova opens it: PlayerActivity, the ApolloPlayer fragment and their views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class PlayerActivityTest {
    /**
     * %s takes the channel id; adInterval and adShowTime are both 0 here.
     */
    private static final String PARAMS = "[{\"title\":\"Demo\",\"cID\":\"%s\",\"channelType\":\"vod\",\"adInterval\":0,\"adShowTime\":0,\"userID\":\"u1\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private ApolloPlayer player;

    @Before
    public void startApp() throws Exception {
        app = AppDriver.start();
    }

    private void open(String cID) throws Exception {
        // The controller is kept so a test can take the activity through pause, stop, restart and
        // resume.
        controller = app.openPlayer(String.format(PARAMS, cID));
        activity = controller.get();
        player = (ApolloPlayer) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private void openPlaying() throws Exception {
        open("101");
        waitFor(() -> player.isPlaying());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int image(int id) {
        // Gives the resource id the ImageView's drawable was created from, so an icon can be
        // compared with an R.drawable value.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so it comes from a fresh view; every row
            // is assumed to be a TextView.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    @Test
    public void aChannelLoadsPlaysAndShowsItsTitle() throws Exception {
        openPlaying();
        TextView title = view(R.id.top_name);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Apollo Demo", title.getText().toString());
        // Channel 101 lasts 60 000 ms, which is the end the transport test runs into.
        assertEquals(60_000, player.getDuration());
    }

    @Test
    public void anUnknownChannelAndOfflineShowTheirMessages() throws Exception {
        open("999");
        // An unknown cID shows the channel_not_found toast and leaves the player unloaded.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.channel_not_found)));
        assertFalse(player.isLoaded());

        // Going offline before the second open makes the new player show network_error in its
        // message view.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("101");
        TextView message = view(R.id.message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_error), message.getText().toString());
        assertFalse(player.isLoaded());
    }

    @Test
    public void transportControlsMoveThePlayer() throws Exception {
        openPlaying();
        player.pause();
        assertFalse(player.isPlaying());
        player.toggle();
        assertTrue(player.isPlaying());
        player.toggle();
        assertFalse(player.isPlaying());
        player.play();
        assertTrue(player.isPlaying());
        player.seekTo(40_000);
        assertEquals(40_000, player.getPosition());
        // Rewind steps back 30 s, from 40 000 to 10 000, fast forward steps on 30 s back to 40
        // 000, and repeat returns to 0.
        player.rewind();
        assertEquals(10_000, player.getPosition());
        player.fastForward();
        assertEquals(40_000, player.getPosition());
        player.repeat();
        assertEquals(0, player.getPosition());

        player.seekTo(50_000);
        // From 50 000, a 30 s step stops at the 60 000 end; playback stops there and the backtrack
        // button shows.
        player.fastForward();
        assertEquals(60_000, player.getPosition());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.backtrack_button).getVisibility());
    }

    @Test
    public void volumeAndMute() throws Exception {
        openPlaying();
        player.setVolume(0.5f);
        assertEquals(0.5f, player.getVolume(), 0);
        // Muting sets volume 0 and shows the mute icon on both buttons; either button unmutes back
        // to 0.5, the volume it had before.
        view(R.id.volume_mute).performClick();
        assertEquals(0f, player.getVolume(), 0);
        assertEquals(R.drawable.mute, image(R.id.volume_mute));
        assertEquals(R.drawable.mute, image(R.id.volume_mute_easy));
        view(R.id.volume_mute_easy).performClick();
        assertEquals(0.5f, player.getVolume(), 0);
        assertEquals(R.drawable.volume, image(R.id.volume_mute));
    }

    @Test
    public void homeAndReturnKeepsThePlaybackTheMuteAndTheSmallTimeline() throws Exception {
        openPlaying();
        view(R.id.volume_mute).performClick();
        // 1.5 s of playback runs before the activity is paused, stopped, restarted and resumed, as
        // when the user leaves with Home and comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause().stop().restart().resume();
        app.settle(500);
        // After settle and 1.8 s more, playback must have resumed with the volume still at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(player.isPlaying());
        assertEquals(0f, player.getVolume(), 0);
        // the small timeline follows the new player alone, at each moment
        ApolloTimeline timeline = view(R.id.simple_timeline);
        for (int step = 0; step < 100; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Over 100 steps of 10 ms, the timeline must stay less than 1500 ms behind the
            // player's position; the message shows both values.
            assertTrue(timeline.position + " of " + player.getPosition(), player.getPosition() - timeline.position < 1500);
        }
    }

    @Test
    public void simpleUIMovesItsTimelineAndFullScreenTurnsLandscape() throws Exception {
        openPlaying();
        ApolloTimeline timeline = view(R.id.simple_timeline);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long moved = timeline.position;
        // After 3 s of idling the timeline must be at 2000 ms or more, and the time text shows
        // whole seconds of it, so 2500 ms reads 00:02.
        assertTrue(String.valueOf(moved), moved >= 2_000);
        assertEquals(60_000, timeline.duration);
        assertEquals(String.format("00:%02d", moved / 1000), ((TextView) view(R.id.simple_current_time_text)).getText().toString());
        assertEquals(R.drawable.zoom, image(R.id.minify_zoom));

        // Full screen swaps the icon to minify, asks for landscape, shows the full-screen timeline
        // and hides the simple controller.
        view(R.id.minify_zoom).performClick();
        assertEquals(R.drawable.minify, image(R.id.minify_zoom));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.apollo_fullscreen_timeline).getVisibility());
        assertEquals(View.GONE, view(R.id.simpleUI_controller).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While hidden, the simple timeline stays where it was for 2 s; once full screen is left,
        // it moves on past moved.
        assertEquals(moved, timeline.position);

        view(R.id.minify_zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.GONE, view(R.id.apollo_fullscreen_timeline).getVisibility());
        assertTrue(timeline.position > moved);
    }

    @Test
    public void leavingFullScreenGivesTheWindowBackItsFlags() throws Exception {
        openPlaying();
        // Flags are saved before full screen, because leaving must restore exactly this set and
        // not only clear FLAG_FULLSCREEN.
        int flags = activity.getWindow().getAttributes().flags;
        view(R.id.minify_zoom).performClick();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        view(R.id.minify_zoom).performClick();
        assertEquals(flags, activity.getWindow().getAttributes().flags);
    }

    @Test
    public void lockAndUnlock() throws Exception {
        openPlaying();
        // Locking shows the features overlay with the lock message and icon and hides the top bar;
        // unlocking undoes each of these.
        player.set_bg_Lock(true);
        assertEquals(View.VISIBLE, view(R.id.apollo_features_display).getVisibility());
        assertEquals(activity.getString(R.string.lock), ((TextView) view(R.id.features_bg_message)).getText().toString());
        assertEquals(R.drawable.lock, image(R.id.lock));
        assertEquals(View.GONE, view(R.id.apollo_top_bar).getVisibility());
        player.set_bg_Lock(false);
        assertEquals(View.GONE, view(R.id.apollo_features_display).getVisibility());
        assertEquals(R.drawable.unlocked, image(R.id.lock));
        assertEquals(View.VISIBLE, view(R.id.apollo_top_bar).getVisibility());
    }

    @Test
    public void theQualityPopupListsTheTracksAndAChoiceSetsTheOverride() throws Exception {
        openPlaying();
        view(R.id.bitrate).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        List<String> rows = rows(list);
        // Row 0 is the automatic choice, starred while chosen, with a last line naming the height
        // it plays (1080p); rows 1 to 3 list the tracks from shortest to tallest.
        assertTrue(rows.get(0), rows.get(0).startsWith("*") && rows.get(0).endsWith("\n1080p"));
        assertEquals(List.of("360p", "720p", "1080p"), rows.subList(1, 4));

        // Position 2 is 720p; the click closes the popup, and when it reopens the star has moved
        // from the automatic row to that track.
        list.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        view(R.id.bitrate).performClick();
        rows = rows((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertFalse(rows.get(0).startsWith("*"));
        assertEquals(List.of("360p", "*720p", "1080p"), rows.subList(1, 4));
    }

    @Test
    public void theAutomaticQualityPlaysTheTallestTrackAgainAfterAChoice() throws Exception {
        openPlaying();
        // 360p is chosen first, then six rounds go back to automatic, and each round the automatic
        // row must again name 1080p.
        view(R.id.bitrate).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        for (int round = 0; round < 6; round++) {
            view(R.id.bitrate).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
            view(R.id.bitrate).performClick();
            String auto = rows((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).get(0);
            assertTrue(auto, auto.startsWith("*") && auto.endsWith("\n1080p"));
        }
    }

    @Test
    public void retryAfterAnErrorLoadsAgain() throws Exception {
        openPlaying();
        File playlist = new File(folder.getRoot(), "late.m3u8");
        // The playlist file does not exist yet, so the load fails and the retry button shows.
        player.load(Uri.fromFile(playlist).toString());
        View retry = view(R.id.retry_button);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(player.isLoaded());

        // Two 10 s segments, so after retry the duration reads 20 000 ms.
        Files.writeString(playlist.toPath(), "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n");
        retry.performClick();
        waitFor(() -> player.isPlaying());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(20_000, player.getDuration());
        // a media playlist alone is a track of unknown size, listed without a height
        view(R.id.bitrate).performClick();
        // Two rows: the automatic row and the single track.
        assertEquals(2, ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getCount());
    }

    @Test
    public void backReturnsLastView() throws Exception {
        open("101");
        // Going back finishes with RESULT_OK and lastView set to the channel id, the value
        // MyCordova passes to the page as lastChannel.
        view(R.id.go_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("101", shadowOf(activity).getResultIntent().getStringExtra("lastView"));
    }

    @Test
    public void typelistAdapterShowsEachNameInItsRow() {
        List<Map<String, Object>> types = List.of(Map.of("fsNAME", "News"), Map.of("fsNAME", "Movies"));
        // Each map's fsNAME value becomes its row's text.
        TypelistAdapter adapter = new TypelistAdapter(RuntimeEnvironment.getApplication(), types);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        TextView name = row.findViewById(com.cybenex.kw4gtvapp.R.id.typelist_item);
        assertEquals("News", name.getText().toString());
        // Passing the first row back as convertView reuses it, so the same view returns and the
        // same TextView now shows the second name.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Movies", name.getText().toString());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void theSimpleUIShowsOnlyWiredControlsThatDoNotOverlap() throws Exception {
        openPlaying();
        assertEquals(View.GONE, view(R.id.apollo_fullscreen_timeline).getVisibility());
        List<View> shown = AppDriver.shownLeaves(view(R.id.apollo_control_frame));
        assertTrue(shown.contains(view(R.id.simple_timeline)) && shown.contains(view(R.id.minify_zoom)));
        for (View control : shown) {
            // Any shown ImageView must have a click listener, and every pair of distinct shown
            // controls must have visible rectangles that do not intersect.
            assertTrue(control + " unwired", !(control instanceof ImageView) || control.hasOnClickListeners());
            Rect bounds = new Rect();
            control.getGlobalVisibleRect(bounds);
            for (View other : shown) {
                Rect otherBounds = new Rect();
                other.getGlobalVisibleRect(otherBounds);
                assertTrue(control + " overlaps " + other, other == control || !Rect.intersects(bounds, otherBounds));
            }
        }
    }

    @Test
    public void menuButtonSwapsItsBackgroundOnFocusAndMovesFocusOnTheDpad() throws Exception {
        open("101");
        View zoom = view(R.id.minify_zoom);
        View volume = view(R.id.volume_mute);
        int focused = activity.getColor(R.color.apollo_focused);
        int unfocused = activity.getColor(R.color.apollo_unfocused);
        // The zoom click and the idle come before focus is requested, so the focus moves below are
        // checked in full screen.
        zoom.performClick();
        AppDriver.idle();
        assertTrue(zoom.requestFocus());
        assertEquals(focused, ((ColorDrawable) zoom.getBackground()).getColor());

        // Down from zoom lands on volume_mute, and the focused colour follows focus while zoom
        // goes back to unfocused; up returns to zoom, and right from backtrack also reaches
        // volume_mute.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(volume.isFocused());
        assertEquals(focused, ((ColorDrawable) volume.getBackground()).getColor());
        assertEquals(unfocused, ((ColorDrawable) zoom.getBackground()).getColor());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(zoom.isFocused());
        assertTrue(view(R.id.backtrack).requestFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(volume.isFocused());
    }
}
