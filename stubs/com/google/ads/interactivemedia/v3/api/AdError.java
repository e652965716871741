package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdError: a load or play error with its code, shown by toString as the SDK does. */
public class AdError extends Exception {
    private final String errorType;
    private final String errorCode;

    public AdError(String errorCode, String message) {
        this("LOAD", errorCode, message);
    }

    public AdError(String errorType, String errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "AdError [errorType: " + errorType + ", errorCode: " + errorCode + ", message: " + getMessage() + "]";
    }
}
