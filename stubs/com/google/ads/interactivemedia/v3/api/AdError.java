package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdError. */
public class AdError extends Exception {
}
