package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2.5's SimpleExoPlayer. It decodes and renders nothing: prepare reads the
 * media source off the main thread while buffering (state 2), then maps the source's video tracks
 * through the track selector, reports the chosen track's size and is ready (state 3), or reports
 * the load's error as a source error. The position moves with the clock while ready and playing.
 * Listeners hear on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final MappingTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoRendererEventListener videoListener;
    private MediaSource source;
    private TrackGroupArray trackGroups;
    private Format videoFormat;
    private int state = STATE_IDLE;
    private int prepares;
    private int windowIndex;
    private boolean playWhenReady;
    private long position;
    private long since;
    private long duration = C.TIME_UNSET;
    private float volume = 1;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        trackSelector.init(this::selectTracks);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** No audio is rendered, so this listener hears nothing. */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    /** No metadata is read, so this output hears nothing. */
    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    /** Repeat mode; this player never reaches the end of its media, so there is nothing to repeat. */
    public void setRepeatMode(int repeatMode) {
    }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        this.source = source;
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        int prepare = ++prepares;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            try {
                TrackGroupArray groups = source.prepareSource();
                handler.post(() -> {
                    if (prepare == prepares) prepared(groups);
                });
            } catch (IOException | RuntimeException ex) {
                handler.post(() -> {
                    if (prepare == prepares) failed(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, ex));
                });
            }
        }).start();
    }

    private void prepared(TrackGroupArray groups) {
        duration = source.getDurationMs();
        trackGroups = groups;
        selectTracks();
        setState(STATE_READY);
    }

    private void failed(ExoPlaybackException error) {
        fold();
        state = STATE_IDLE;
        for (Player.EventListener listener : listeners) listener.onPlayerError(error);
    }

    /** Selects the video track again, as after a change of the track selector's overrides. */
    private void selectTracks() {
        if (trackGroups == null) return;
        Format format = trackSelector.selectTracks(trackGroups);
        for (Player.EventListener listener : listeners) listener.onTracksChanged(trackGroups, new TrackSelectionArray());
        if (format != null && format != videoFormat && format.width != -1 && videoListener != null) {
            videoListener.onVideoSizeChanged(format.width, format.height, 0, 1f);
        }
        videoFormat = format;
    }

    private void setState(int state) {
        fold();
        this.state = state;
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    /** Takes the time played so far into position. */
    private void fold() {
        position = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        fold();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        since = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) listener.onPositionDiscontinuity();
    }

    /** Release: pending loads are dropped and the listeners hear no more. */
    public void release() {
        fold();
        prepares++;
        state = STATE_IDLE;
        listeners.clear();
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        long played = state == 3 && playWhenReady ? SystemClock.elapsedRealtime() - since : 0;
        return duration == C.TIME_UNSET ? position + played : Math.min(position + played, duration);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
