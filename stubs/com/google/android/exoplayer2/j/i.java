package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer 2.5's DataSpec (this build's name j.i); load listeners get it as a type only. */
public final class i {
}
