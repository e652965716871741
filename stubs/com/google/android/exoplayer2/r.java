package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Stand-in for ExoPlayer 2.5's Player (this build's name r), holding its event listener a_2. */
public interface r {

    /** The player's events; playback states are 1 idle, 2 buffering, 3 ready, 4 ended. */
    interface a_2 {
        void onTimelineChanged(x timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(e_2 error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(q playbackParameters);
    }
}
