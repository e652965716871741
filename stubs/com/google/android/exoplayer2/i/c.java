package com.google.android.exoplayer2.i;

/** Stand-in for ExoPlayer 2.5's DefaultTrackSelector (this build's name i.c): plays with the adaptive factory it is given. */
public class c extends e {
    public c(g.a_2 adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }
}
