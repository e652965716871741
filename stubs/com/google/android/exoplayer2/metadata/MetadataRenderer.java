package com.google.android.exoplayer2.metadata;

/** Stand-in for ExoPlayer 2.5's MetadataRenderer, holding its Output. */
public final class MetadataRenderer {

    public interface Output {
        void onMetadata(Metadata metadata);
    }
}
