package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's PlaybackParameters; the stand-in player keeps none. */
public final class PlaybackParameters {
}
