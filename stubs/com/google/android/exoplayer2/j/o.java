package com.google.android.exoplayer2.j;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2.5's DefaultHttpDataSourceFactory (this build's name j.o): an HTTP GET
 * with the user agent; a status of 400 or more fails the open.
 */
public final class o implements f.a_2 {
    private final String userAgent;

    public o(String userAgent, k listener) {
        this.userAgent = userAgent;
    }

    @Override
    public f createDataSource() {
        return uri -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setReadTimeout(8000);
            return connection.getInputStream();
        };
    }
}
