/*
 * Describes the playable tracks of one renderer as JSON, and applies a JSON track choice back to a
 * MappingTrackSelector as a selection override. setOverride stores the renderer index, its track
 * groups, a per-group adaptive flag and the selector's current override in fields, then sets
 * isInit. getTrackSelectionList and the three-argument setTrackSelection call it first. The
 * one-argument setTrackSelection only reads those fields, so it acts on whichever renderer was
 * stored last. A JSONException is caught: the list then comes back null, and a selection changes
 * nothing on the selector.
 */
package tv.cybenex.apollo;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSelectionHelper {

    /**
     * Single-track choices use the fixed factory; multi-track choices that are not adaptive use
     * the random factory.
     */
    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();
    private static final TrackSelection.Factory RANDOM_FACTORY = new RandomTrackSelection.Factory();
    /**
     * Stays false until setOverride has filled the renderer fields below, so callers can check it
     * before using the one-argument setTrackSelection.
     */
    public boolean isInit = false;

    private final MappingTrackSelector selector;
    private final TrackSelection.Factory adaptiveVideoTrackSelectionFactory;

    /**
     * These four fields are written only by setOverride and read by getTrackSelectionList and
     * setTrackSelection.
     */
    private int rendererIndex;
    private TrackGroupArray trackGroups;
    private boolean[] trackGroupsAdaptive;
    private SelectionOverride override;

    /**
     * @param selector The track selector.
     * @param adaptiveVideoTrackSelectionFactory A factory for creating selections that contain video
     *     tracks that are suitable for adaptive playbacks. Null if adaptive video selections aren't
     *     supported.
     */
    public TrackSelectionHelper(
            MappingTrackSelector selector, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
    }

    /**
     * A 1280 by 720 format gives "1280x720"; if either side is -1 the result is an empty string.
     */
    private static String buildResolutionString(final Format format) {
        // -1 marks an unknown width or height
        return format.width == -1 || format.height == -1
                ? ""
                : format.width + "x" + format.height;
    }

    private static String buildTrackName(final Format format) {
        // Only video tracks get a resolution name
        return MimeTypes.isVideo(format.sampleMimeType)
                ? buildResolutionString(format)
                : "unknown";
    }

    private void setOverride(final MappedTrackInfo mappedTrackInfo, final int rendererIndex) {

        this.rendererIndex = rendererIndex;
        trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        trackGroupsAdaptive = new boolean[trackGroups.length];
        // A group is adaptive only when an adaptive factory was given, the renderer reports
        // adaptive support and the group holds more than one track, so a single-track group is
        // never adaptive.
        for (int i = 0; i < trackGroups.length; i++) {
            // 0 means adaptive playback is not supported
            trackGroupsAdaptive[i] = adaptiveVideoTrackSelectionFactory != null
                    && mappedTrackInfo.getAdaptiveSupport(rendererIndex, i, false) != 0
                    && trackGroups.get(i).length > 1;
        }

        // This is null when the selector holds no override for these groups.
        override = selector.getSelectionOverride(rendererIndex, trackGroups);
        isInit = true;
    }

    /**
     * Returns an object with "adaptive", "tracks" and "autobitre" keys, or null when the renderer
     * has no handled track.
     */
    public JSONObject getTrackSelectionList(final MappedTrackInfo mappedTrackInfo, final int rendererIndex) {

        setOverride(mappedTrackInfo, rendererIndex);
        try {
            JSONObject trackSelectionList = new JSONObject();
            JSONArray trackSelectionTracks = new JSONArray();

            boolean haveSupportedTracks = false;
            boolean isAdaptive = false;
            int autobitre_count = 0;

            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                // The top-level flag is true if any one group is adaptive.
                isAdaptive |= trackGroupsAdaptive[groupIndex];
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    String trackName = buildTrackName(group.getFormat(trackIndex));
                    int trackFormatSupport = mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex);
                    // Tracks at other support levels are left out, but the kept entries carry
                    // their real group and track indices, so they can be passed back to
                    // setTrackSelection as they are.
                    if(trackFormatSupport == RendererCapabilities.FORMAT_HANDLED || trackFormatSupport == RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES){
                        // Marks the tracks that the selector's current override already selects.
                        boolean isCurrentbrateIndex = override != null && override.groupIndex == groupIndex && override.containsTrack(trackIndex);

                        JSONObject trackObj = new JSONObject();
                        trackObj.put("trackName", trackName);
                        trackObj.put("groupIndex", groupIndex);
                        trackObj.put("trackIndex", trackIndex);
                        trackObj.put("currentbrateIndex", isCurrentbrateIndex);
                        trackSelectionTracks.put(trackObj);
                        haveSupportedTracks = true;
                        if(isCurrentbrateIndex)
                            autobitre_count++;
                    }

                }
            }

            if (haveSupportedTracks) {
                trackSelectionList.put("adaptive", isAdaptive);
                trackSelectionList.put("tracks", trackSelectionTracks);
                // "autobitre" is false only when exactly one listed track is marked. With no
                // override the count is 0, giving true; an override of three tracks gives 3, also
                // true.
                if(autobitre_count > 1)
                    trackSelectionList.put("autobitre", true);
                else if(autobitre_count == 0)
                    trackSelectionList.put("autobitre", true);
                else
                    trackSelectionList.put("autobitre", false);
                return  trackSelectionList;
            }

        } catch (JSONException je) {
        }

        return null;
    }

    /**
     * Lists the given renderer first, so the selection is applied to its index and its current
     * groups.
     */
    public void setTrackSelection(final MappedTrackInfo mappedTrackInfo, final int rendererIndex, final JSONObject trackSelInfo) {

        setOverride(mappedTrackInfo, rendererIndex);
        setTrackSelection(trackSelInfo);
    }

    public void setTrackSelection(final JSONObject trackSelInfo) {

        try {
            // A missing "adaptive" or "tracks" key throws here, before any selector call, so
            // nothing is changed.
            boolean isAdaptive = trackSelInfo.getBoolean("adaptive");
            boolean isDisabled = true;

            JSONArray trackSelectionTracks = trackSelInfo.getJSONArray("tracks");
            // An empty array clears the override and leaves isDisabled true, so the renderer is
            // turned off.
            if (trackSelectionTracks.length() == 0) {
                override = null;
            } else if (trackSelectionTracks.length() == 1) {
                JSONObject trackObj = trackSelectionTracks.getJSONObject(0);
                override =  new SelectionOverride(FIXED_FACTORY, trackObj.getInt("groupIndex"), trackObj.getInt("trackIndex"));
                isDisabled = false;
            } else {
                // The group comes from the first entry only, while every entry adds its track
                // index. For example, entries (group 0, track 1) and (group 0, track 3) become
                // group 0 with tracks [1, 3].
                int[] trackIndices = new int[trackSelectionTracks.length()];
                for (int i = 0; i < trackIndices.length; i++) {
                    trackIndices[i] = trackSelectionTracks.getJSONObject(i).getInt("trackIndex");
                }
                // The "adaptive" flag of the request picks the stored adaptive factory; otherwise
                // the random factory is used.
                override = new SelectionOverride(
                        isAdaptive ? adaptiveVideoTrackSelectionFactory : RANDOM_FACTORY,
                        trackSelectionTracks.getJSONObject(0).getInt("groupIndex"),
                        trackIndices);
                isDisabled = false;
            }

            // Apply the selection to the renderer.
            selector.setRendererDisabled(rendererIndex, isDisabled);
            // The override is set against the trackGroups stored by setOverride, so those groups
            // must belong to the same renderer as rendererIndex.
            if(override != null)
                selector.setSelectionOverride(rendererIndex, trackGroups, override);
            else
                selector.clearSelectionOverrides(rendererIndex);

        } catch (JSONException je) {
        }
    }

}
