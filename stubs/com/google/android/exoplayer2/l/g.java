package com.google.android.exoplayer2.l;

import android.view.Surface;

import com.google.android.exoplayer2.b.d;
import com.google.android.exoplayer2.k_2;

/** Stand-in for ExoPlayer 2.5's VideoRendererEventListener (this build's name l.g). */
public interface g {
    void onVideoEnabled(d counters);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoInputFormatChanged(k_2 format);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);

    void onVideoDisabled(d counters);
}
