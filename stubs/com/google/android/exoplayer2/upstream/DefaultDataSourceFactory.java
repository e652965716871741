package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.FileInputStream;

/** Stand-in for ExoPlayer 2.5's DefaultDataSourceFactory: local files, else the base factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Only file uris open locally; ExoPlayer also opens asset and content ones.
        return uri -> "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : baseDataSourceFactory.createDataSource().open(uri);
    }
}
