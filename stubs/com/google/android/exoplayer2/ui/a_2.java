package com.google.android.exoplayer2.ui;

/** Stand-in for ExoPlayer 2.5's PlaybackControlView (this build's name ui.a_2), holding its VisibilityListener c. */
public final class a_2 {
    private a_2() {
    }

    public interface c {
        void onVisibilityChange(int visibility);
    }
}
