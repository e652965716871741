package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.k_2;

/** Stand-in for ExoPlayer 2.5's TrackGroup. */
public final class TrackGroup {
    public final int length;
    private final k_2[] formats;

    public TrackGroup(k_2... formats) {
        this.formats = formats;
        length = formats.length;
    }

    public k_2 getFormat(int index) {
        return formats[index];
    }
}
