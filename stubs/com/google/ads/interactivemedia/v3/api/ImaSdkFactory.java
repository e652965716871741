package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Stand-in for the IMA SDK's ImaSdkFactory. It only lets the player compile: the ad service is not
 * rebuilt, and no ads loader, display container or request is made yet, so asking for one fails.
 */
public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        throw new UnsupportedOperationException("the IMA stand-in loads no ads");
    }

    public AdDisplayContainer createAdDisplayContainer() {
        throw new UnsupportedOperationException("the IMA stand-in shows no ads");
    }

    public AdsRequest createAdsRequest() {
        throw new UnsupportedOperationException("the IMA stand-in requests no ads");
    }
}
