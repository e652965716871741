package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2.5's MediaCodecRenderer, holding its DecoderInitializationException. The
 * stand-in player has no decoders, so none is thrown.
 */
public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {
        public String mimeType;
        public boolean secureDecoderRequired;
        public String decoderName;
    }
}
