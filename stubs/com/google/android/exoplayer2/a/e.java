package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.b.d;
import com.google.android.exoplayer2.k_2;

/** Stand-in for ExoPlayer 2.5's AudioRendererEventListener (this build's name a.e). */
public interface e {
    void onAudioEnabled(d counters);

    void onAudioSessionId(int audioSessionId);

    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioInputFormatChanged(k_2 format);

    void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onAudioDisabled(d counters);
}
