package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** Stand-in for ExoPlayer 2.5's TrackSelection, holding its Factory. */
public interface TrackSelection {

    /** Picks the track to play out of the given tracks of a group. */
    interface Factory {
        int selectTrack(TrackGroup group, int[] tracks);
    }
}
