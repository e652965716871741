package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's Timeline; the stand-in player reports none. */
public abstract class Timeline {
}
