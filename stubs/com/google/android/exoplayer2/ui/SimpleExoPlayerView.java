package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2.5's SimpleExoPlayerView: a plain frame, as the stand-in player renders no
 * video. Its controller is a shown or hidden state; each change is told to the visibility listener.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean useController = true;
    private boolean controllerShown;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setUseController(boolean useController) {
        if (!useController) hideController();
        this.useController = useController;
    }

    /** The player to show; the stand-in shows nothing of it. */
    public void setPlayer(SimpleExoPlayer player) {
    }

    public void showController() {
        if (useController) setControllerShown(true);
    }

    public void hideController() {
        setControllerShown(false);
    }

    private void setControllerShown(boolean shown) {
        if (shown == controllerShown) return;
        controllerShown = shown;
        if (visibilityListener != null) visibilityListener.onVisibilityChange(shown ? VISIBLE : GONE);
    }
}
