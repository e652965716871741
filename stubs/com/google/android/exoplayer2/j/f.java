package com.google.android.exoplayer2.j;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ExoPlayer 2.5's DataSource (this build's name j.f), holding its Factory a_2. */
public interface f {
    /** Opens the data at uri. */
    InputStream open(Uri uri) throws IOException;

    interface a_2 {
        f createDataSource();
    }
}
