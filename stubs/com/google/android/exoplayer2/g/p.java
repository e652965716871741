package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.k_2;

/** Stand-in for ExoPlayer 2.5's TrackGroup (this build's name g.p): a is the number of tracks. */
public final class p {
    public final int a;
    private final k_2[] formats;

    public p(k_2... formats) {
        this.formats = formats;
        a = formats.length;
    }

    public k_2 a(int index) {
        return formats[index];
    }
}
