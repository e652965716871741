package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer 2.5's AdaptiveTrackSelection, holding its Factory. */
public final class AdaptiveTrackSelection {

    /** Plays the tallest of the given tracks: the stand-in measures no bandwidth and loads no segments. */
    public static final class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }

        @Override
        public int selectTrack(TrackGroup group, int[] tracks) {
            int best = tracks[0];
            for (int track : tracks) {
                if (group.getFormat(track).height > group.getFormat(best).height) best = track;
            }
            return best;
        }
    }
}
