package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer 2.5's MediaCodecUtil, holding its DecoderQueryException. The stand-in
 * player has no decoders, so none is thrown.
 */
public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
    }
}
