package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdErrorEvent. */
public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
