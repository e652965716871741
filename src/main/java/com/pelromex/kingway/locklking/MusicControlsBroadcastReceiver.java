package com.pelromex.kingway.locklking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.apache.cordova.CallbackContext;

/**
 * Hands the media controls, media keys and headset plugging to the page: each event answers the
 * callback of the last watchMediaKey once, with {"message": "music-controls-…"} (e.g.
 * music-controls-next, music-controls-headset-unplugged, music-controls-media-button-play-pause);
 * the page calls watchMediaKey again for the next one.
 */
public class MusicControlsBroadcastReceiver extends BroadcastReceiver {
    private CallbackContext cb;

    public MusicControlsBroadcastReceiver(kwAppPlugin plugin) {
    }

    public synchronized void setCallback(CallbackContext cb) {
        this.cb = cb;
    }

    /** Gives a waiting callback its last answer, music-controls-stop-listening. */
    public void stopListening() {
        send("music-controls-stop-listening");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            // the headset state kept from before registering, not a change
            return;
        }
        String message = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(message)) {
            message = intent.getIntExtra("state", -1) == 1 ? "music-controls-headset-plugged" : "music-controls-headset-unplugged";
        } else if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            // a media key, handed on by the system through mediaButtonPendingIntent
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            message += keyName(event.getKeyCode());
        }
        send(message);
    }

    private static String keyName(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY: return "-play";
            case KeyEvent.KEYCODE_MEDIA_PAUSE: return "-pause";
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: return "-play-pause";
            case KeyEvent.KEYCODE_MEDIA_NEXT: return "-next";
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: return "-previous";
            case KeyEvent.KEYCODE_MEDIA_STOP: return "-stop";
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: return "-fast-forward";
            case KeyEvent.KEYCODE_MEDIA_REWIND: return "-rewind";
            case KeyEvent.KEYCODE_HEADSETHOOK: return "-headset-hook";
            default: return "";
        }
    }

    private synchronized void send(String message) {
        if (cb != null) {
            cb.success("{\"message\": \"" + message + "\"}");
            cb = null;
        }
    }
}
