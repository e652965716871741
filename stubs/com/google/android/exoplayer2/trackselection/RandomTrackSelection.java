package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Random;

/** Stand-in for ExoPlayer 2.5's RandomTrackSelection, holding its Factory. */
public final class RandomTrackSelection {

    /** Plays one of the given tracks picked at random. */
    public static final class Factory implements TrackSelection.Factory {
        private final Random random = new Random();

        @Override
        public int selectTrack(TrackGroup group, int[] tracks) {
            return tracks[random.nextInt(tracks.length)];
        }
    }
}
