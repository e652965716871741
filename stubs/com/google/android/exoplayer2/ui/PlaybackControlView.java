package com.google.android.exoplayer2.ui;

/** Stand-in for ExoPlayer 2.5's PlaybackControlView, holding its VisibilityListener. */
public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
