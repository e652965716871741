package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.5's DataSpec; load listeners get it as a type only. */
public final class DataSpec {
}
