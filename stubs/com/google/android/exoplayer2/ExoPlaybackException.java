package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's ExoPlaybackException: a source or a renderer error. */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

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
