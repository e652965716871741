package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.5's DefaultTrackSelector: plays with the adaptive factory it is given. */
public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }
}
