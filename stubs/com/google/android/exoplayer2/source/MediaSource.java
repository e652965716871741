package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.5's MediaSource, as the stand-in player uses it. */
public interface MediaSource {
    /** Reads what playback needs to start, off the main thread, and returns the video tracks. */
    TrackGroupArray prepareSource() throws IOException;

    /** Once prepared, the duration in milliseconds, or C.TIME_UNSET. */
    long getDurationMs();
}
