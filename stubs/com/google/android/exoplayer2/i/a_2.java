package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer 2.5's AdaptiveTrackSelection (this build's name i.a_2), holding its Factory a_3. */
public final class a_2 {

    /** Plays the tallest of the given tracks: the stand-in measures no bandwidth and loads no segments. */
    public static final class a_3 implements g.a_2 {
        public a_3(DefaultBandwidthMeter bandwidthMeter) {
        }

        @Override
        public int selectTrack(p group, int[] tracks) {
            int best = tracks[0];
            for (int track : tracks) {
                if (group.a(track).k > group.a(best).k) best = track;
            }
            return best;
        }
    }
}
