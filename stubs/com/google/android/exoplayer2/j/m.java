package com.google.android.exoplayer2.j;

import android.content.Context;

import java.io.FileInputStream;

/** Stand-in for ExoPlayer 2.5's DefaultDataSourceFactory (this build's name j.m): local files, else the base factory. */
public final class m implements f.a_2 {
    private final f.a_2 baseDataSourceFactory;

    public m(Context context, k listener, f.a_2 baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public f createDataSource() {
        return uri -> "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : baseDataSourceFactory.createDataSource().open(uri);
    }
}
