package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer 2.5's MimeTypes. */
public final class MimeTypes {
    private MimeTypes() {
    }

    /** Whether mimeType is a video type. */
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
