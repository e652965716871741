package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Stand-in for ExoPlayer 2.5's ExoPlayerFactory (this build's name g_2). */
public final class g_2 {
    private g_2() {
    }

    /** A new player that selects its tracks with trackSelector. */
    public static w a(Context context, MappingTrackSelector trackSelector) {
        return new w(trackSelector);
    }
}
