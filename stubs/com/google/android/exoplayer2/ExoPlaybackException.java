package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.5's ExoPlaybackException: the type is 0 for a source error, 1 for a
 * renderer error.
 */
public final class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    /** The source's exception. */
    public Throwable getSourceException() {
        return getCause();
    }

    /** The renderer's exception. */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
