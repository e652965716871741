package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.g.p;

import java.util.Random;

/** Stand-in for ExoPlayer 2.5's RandomTrackSelection (this build's name i.f), holding its Factory a_2. */
public final class f {

    /** Plays one of the given tracks picked at random. */
    public static final class a_2 implements g.a_2 {
        private final Random random = new Random();

        @Override
        public int selectTrack(p group, int[] tracks) {
            return tracks[random.nextInt(tracks.length)];
        }
    }
}
