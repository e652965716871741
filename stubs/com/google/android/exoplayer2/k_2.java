package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.5's Format (this build's name k_2): f is the sample MIME type, j the
 * width and k the height, -1 when unknown.
 */
public final class k_2 {
    public final String f;
    public final int j;
    public final int k;

    public k_2(String sampleMimeType, int width, int height) {
        f = sampleMimeType;
        j = width;
        k = height;
    }
}
