/*
 * Declares fewer methods than the SDK's AdsManager.
 */
package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdsManager. */
public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();
}
