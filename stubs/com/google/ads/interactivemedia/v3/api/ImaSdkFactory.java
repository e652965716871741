package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Stand-in for the IMA SDK's ImaSdkFactory. The ad service is not rebuilt: its ads loader fetches
 * the ad tag and its ads manager runs the ad's events without showing anything (StandInAdsLoader,
 * StandInAdsManager), so the display container is left empty.
 */
public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new StandInAdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return container -> {
        };
    }

    public AdsRequest createAdsRequest() {
        return new StandInAdsLoader.Request();
    }
}
