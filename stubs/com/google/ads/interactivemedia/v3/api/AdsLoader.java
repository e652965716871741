/*
 * Declares fewer methods than the SDK's AdsLoader.
 */
package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdsLoader. */
public interface AdsLoader {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdsLoadedListener(AdsLoadedListener listener);

    void requestAds(AdsRequest request);

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
