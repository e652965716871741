package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.g.p;

/** Stand-in for ExoPlayer 2.5's FixedTrackSelection (this build's name i.d), holding its Factory a_2. */
public final class d {

    /** Plays the first of the given tracks. */
    public static final class a_2 implements g.a_2 {
        @Override
        public int selectTrack(p group, int[] tracks) {
            return tracks[0];
        }
    }
}
