package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdError: a load error with its code, both shown by toString as the SDK does. */
public class AdError extends Exception {
    private final String errorCode;

    public AdError(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "AdError [errorType: LOAD, errorCode: " + errorCode + ", message: " + getMessage() + "]";
    }
}
