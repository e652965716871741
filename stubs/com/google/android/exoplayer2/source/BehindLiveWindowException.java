package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.5's BehindLiveWindowException; the stand-in sources throw none. */
public final class BehindLiveWindowException extends IOException {
}
