package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.5's RendererCapabilities, holding the format support levels the player reads. */
public interface RendererCapabilities {
    int FORMAT_HANDLED = 4;
    int FORMAT_EXCEEDS_CAPABILITIES = 3;
}
