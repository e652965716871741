package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's C, holding the constant the stand-ins and the player use. */
public final class C {
    /** An unknown time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
