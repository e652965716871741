package com.google.android.exoplayer2.metadata;

/** Stand-in for ExoPlayer 2.5's Metadata; the stand-in player reads none. */
public final class Metadata {
}
