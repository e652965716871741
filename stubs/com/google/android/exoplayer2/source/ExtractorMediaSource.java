package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.5's ExtractorMediaSource, for progressive media: preparing opens the
 * media, which has no tracks and no duration known to the stand-in.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public TrackGroupArray prepareSource() throws IOException {
        dataSourceFactory.createDataSource().open(uri).close();
        return new TrackGroupArray();
    }

    @Override
    public long getDurationMs() {
        return C.TIME_UNSET;
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}
