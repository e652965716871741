package com.google.android.exoplayer2.b;

/** Stand-in for ExoPlayer 2.5's DecoderCounters (this build's name b.d); the stand-in player decodes nothing. */
public final class d {
}
