/*
 * A fixed-length, indexed array of track groups.
 */
package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.5's TrackGroupArray. */
public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
