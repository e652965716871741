package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer 2.5's DefaultBandwidthMeter (this build's name j.k); the stand-in measures nothing. */
public final class k {
}
