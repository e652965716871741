package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the IMA SDK's ads loader. requestAds fetches the request's ad tag URL off the main
 * thread; once the tag is had, the loaded listeners get a StandInAdsManager, else the error
 * listeners get an ADS_REQUEST_NETWORK_ERROR, on the main thread. Of the tag only its first
 * MediaFile is read (a relative URL is taken against the tag's): the ad can be played unless that
 * file can't be fetched.
 */
class StandInAdsLoader implements AdsLoader {
    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*([^<\\s]+)");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    /** An ads request: its ad tag URL; the stand-in shows nothing in the display container. */
    static class Request implements AdsRequest {
        private String adTagUrl;

        @Override
        public void setAdTagUrl(String adTagUrl) {
            this.adTagUrl = adTagUrl;
        }

        @Override
        public void setAdDisplayContainer(AdDisplayContainer container) {
        }
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void requestAds(AdsRequest request) {
        String adTagUrl = ((Request) request).adTagUrl;
        new Thread(() -> {
            try (InputStream tag = new URL(adTagUrl).openStream()) {
                Matcher media = MEDIA_FILE.matcher(new String(tag.readAllBytes(), StandardCharsets.UTF_8));
                AdsManager manager = new StandInAdsManager(!media.find() || fetches(new URL(new URL(adTagUrl), media.group(1))));
                handler.post(() -> {
                    for (AdsLoadedListener listener : loadedListeners) listener.onAdsManagerLoaded(() -> manager);
                });
            } catch (IOException | RuntimeException e) {
                AdError error = new AdError("ADS_REQUEST_NETWORK_ERROR", "The ad tag could not be fetched: " + e);
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(() -> error);
                });
            }
        }).start();
    }

    private static boolean fetches(URL url) {
        try (InputStream file = url.openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
