package com.cybenex.kw4gtvapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import tv.cybenex.apollo.ApolloPlayer;
import tv.cybenex.apollo.PlayerActivity;

/**
 * The app's start: {@code mvn -q test -Dtest=StartApp -Dcalls=calls.txt}. Launches the app as a
 * device would (see AppDriver), then reads the calls file, one call a line,
 * {@code service action [JSON array of args]}, hands each to the app's PluginManager and prints
 * what reaches the page, each dialog the call leaves showing and the toast it shows, and each
 * analytics hit logged. When MyCordova's SendParasToPlay opens the
 * player, prints what it shows, then goes back and prints its result and what reaches the page.
 * -Dquiet=ms sets how long to wait for a call's late answers (default 1000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.start();
        long quiet = Long.getLong("quiet", 1000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 2 || call[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            ShadowLog.clear();
            ShadowToast.reset();
            int dialogs = ShadowDialog.getShownDialogs().size();
            for (String heard : app.exec(call[0], call[1], call.length > 2 ? call[2] : "[]", quiet)) {
                System.out.println("  " + heard);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
                if (!dialog.isShowing()) continue;
                StringBuilder texts = new StringBuilder("  dialog");
                for (View shown : AppDriver.shownLeaves(dialog.getWindow().getDecorView())) {
                    if (shown instanceof TextView && ((TextView) shown).length() > 0) texts.append(' ').append(((TextView) shown).getText());
                }
                System.out.println(texts);
            }
            if (ShadowToast.shownToastCount() > 0) System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
            for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
                System.out.println("  hit " + hit.msg);
            }
            PlayerActivity player = call[1].equals("SendParasToPlay") ? app.startedPlayer() : null;
            if (player != null) play(app, player, quiet);
        }
    }

    private static void play(AppDriver app, PlayerActivity player, long quiet) throws Exception {
        app.settle(quiet);
        ApolloPlayer fragment = (ApolloPlayer) player.getSupportFragmentManager().getFragments().get(0);
        TextView title = player.findViewById(R.id.top_name);
        TextView message = player.findViewById(R.id.message);
        System.out.println("  player " + (fragment.isPlaying() ? "playing" : fragment.isLoaded() ? "paused" : "not playing")
                + " \"" + title.getText() + "\" at " + fragment.getPosition() + " of " + fragment.getDuration() + " ms"
                + (message.getVisibility() == View.VISIBLE ? ", message \"" + message.getText() + "\"" : "")
                + (ShadowToast.shownToastCount() > 0 ? ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
        List<String> page = app.back(player, quiet);
        System.out.println("  back: result " + shadowOf(player).getResultCode() + ", lastView "
                + shadowOf(player).getResultIntent().getStringExtra("lastView"));
        for (String heard : page) {
            System.out.println("  " + heard);
        }
    }
}
