package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IMA SDK's ads manager of one loaded ad, which it plays without showing it: init
 * runs LOADED; start runs STARTED and CONTENT_PAUSE_REQUESTED, then, once the ad has played for
 * AD_MILLIS, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED. pause holds the ad (PAUSED), resume
 * plays on (RESUMED), destroy ends the sequence. The ad's time runs with the main thread's clock and
 * the listeners hear on the main thread. An ad that can't be played runs CONTENT_PAUSE_REQUESTED on
 * start, then gives the error listeners a VIDEO_PLAY_ERROR, as the SDK does when the ad's media
 * can't be had.
 */
class StandInAdsManager implements AdsManager {
    static final long AD_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final boolean playable;
    private final Runnable end = () -> {
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    };
    private long left = AD_MILLIS;
    /** The uptime at which the ad last went on playing; -1 while it does not play. */
    private long since = -1;
    private boolean paused;

    StandInAdsManager(boolean playable) {
        this.playable = playable;
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void init() {
        handler.post(() -> fire(AdEvent.AdEventType.LOADED));
    }

    @Override
    public void start() {
        if (!playable) {
            AdError error = new AdError("PLAY", "VIDEO_PLAY_ERROR", "There was an error playing the video ad.");
            handler.post(() -> {
                fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
                for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(() -> error);
            });
            return;
        }
        play();
        handler.post(() -> {
            fire(AdEvent.AdEventType.STARTED);
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        });
    }

    @Override
    public void pause() {
        if (since < 0) return;
        handler.removeCallbacks(end);
        left -= SystemClock.uptimeMillis() - since;
        since = -1;
        paused = true;
        handler.post(() -> fire(AdEvent.AdEventType.PAUSED));
    }

    @Override
    public void resume() {
        if (!paused) return;
        paused = false;
        play();
        handler.post(() -> fire(AdEvent.AdEventType.RESUMED));
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        errorListeners.clear();
        since = -1;
        paused = false;
    }

    private void play() {
        since = SystemClock.uptimeMillis();
        handler.postDelayed(end, left);
    }

    private void fire(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : listeners) listener.onAdEvent(() -> type);
    }
}
