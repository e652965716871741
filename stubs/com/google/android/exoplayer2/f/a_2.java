package com.google.android.exoplayer2.f;

/** Stand-in for ExoPlayer 2.5's Metadata (this build's name f.a_2); the stand-in player reads none. */
public final class a_2 {
}
