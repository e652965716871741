/*
 * Holds fewer event types than the SDK's enum.
 */
package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdEvent. */
public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        LOADED, STARTED, CLICKED, TAPPED, SKIPPED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, PAUSED,
        RESUMED, ALL_ADS_COMPLETED
    }
}
