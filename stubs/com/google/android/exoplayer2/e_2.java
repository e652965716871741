package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.5's ExoPlaybackException (this build's name e_2): field a is the type,
 * 0 for a source error, 1 for a renderer error.
 */
public final class e_2 extends Exception {
    public final int a;

    public e_2(int type, Exception cause) {
        super(cause);
        a = type;
    }

    /** The source's exception. */
    public Throwable a() {
        return getCause();
    }

    /** The renderer's exception. */
    public Exception b() {
        return (Exception) getCause();
    }
}
