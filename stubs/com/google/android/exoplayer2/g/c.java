package com.google.android.exoplayer2.g;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.5's BehindLiveWindowException (this build's name g.c); the stand-in sources throw none. */
public final class c extends IOException {
}
