/*
 * Listens to ExoPlayer's audio, metadata, adaptive-source, extractor-source and video callbacks
 * for one player, but only video size changes do any work. onVideoSizeChanged stores the new width
 * and height and then passes them, tagged with player_id, to the
 * ApolloPlayer.OnFragmentInteractionListener given to the constructor. getWidth and getHeight
 * return the last stored size, or 0 before any size has been reported. Every other callback,
 * loading, DRM and error ones included, returns without acting.
 */
package tv.cybenex.apollo;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

class EventDetails implements AudioRendererEventListener, MetadataRenderer.Output, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener, VideoRendererEventListener {
    private static final String TAG = "EventListener";
    /**
     * Both stay 0 until the first onVideoSizeChanged call and then hold the latest reported size.
     */
    private int width, height;
    /**
     * Sent unchanged as the first argument of onApolloAdaptive, so the listener can tell which
     * player a size belongs to.
     */
    private final int player_id;

    /**
     * l must be non-null, because onVideoSizeChanged calls it without a check.
     */
    public EventDetails(int id, ApolloPlayer.OnFragmentInteractionListener l) {
        player_id = id; mListener = l;
    }

    public int getHeight() { return height; }
    public int getWidth() { return width; }

    private final ApolloPlayer.OnFragmentInteractionListener mListener;


    @Override
    public void onAudioEnabled(DecoderCounters c) {
    }

    @Override
    public void onAudioSessionId(int id) {
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onAudioInputFormatChanged(Format f) {
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onAudioDisabled(DecoderCounters c) {
    }

    @Override
    public void onMetadata(Metadata m) {
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                              int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                                int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
                                long bytesLoaded) {
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                               int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
                               long bytesLoaded) {
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                            int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
                            long bytesLoaded, IOException error, boolean wasCanceled) {
    }

    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData,
                                          long mediaTimeMs) {
    }

    /**
     * Extractor load errors end here, and nothing is passed on to mListener.
     */
    @Override
    public void onLoadError(IOException error) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters c) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format f) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    /**
     * Rotation and pixel aspect ratio are ignored; only the raw frame size is kept and forwarded.
     */
    @Override
    public void onVideoSizeChanged(int w, int h, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The fields are written before the listener runs, so a listener that calls getWidth or
        // getHeight already sees the new size, for example 1280 and 720 after a switch to a
        // 1280x720 stream.
        width = w;
        height = h;
        // report the new video size to the player's listener
        mListener.onApolloAdaptive(player_id, w, h);
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters c) {
    }

    public void onDrmKeysLoaded() {
    }

    public void onDrmSessionManagerError(Exception e) {
    }

    public void onDrmKeysRestored() {
    }

    public void onDrmKeysRemoved() {
    }
}
