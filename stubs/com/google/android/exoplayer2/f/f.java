package com.google.android.exoplayer2.f;

/** Stand-in for ExoPlayer 2.5's MetadataRenderer (this build's name f.f), holding its Output a_2. */
public final class f {

    public interface a_2 {
        void onMetadata(com.google.android.exoplayer2.f.a_2 metadata);
    }
}
