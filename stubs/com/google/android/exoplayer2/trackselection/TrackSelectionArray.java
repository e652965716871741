package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.5's TrackSelectionArray; listeners get it as a type only. */
public final class TrackSelectionArray {
}
