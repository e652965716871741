package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2.5's DefaultExtractorsFactory; the stand-in player extracts nothing. */
public final class DefaultExtractorsFactory {
}
