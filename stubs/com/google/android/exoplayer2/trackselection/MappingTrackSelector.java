package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for ExoPlayer 2.5's MappingTrackSelector, with one renderer, index 0, for video: it plays
 * a track of the first group with the default factory, or the one an override picks from its group
 * and tracks; a disabled renderer plays none. Changes of the override or of the renderer's state
 * make the player select again.
 */
public abstract class MappingTrackSelector {
    private final TrackSelection.Factory defaultFactory;
    private Runnable invalidationListener;
    private MappedTrackInfo mappedTrackInfo;
    private TrackGroupArray overrideGroups;
    private SelectionOverride override;
    private boolean disabled;

    protected MappingTrackSelector(TrackSelection.Factory defaultFactory) {
        this.defaultFactory = defaultFactory;
    }

    /** Called by the player: listener runs whenever the selection is to be made again. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Called by the player: maps the groups and returns the video format to play, or null. */
    public Format selectTracks(TrackGroupArray groups) {
        mappedTrackInfo = new MappedTrackInfo(groups);
        if (disabled || groups.length == 0) return null;
        SelectionOverride selection = getSelectionOverride(0, groups);
        if (selection == null) selection = new SelectionOverride(defaultFactory, 0, allTracks(groups.get(0)));
        TrackGroup group = groups.get(selection.groupIndex);
        return group.getFormat(selection.factory.selectTrack(group, selection.tracks));
    }

    private static int[] allTracks(TrackGroup group) {
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) tracks[i] = i;
        return tracks;
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return groups == overrideGroups ? override : null;
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        this.disabled = disabled;
        invalidate();
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrideGroups = groups;
        this.override = override;
        invalidate();
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        overrideGroups = null;
        override = null;
        invalidate();
    }

    private void invalidate() {
        if (invalidationListener != null) invalidationListener.run();
    }

    /** The video renderer's groups; every track is handled and may adapt. */
    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final TrackGroupArray groups;

        MappedTrackInfo(TrackGroupArray groups) {
            this.groups = groups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return groups;
        }

        /** Adaptive support: nonzero, the renderer switches between a group's tracks. */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            return 1;
        }

        /** Format support: handled. */
        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return RendererCapabilities.FORMAT_HANDLED;
        }

        /** Renderer support of a track type: video is playable when there are tracks; none of the rest has tracks. */
        public int getTrackTypeRendererSupport(int trackType) {
            return trackType == C.TRACK_TYPE_VIDEO && groups.length > 0 ? RENDERER_SUPPORT_PLAYABLE_TRACKS : RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) return true;
            }
            return false;
        }
    }
}
