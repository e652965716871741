package com.google.android.exoplayer2.i;

/** Stand-in for ExoPlayer 2.5's TrackSelectionArray (this build's name i.h); listeners get it as a type only. */
public final class h {
}
