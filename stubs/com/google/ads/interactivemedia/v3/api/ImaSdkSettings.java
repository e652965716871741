package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's ImaSdkSettings; the stand-in shows no ad UI, so the language is not kept. */
public class ImaSdkSettings {
    public void setLanguage(String language) {
    }
}
