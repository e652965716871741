package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's Format: width and height are -1 when unknown. */
public final class Format {
    public final String sampleMimeType;
    public final int width;
    public final int height;

    public Format(String sampleMimeType, int width, int height) {
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
    }
}
