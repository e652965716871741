package com.google.android.exoplayer2.g;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.5's ConcatenatingMediaSource (this build's name g.f): its sources play as
 * one, with the first one's tracks and the sum of their durations.
 */
public final class f implements j {
    private final j[] sources;

    public f(j... sources) {
        this.sources = sources;
    }

    @Override
    public q prepareSource() throws IOException {
        q groups = null;
        for (j source : sources) {
            q sourceGroups = source.prepareSource();
            if (groups == null) groups = sourceGroups;
        }
        return groups;
    }

    @Override
    public long getDurationMs() {
        long duration = 0;
        for (j source : sources) {
            if (source.getDurationMs() == TIME_UNSET) return TIME_UNSET;
            duration += source.getDurationMs();
        }
        return duration;
    }
}
