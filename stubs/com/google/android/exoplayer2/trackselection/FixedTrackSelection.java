package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** Stand-in for ExoPlayer 2.5's FixedTrackSelection, holding its Factory. */
public final class FixedTrackSelection {

    /** Plays the first of the given tracks. */
    public static final class Factory implements TrackSelection.Factory {
        @Override
        public int selectTrack(TrackGroup group, int[] tracks) {
            return tracks[0];
        }
    }
}
