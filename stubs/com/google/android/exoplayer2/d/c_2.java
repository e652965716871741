package com.google.android.exoplayer2.d;

/** Stand-in for ExoPlayer 2.5's DefaultExtractorsFactory (this build's name d.c_2); the stand-in player extracts nothing. */
public final class c_2 {
}
