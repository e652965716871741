package com.google.android.exoplayer2.decoder;

/** Stand-in for ExoPlayer 2.5's DecoderCounters; the stand-in player decodes nothing. */
public final class DecoderCounters {
}
