package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.5's ConcatenatingMediaSource: its sources play as one, with the first
 * one's tracks and the sum of their durations.
 */
public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public TrackGroupArray prepareSource() throws IOException {
        TrackGroupArray groups = null;
        for (MediaSource source : sources) {
            TrackGroupArray sourceGroups = source.prepareSource();
            if (groups == null) groups = sourceGroups;
        }
        return groups;
    }

    @Override
    public long getDurationMs() {
        long duration = 0;
        for (MediaSource source : sources) {
            if (source.getDurationMs() == C.TIME_UNSET) return C.TIME_UNSET;
            duration += source.getDurationMs();
        }
        return duration;
    }
}
