package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.g.p;

/** Stand-in for ExoPlayer 2.5's TrackSelection (this build's name i.g), holding its Factory a_2. */
public interface g {

    /** Picks the track to play out of the given tracks of a group. */
    interface a_2 {
        int selectTrack(p group, int[] tracks);
    }
}
