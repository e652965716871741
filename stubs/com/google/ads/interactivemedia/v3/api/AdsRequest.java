package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdsRequest. */
public interface AdsRequest {
    void setAdTagUrl(String adTagUrl);

    void setAdDisplayContainer(AdDisplayContainer container);
}
