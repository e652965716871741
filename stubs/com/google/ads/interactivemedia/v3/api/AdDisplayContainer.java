package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/** Stand-in for the IMA SDK's AdDisplayContainer. */
public interface AdDisplayContainer {
    void setAdContainer(ViewGroup container);
}
