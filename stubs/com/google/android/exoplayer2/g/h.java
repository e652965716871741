package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.5's ExtractorMediaSource (this build's name g.h), for progressive media:
 * preparing opens the media, which has no tracks and no duration known to the stand-in.
 */
public final class h implements j {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public h(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
             Handler eventHandler, a_2 eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public q prepareSource() throws IOException {
        dataSourceFactory.createDataSource().open(uri).close();
        return new q();
    }

    @Override
    public long getDurationMs() {
        return TIME_UNSET;
    }

    public interface a_2 {
        void onLoadError(IOException error);
    }
}
