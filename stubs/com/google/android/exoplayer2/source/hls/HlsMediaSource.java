package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer 2.5's HlsMediaSource. Preparing reads the playlist: a master playlist's
 * variants, each with its RESOLUTION, are one group of video tracks and the first variant's media
 * playlist gives the duration (the sum of its segments); a media playlist alone is one video track
 * of unknown size. Segments are not fetched.
 */
public final class HlsMediaSource implements MediaSource {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern SEGMENT = Pattern.compile("#EXTINF:([\\d.]+)");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private long durationMs = C.TIME_UNSET;

    /**
     * The event handler and listener are ignored here, so no load events are reported, unlike
     * ExoPlayer, which posts them to the listener on the handler.
     */
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public TrackGroupArray prepareSource() throws IOException {
        String playlist = read(uri);
        List<Format> variants = new ArrayList<>();
        String media = null;
        String[] lines = playlist.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("#EXT-X-STREAM-INF:")) continue;
            Matcher size = RESOLUTION.matcher(lines[i]);
            boolean known = size.find();
            // Each variant gets the fixed MIME type video/avc whatever its CODECS attribute, where
            // ExoPlayer derives the type from the codecs.
            variants.add(new Format("video/avc", known ? Integer.parseInt(size.group(1)) : -1,
                    known ? Integer.parseInt(size.group(2)) : -1));
            if (media == null) media = lines[i + 1].trim();
        }
        if (variants.isEmpty()) {
            variants.add(new Format("video/avc", -1, -1));
        } else {
            playlist = read(Uri.parse(URI.create(uri.toString()).resolve(media).toString()));
        }
        double seconds = 0;
        for (Matcher segment = SEGMENT.matcher(playlist); segment.find(); ) {
            seconds += Double.parseDouble(segment.group(1));
        }
        durationMs = (long) (seconds * 1000);
        return new TrackGroupArray(new TrackGroup(variants.toArray(new Format[0])));
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    private String read(Uri uri) throws IOException {
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
