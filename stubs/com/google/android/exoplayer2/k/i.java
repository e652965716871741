package com.google.android.exoplayer2.k;

/** Stand-in for ExoPlayer 2.5's MimeTypes (this build's name k.i). */
public final class i {
    private i() {
    }

    /** Whether mimeType is a video type. */
    public static boolean b(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
