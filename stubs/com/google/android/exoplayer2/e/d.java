package com.google.android.exoplayer2.e;

/**
 * Stand-in for ExoPlayer 2.5's MediaCodecUtil (this build's name e.d), holding its
 * DecoderQueryException b. The stand-in player has no decoders, so none is thrown.
 */
public final class d {

    public static class b extends Exception {
    }
}
