package com.google.android.exoplayer2.e;

/**
 * Stand-in for ExoPlayer 2.5's MediaCodecRenderer (this build's name e.b), holding its
 * DecoderInitializationException a_2: a the MIME type, b whether a secure decoder was needed, c the
 * decoder's name. The stand-in player has no decoders, so none is thrown.
 */
public abstract class b {

    public static class a_2 extends Exception {
        public String a;
        public boolean b;
        public String c;
    }
}
