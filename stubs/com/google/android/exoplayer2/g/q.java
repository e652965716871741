package com.google.android.exoplayer2.g;

/** Stand-in for ExoPlayer 2.5's TrackGroupArray (this build's name g.q): b is the number of groups. */
public final class q {
    public final int b;
    private final p[] groups;

    public q(p... groups) {
        this.groups = groups;
        b = groups.length;
    }

    public p a(int index) {
        return groups[index];
    }
}
