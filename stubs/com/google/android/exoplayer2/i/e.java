package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.g.q;
import com.google.android.exoplayer2.k_2;

/**
 * Stand-in for ExoPlayer 2.5's MappingTrackSelector (this build's name i.e), with one renderer,
 * index 0, for video: it plays a track of the first group with the default factory, or the one an
 * override picks from its group and tracks; a disabled renderer plays none. Changes of the override
 * or of the renderer's state make the player select again.
 */
public abstract class e {
    private final g.a_2 defaultFactory;
    private Runnable invalidationListener;
    private a_2 mappedTrackInfo;
    private q overrideGroups;
    private b override;
    private boolean disabled;

    protected e(g.a_2 defaultFactory) {
        this.defaultFactory = defaultFactory;
    }

    /** Called by the player: listener runs whenever the selection is to be made again. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Called by the player: maps the groups and returns the video format to play, or null. */
    public k_2 selectTracks(q groups) {
        mappedTrackInfo = new a_2(groups);
        if (disabled || groups.b == 0) return null;
        b selection = b(0, groups);
        if (selection == null) selection = new b(defaultFactory, 0, allTracks(groups.a(0)));
        p group = groups.a(selection.b);
        return group.a(selection.factory.selectTrack(group, selection.tracks));
    }

    private static int[] allTracks(p group) {
        int[] tracks = new int[group.a];
        for (int i = 0; i < tracks.length; i++) tracks[i] = i;
        return tracks;
    }

    public final a_2 a() {
        return mappedTrackInfo;
    }

    public final b b(int rendererIndex, q groups) {
        return groups == overrideGroups ? override : null;
    }

    public final void b(int rendererIndex, boolean disabled) {
        this.disabled = disabled;
        invalidate();
    }

    public final void a(int rendererIndex, q groups, b override) {
        overrideGroups = groups;
        this.override = override;
        invalidate();
    }

    public final void a(int rendererIndex) {
        overrideGroups = null;
        override = null;
        invalidate();
    }

    private void invalidate() {
        if (invalidationListener != null) invalidationListener.run();
    }

    /** MappedTrackInfo: the video renderer's groups; every track is handled and may adapt. */
    public static final class a_2 {
        private final q groups;

        a_2(q groups) {
            this.groups = groups;
        }

        public q a(int rendererIndex) {
            return groups;
        }

        /** Adaptive support: nonzero, the renderer switches between a group's tracks. */
        public int a(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            return 1;
        }

        /** Format support: 4, handled. */
        public int a(int rendererIndex, int groupIndex, int trackIndex) {
            return 4;
        }

        /** Renderer support of a track type: video (2) is playable (3) when there are tracks; none of the rest has tracks (0). */
        public int c(int trackType) {
            return trackType == 2 && groups.b > 0 ? 3 : 0;
        }
    }

    /** SelectionOverride: b is the group's index. */
    public static final class b {
        public final g.a_2 factory;
        public final int b;
        public final int[] tracks;

        public b(g.a_2 factory, int groupIndex, int... tracks) {
            this.factory = factory;
            b = groupIndex;
            this.tracks = tracks;
        }

        public boolean a(int track) {
            for (int t : tracks) {
                if (t == track) return true;
            }
            return false;
        }
    }
}
