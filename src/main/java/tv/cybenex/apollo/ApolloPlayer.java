/*
 * Hosts an ExoPlayer SimpleExoPlayer inside a support Fragment, with its own control overlays, a
 * simple/full-screen switch, a control lock, and IMA preroll ads chosen from a tag list fetched
 * from an ad server. The host sets content options through init before the view is built, then
 * calls load. By then onActivityCreated has started the tag fetch, whose answer arrives in
 * dataTaskFinkshed. load creates the player and either prepares content at once, or holds it and
 * walks the tag list one tag at a time through adLoad, playAd and playNextAd until resumeContent
 * prepares and plays the content. playerStatus, adIndex, ad_preload and ad_url_array are the
 * shared state that the lifecycle methods, ad callbacks and player callbacks read to decide
 * whether the player or the ads manager is acted on. Player events and ad closing reach the host
 * activity through OnFragmentInteractionListener, each call tagged with player_id.
 */
package tv.cybenex.apollo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the player's event listener in initializePlayer and as the controller visibility
 * listener in onActivityCreated.
 */
public class ApolloPlayer extends Fragment implements Player.EventListener, PlaybackControlView.VisibilityListener {
    /**
     * One per player: built in initializePlayer with the id and listener, handed to the player's
     * debug and metadata outputs and to each media source, and dropped in releasePlayer. The
     * quality menu reads its current height.
     */
    private EventDetails eventDetails;
    /**
     * Built in onAttach and shared with tagHelper.
     */
    protected NetworkManager networkManager;

    //ui component
    private SimpleExoPlayerView simpleExoPlayerView;
    private ProgressBar loadingProgress;
    private LinearLayout controlFunctions;

    private OnFragmentInteractionListener mListener;
    /**
     * player, trackSelector and trackSelectionHelper are created together in initializePlayer and
     * nulled together in releasePlayer, so the quality methods work only while a player exists.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    /**
     * Built once in onActivityCreated; buildMediaSource needs it, so no source can be built before
     * then.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private View mView;
    private Resources resources;
    private Context mContext;
    /**
     * The last list given to load, kept so onResume and retry can reload it.
     */
    private Uri[] mediaList;
    /**
     * Set by onPlayerError and cleared when loadMediaSource prepares a source or a state change
     * arrives while loaded. It drives the retry button and decides whether onPositionDiscontinuity
     * saves the position.
     */
    private boolean inErrorState;
    /**
     * Kept by reference so onTracksChanged warns once per new track set.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Where to resume: a window index and a content position in ms, with -1 for the window meaning
     * there is nothing to resume.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Sent as the content id in the tag request and as Asset_ID in ad logs.
     */
    public String content_id;
    /**
     * Set by init. The value live hides the replay controls and changes the timeline layout, and
     * the value is sent with the tag request.
     */
    private String content_type;
    /**
     * Echoed in every listener call so a host with several players can tell them apart.
     */
    private int player_id = 0;
    private boolean show_timeline = false;//for timeline
    /**
     * playWhenReady for content that loads without a preroll first; releasePlayer copies the
     * player's current playWhenReady back into it.
     */
    private boolean auto_play = false;
    private int auto_repeat = 0;//0:no repeat / 1:repeat one / 2 :repeat all  /other:no_repeat
    /**
     * When false, no tag list is fetched, and load, READY and playNextAd skip the ad sequence.
     */
    public boolean show_ad = true;
    private int switch_height;
    /**
     * True in full-screen mode. It chooses the zoom or minify icon, whether the timeline timer
     * runs, and which controls unlocking restores.
     */
    private boolean show_full_screen = false;
    private int org_uiOptions;
    private int org_windowFlags;
    /**
     * When true, check_client_package accepts only the package names in R.array.packages.
     */
    private boolean lock_package = false;
    private String current_package;
    private String project = null;
    private String vendor = null;
    private String tag_id = null;
    private AudioManager mAudioManager;
    private String agentName = "ApolloPlayer";
    private String projectName = "Bandott";
    /**
     * The ad server's tag list and log; the system properties apollo.adResource and apollo.adLogURL
     * point them elsewhere.
     */
    private String adResource = System.getProperty("apollo.adResource", "https://ads.example/Data/GetAD.ashx");
    private String adLogURL = System.getProperty("apollo.adLogURL", "https://ads.example/Data/ADLog.ashx");
    private String ADLog_data;

    /**
     * Parsed tag list. It is null before it arrives, after a bad answer, and after onPause or
     * onStop, which makes retry fetch it again.
     */
    private JSONArray ad_url_array;
    private GetADDataTask dataTask;
    private GetADLogTask getadlogtask;

    private PopupWindow InfoPopupWindow;
    private PopupWindow bitRatePopupWindow;
    /**
     * Rewrites each tag URL before it is requested and supplies the OS version for ad logs.
     */
    private TagHelper tagHelper;
    /**
     * Timeline timer for the simple UI, created with the player and stopped before the player is
     * released.
     */
    private ApolloTimer timeline;
    /**
     * Static, so it holds for every instance. When false, initUI hides the feature panel and
     * control row, and the built-in controller is used only with a timeline.
     */
    private static boolean default_theme = false;
    /**
     * Result of the package check in onAttach; initializePlayer creates no player while it is
     * false.
     */
    boolean isVerified = false;
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;

    private AdsManager mAdsManager;
    private AdDisplayContainer mAdDisplayContainer;
    /**
     * Whether the ad is currently playing, kept current by the PAUSED and RESUMED events. A touch
     * during an ad pauses it when true and resumes it when false.
     */
    private boolean mIsAdPlaying;
    /**
     * Root view that receives the ad touch toggle while content is paused for an ad.
     */
    private View mPlayPauseToggle;
    /**
     * Static, so all instances share one bandwidth estimate, used by adaptive track selection and
     * by both data source factories.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private ArrayList<ImageView> playButton = new ArrayList<>();
    private ArrayList<ImageView> pauseButton = new ArrayList<>();
    private int playerStatus = -2;//-2:released, -1:not ready, 0:paused, 1:playing
    /**
     * Volume saved when muting; -1 means not muted.
     */
    private float volume_temp = -1;
    /**
     * Play state recorded in onPause and restored in onResume.
     */
    private boolean isPlayingWhenPause = false;
    /**
     * Index of the tag being tried in ad_url_array, or -1 when no ad sequence runs. When it is not
     * -1, onPause, onResume and onStop act on the ads manager instead of the player.
     */
    private int adIndex = -1;
    /**
     * Set by a network ad error; while it is true, resumeContent prepares content but does not
     * start it.
     */
    private Boolean have_adblock = false;
    /**
     * True once the preroll has finished, failed or been skipped. From then on load and READY go
     * straight to content, and initializePlayer may announce ready.
     */
    private boolean ad_preload = false;
    private int bottom_timeline_margin = 5;
    /**
     * set_bg_Lock(true) sets it to false.
     */
    private boolean controls_unlocked = true;

    /**
     * Runs before onActivityCreated, so the listener, network helpers and package check are in
     * place before any view work or tag fetch. If the context is not an
     * OnFragmentInteractionListener, the cast throws ClassCastException, a RuntimeException, which
     * is rethrown with a message naming the missing interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        networkManager = new NetworkManager(mContext);
        tagHelper = new TagHelper(context, networkManager);
        isVerified = check_client_package(mContext);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (RuntimeException e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Order matters here. The data source factory must exist before any media source is built, and
     * the spinner shows until READY, an ad start or an error hides it. The tag fetch starts before
     * initUI so the list can arrive while the host is still calling load. The built-in controller
     * is used only under the default theme or when a timeline is shown.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
        mediaDataSourceFactory = buildDataSourceFactory();
        simpleExoPlayerView = mView.findViewById(R.id.player_view);
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.setUseController(default_theme || show_timeline);
        loadingProgress = mView.findViewById(R.id.loading);
        loadingStart();
        controlFunctions = mView.findViewById(R.id.control_functions);
        requestAdTags();
        initUI();
    }

    /**
     * Returns true whenever lock_package is false. When lock_package is true, the result is true
     * only if the app's package name equals an entry of R.array.packages. With an empty array the
     * loop never runs and isVerified keeps its earlier value, false on first attach.
     */
    private boolean check_client_package(Context mContext) {
        resources = getResources();
        String packages[] = resources.getStringArray(R.array.packages);
        current_package = mContext.getPackageName();
        if (lock_package) {
            for (int i = 0; i < packages.length; i++) {
                if (packages[i].equals(current_package)) {
                    isVerified = true;
                    break;
                } else {
                    isVerified = false;
                }
            }
        } else {
            isVerified = true;
        }
        return isVerified;
    }

    /**
     * Wires the click handlers and picks which control blocks show for each combination of
     * default_theme and show_timeline. It reads content_type, so init must have run first. Any
     * exception, a missing view included, ends the wiring at that point without a message, and the
     * handlers after it stay unset.
     */
    private void initUI() {
        try {
            // Saved before any immersive switch, so switchImmersive can restore them.
            org_uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            org_windowFlags = getActivity().getWindow().getAttributes().flags;
            LinearLayout live_timeline = mView.findViewById(R.id.live_timeline);
            LinearLayout show_timeline_layout = mView.findViewById(R.id.show_timeline);
            ImageView go_back = mView.findViewById(R.id.go_back);
            ImageView bitrate = mView.findViewById(R.id.bitrate);
            ImageView lock = mView.findViewById(R.id.lock);
            ImageView info = mView.findViewById(R.id.info);
            info.setVisibility(View.GONE);
            ImageView features_bg = mView.findViewById(R.id.features_bg);
            ImageView features_bg_lock = mView.findViewById(R.id.features_bg_lock);
            ImageView volume_mute = mView.findViewById(R.id.volume_mute);
            ImageView volume_mute_easy = mView.findViewById(R.id.volume_mute_easy);
            ImageView minify_zoom = mView.findViewById(R.id.minify_zoom);
            minify_zoom.requestFocus();
            ImageView company_logo = mView.findViewById(R.id.company_logo);
            ImageView backtrack = mView.findViewById(R.id.backtrack);
            ImageView easy_play = mView.findViewById(R.id.easy_play);
            ImageView easy_pause = mView.findViewById(R.id.easy_pause);
            ImageView easy_next = mView.findViewById(R.id.easy_next);
            ImageView easy_prv = mView.findViewById(R.id.easy_prv);

            ImageButton backtrack_button = mView.findViewById(R.id.backtrack_button);

            // The host hears the back press with this player's id; a listener already cleared by
            // onDetach is ignored.
            go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mListener.onApolloBackDown(player_id);
                    } catch (NullPointerException ne) {
                    }
                }
            });
            // Quality choices exist only after a source is loaded, since getQuality needs the
            // current mapped track info.
            bitrate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playerStatus > -1) {
                        showQualityWindow(view);
                    }
                }
            });
            // Because volume_temp of -1 means not muted, the same button both mutes and unmutes;
            // volume_mute_easy below works the same way.
            volume_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (volume_temp == -1) {
                        setMute(true);
                    } else {
                        setMute(false);
                    }
                }
            });
            volume_mute_easy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (volume_temp == -1) {
                        setMute(true);
                    } else {
                        setMute(false);
                    }
                }
            });
            // Acts as a toggle. In full screen show_full_screen is true, so setSimpleUI(true)
            // returns to the simple UI; otherwise it passes false and goes full screen.
            minify_zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSimpleUI(show_full_screen);
                }
            });
            // Opens a fixed web page through ACTION_VIEW, handled by whichever app takes that
            // intent.
            company_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://www.vendor.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // Replay after the end: hides itself, clears any control lock, seeks to the start of
            // the first window and plays.
            backtrack_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backtrack_button.setVisibility(View.GONE);
                    set_bg_Lock(false);
                    player.seekTo(0L);
                    play();
                }
            });
            // Without the default theme, the feature panel and control row are hidden. With no
            // timeline, both control frames go too, leaving only the video.
            if (!default_theme) {
                LinearLayout bottom_space = mView.findViewById(R.id.bottom_space);
                FrameLayout apollo_features_display = mView.findViewById(R.id.apollo_features_display);
                bottom_space.setVisibility(View.GONE);
                apollo_features_display.setVisibility(View.GONE);
                controlFunctions.setVisibility(View.GONE);
                if (!show_timeline) {
                    FrameLayout apollo_control_frame = mView.findViewById(R.id.apollo_control_frame);
                    FrameLayout simplefullscreenTimeline = mView.findViewById(R.id.simpleUI_controller);
                    apollo_control_frame.setVisibility(View.GONE);
                    simplefullscreenTimeline.setVisibility(View.GONE);
                } else {
                    // Timeline-only layout: the top bar, the play/pause blocks and the live strip
                    // are hidden, and the show timeline strip gets start and end margins of 20 and
                    // 60 pixels.
                    RelativeLayout apollo_top_bar = mView.findViewById(R.id.apollo_top_bar);
                    RelativeLayout default_play_pause_block = mView.findViewById(R.id.default_play_pause_block);
                    LinearLayout fullscreen_timeline_button = mView.findViewById(R.id.fullscreen_timeline_button);
                    RelativeLayout play_pause_layout = mView.findViewById(R.id.play_pause_layout);
                    LinearLayout apollo_fullscreen_timeline = mView.findViewById(R.id.apollo_fullscreen_timeline);

                    apollo_top_bar.setVisibility(View.GONE);
                    default_play_pause_block.setVisibility(View.GONE);
                    show_timeline_layout.setVisibility(View.VISIBLE);
                    fullscreen_timeline_button.setVisibility(View.GONE);
                    live_timeline.setVisibility(View.GONE);
                    play_pause_layout.setVisibility(View.GONE);
                    volume_mute_easy.setVisibility(View.GONE);
                    apollo_fullscreen_timeline.setBackground(null);

                    LinearLayout.LayoutParams show_timeline_params = (LinearLayout.LayoutParams) show_timeline_layout.getLayoutParams();
                    show_timeline_params.setMarginStart(20);
                    show_timeline_params.setMarginEnd(60);

                }
            } else {
                // Default theme: each play and pause button is registered in playButton and
                // pauseButton, so showPlayButton can switch every pair at once.
                if (show_timeline) {
                    show_timeline_layout.setVisibility(View.VISIBLE);
                    live_timeline.setVisibility(View.GONE);
                    minify_zoom.setVisibility((show_full_screen) ? View.VISIBLE : View.GONE);
                    ImageView fullscreen_play = mView.findViewById(R.id.st_play);
                    ImageView fullscreen_pause = mView.findViewById(R.id.st_pause);
                    ImageView prv = mView.findViewById(R.id.prv);
                    ImageView next = mView.findViewById(R.id.next);

                    fullscreen_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            play();
                        }
                    });
                    fullscreen_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pause();
                        }
                    });
                    prv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rewind();
                        }
                    });
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fastForward();
                        }
                    });
                    easy_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            play();
                        }
                    });
                    easy_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pause();
                        }
                    });
                    easy_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fastForward();
                        }
                    });
                    easy_prv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rewind();
                        }
                    });
                    // Added in pairs in the same order, so index i of both lists always refers to
                    // the same control set.
                    playButton.add(easy_play);
                    pauseButton.add(easy_pause);
                    playButton.add(fullscreen_play);
                    pauseButton.add(fullscreen_pause);
                } else {
                    // Live style: only the nt_play and nt_pause pair exists, so each list holds
                    // one entry.
                    live_timeline.setVisibility(View.VISIBLE);
                    show_timeline_layout.setVisibility(View.GONE);
                    ImageView play = mView.findViewById(R.id.nt_play);
                    ImageView pause = mView.findViewById(R.id.nt_pause);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            play();
                        }
                    });
                    pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pause();
                        }
                    });
                    playButton.add(play);
                    pauseButton.add(pause);
                }
                // Live content gets no repeat button; for other content a click seeks to the
                // start.
                if (content_type.equals("live")) {
                    backtrack.setVisibility(View.GONE);
                } else {
                    backtrack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            repeat();
                        }
                    });
                }
                lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While unlocked, this click locks the controls.
                        if (controls_unlocked) {
                            set_bg_Lock(true);
                        } else {
                            set_bg_Lock(false);
                        }
                    }
                });
                // Tapping the lock overlay itself also unlocks.
                features_bg_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        set_bg_Lock(false);
                    }
                });
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoWindow(v);
                    }
                });
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without attaching; views are looked up later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apollo_player_view, container, false);
    }

    /**
     * Frees the player and any ads manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * After this, listener calls throw NullPointerException, which most call sites catch and drop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Audio focus is given up first, and the play state is recorded before anything stops the
     * player, so onResume can restart it. While an ad runs, only the ads manager is paused and the
     * player is left alone. Otherwise API 23 and below release the player here, while later
     * versions only pause and leave the release to onStop. Dropping ad_url_array makes retry fetch
     * the tag list again.
     */
    @Override
    public void onPause() {
        abandonAudioFocus();
        isPlayingWhenPause = isPlaying();
        if(adIndex!= -1 && mAdsManager != null){
            mAdsManager.pause();
        }else {
            if (Util.SDK_INT <= 23) {
                releasePlayer();
            } else {
                pause();
            }
        }
        ad_url_array = null;
        super.onPause();
    }

    /**
     * Mirrors onPause: an ad in progress is resumed; otherwise a player released on pause or stop
     * is rebuilt, reloading mediaList when one was given. Once ad_preload is true, that reload
     * goes straight to content. isPlayingWhenPause then restarts playback.
     */
    @Override
    public void onResume() {
        requestAudioFocus();
        if(adIndex != -1 && mAdsManager != null){
            mAdsManager.resume();
        }else {
            if ((Util.SDK_INT <= 23 || player == null)) {
                if (mediaList != null) {
                    load(mediaList);
                } else {
                    initializePlayer();
                }
            }
        }
        if (isPlayingWhenPause) {
            play();
        }
        super.onResume();
    }

    /**
     * Answers the storage permission request made by loadMediaSource; only a grant triggers retry,
     * which loads mediaList again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            retry();
        }
    }

    /**
     * On API 24 and up this is where the player is released, matching the pause-only onPause; an
     * ad in progress is paused instead.
     */
    @Override
    public void onStop() {
        if(adIndex!= -1 && mAdsManager != null){
            mAdsManager.pause();
        }
        else {
            if (Util.SDK_INT > 23) {
                releasePlayer();
            }
        }
        ad_url_array = null;
        super.onStop();
    }

    /**
     * HTTP requests carry a user agent built from agentName. Both the HTTP factory and the
     * wrapping factory report to the shared bandwidth meter that adaptive selection reads.
     * DefaultDataSourceFactory also opens non-HTTP URIs such as local files.
     */
    private DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(getActivity(), BANDWIDTH_METER
                , new DefaultHttpDataSourceFactory(Util.getUserAgent(getActivity(), agentName), BANDWIDTH_METER));
    }

    /**
     * Creates the player, track selector and helper only when none exists and the package check
     * passed; otherwise it only makes sure an AudioManager is held. Either way playerStatus ends
     * at -1 until the first READY sets 0 or 1. Exceptions are swallowed.
     */
    private void initializePlayer() {
        try {
            boolean needNewPlayer = player == null;
            if (needNewPlayer && isVerified) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
                trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
                // Reset so onTracksChanged checks the new player's first track set.
                lastSeenTrackGroupArray = null;
                player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
                // a mute outlives the player it was set on
                if (volume_temp != -1) player.setVolume(0f);
                // EventDetails gets the listener and id so it can report on this player; media
                // sources built later send it their events too.
                eventDetails = new EventDetails(player_id, mListener);
                player.addListener(this);
                player.setAudioDebugListener(eventDetails);
                player.setVideoDebugListener(eventDetails);
                player.setMetadataOutput(eventDetails);
                // The timer drives the simple UI's timeline and time text, and it runs only while
                // not in full screen.
                timeline = new ApolloTimer(player, mView.findViewById(R.id.simple_timeline), mView.findViewById(R.id.simple_current_time_text));
                if (!show_full_screen) timeline.start();
                simpleExoPlayerView.setPlayer(player);
                // repeat mode: 0 off, 1 one, 2 all
                switch (auto_repeat) {
                    case Player.REPEAT_MODE_ONE:
                        player.setRepeatMode(Player.REPEAT_MODE_ONE);
                        break;
                    case Player.REPEAT_MODE_ALL:
                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                        break;
                    default:
                        player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
                // Ready is announced here when ads are off, the tag list has already arrived, or
                // the preroll is done. If the list is still on its way, dataTaskFinkshed announces
                // ready instead.
                if (!show_ad || ad_url_array != null || ad_preload) {
                    mListener.onApolloReady(player_id);
                }
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            playerStatus = -1;
        } catch (NullPointerException ne) {
        } catch (Exception e) {
        }
    }

    private void loadingStart() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears any message, so READY or an ad start wipes earlier error text.
     */
    private void loadingClose() {
        clearMessage();
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * The IMA loader, its listeners and the display container inside adUiContainer are built once,
     * on the first call. Later calls go straight to playAd with the current adIndex. The SDK
     * language follows the device's default locale.
     */
    public void adLoad() {
        if (mAdsLoader == null) {
            ImaSdkSettings imaSdkSettings = new ImaSdkSettings();
            imaSdkSettings.setLanguage(Locale.getDefault().toString());
            mSdkFactory = ImaSdkFactory.getInstance();
            mAdsLoader = mSdkFactory.createAdsLoader(
                    mContext,
                    imaSdkSettings
            );
            mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    String errorString = adErrorEvent.getError().toString();
                    // A network error shows a message, sets have_adblock and moves on to the next
                    // tag. A playback error ends the whole ad sequence and resumes content. Any other
                    // error moves on to the next tag.
                    if (errorString.contains("ADS_REQUEST_NETWORK_ERROR")) {
                        showMessage(R.string.ads_request_network_error);
                        have_adblock = true;
                        playNextAd();
                    } else if (errorString.contains("There was an error playing the video ad")) {
                        showMessage(R.string.ads_request_playing_ad_error);
                        have_adblock = false;
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                            adIndex = -1;
                        }
                        ad_preload = true;
                        resumeContent();
                        adComplete();
                        adClose();
                    } else {
                        playNextAd();
                    }
                    adError(adIndex, errorString);
                }
            });
            mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());
            mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
            mAdDisplayContainer.setAdContainer(mView.findViewById(R.id.adUiContainer));
            mPlayPauseToggle = mView.findViewById(R.id.root);
        }
        playAd();
    }

    /**
     * Requests the ad for the tag at adIndex, starting at 0 when no sequence is running. Each
     * entry needs a data object holding tag_url, plus project, vendor and tag_id. The tag URL goes
     * through tagHelper.tagReplace. The other fields form the query string logged with
     * Event=request now and with Event=start when the ad loads.
     */
    private void playAd() {
        if (ad_url_array != null && adIndex < ad_url_array.length()) {
            if (adIndex < 0) {
                adIndex = 0;
            }
            String tag = null;
            try {
                // If tag_url is read but a later field is missing, the JSONException leaves tag
                // set: the ad is still requested, but its request log is skipped. Only a missing
                // data object or tag_url moves on to the next entry.
                JSONObject ad_url_obj = ad_url_array.getJSONObject(adIndex);
                JSONObject data = ad_url_obj.getJSONObject("data");
                tag = data.getString("tag_url");
                tag = tagHelper.tagReplace(tag);
                project = ad_url_obj.getString("project");
                vendor = ad_url_obj.getString("vendor");
                tag_id = ad_url_obj.getString("tag_id");
                ADLog_data = "?Display_Type=preroll&Asset_ID=" + content_id + "&AD_ID=" + tag_id + "&OS=Android&OS_Version=" + tagHelper.getVersion() + "&Device_Vendor=" + Build.MANUFACTURER + "&Device_Type=" + Build.MODEL + "&Project=" + project + "&AD_Vendor=" + vendor + "&tag_id=" + tag_id;
                postAdLog(ADLog_data + "&Event=request");
            } catch (JSONException e) {

            }

            if (tag != null) {
                AdsRequest request = mSdkFactory.createAdsRequest();
                request.setAdTagUrl(tag);
                request.setAdDisplayContainer(mAdDisplayContainer);
                mAdsLoader.requestAds(request);
            } else {
                playNextAd();
            }
        } else {
            // No list, or the index ran past the end: the sequence is over, so content is prepared
            // if needed and played. With two entries, index 0 is tried first; an error moves to 1,
            // and another error makes it 2, which playNextAd turns back into -1 before resuming
            // content.
            adIndex = -1;
            ad_preload = true;
            resumeContent();
        }
    }

    /**
     * Receives one ads manager per successful request and drives content from its events.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // A manager left by an earlier tag's error is destroyed before the new one replaces it.
            if (mAdsManager != null) {
                mAdsManager.destroy();
            }
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            // Makes the same decisions as the loader's error listener in adLoad, and also prints
            // the error to the console.
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                public void onAdError(AdErrorEvent adErrorEvent) {
                    String errorString = adErrorEvent.getError().toString();
                    if (errorString.contains("ADS_REQUEST_NETWORK_ERROR")) {
                        showMessage(R.string.ads_request_network_error);
                        have_adblock = true;
                        playNextAd();
                    } else if (errorString.contains("There was an error playing the video ad")) {
                        showMessage(R.string.ads_request_playing_ad_error);
                        have_adblock = false;
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                            adIndex = -1;
                        }
                        ad_preload = true;
                        resumeContent();
                        adComplete();
                        adClose();
                    } else {
                        playNextAd();
                    }
                    System.out.println("AD Error:" + errorString);
                    adError(adIndex, errorString);
                }
            });
            // Moving on to the next tag happens only from the error handlers. Once a tag's ads
            // play, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED return to content and end the
            // sequence.
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                public void onAdEvent(AdEvent adEvent) {
                    switch (adEvent.getType()) {
                        // Logs the start event with the query string built in playAd, then starts
                        // playing the ad.
                        case LOADED:
                            postAdLog(ADLog_data + "&Event=start");
                            System.out.println("requestURL:" + ADLog_data);
                            mAdsManager.start();
                            adLoaded(adIndex);
                            break;
                        // The spinner shown since onActivityCreated is hidden once the ad actually
                        // plays.
                        case STARTED:
                            loadingClose();
                            break;
                        case CLICKED:
                            adClick();
                            break;
                        case TAPPED:
                        case SKIPPED:
                            adSkip();
                            break;
                        // Content is held, and a touch on the root view toggles the ad while it
                        // runs.
                        case CONTENT_PAUSE_REQUESTED:
                            pauseContent();
                            break;
                        // Marks the preroll as done, so a later READY or load does not start ads
                        // again.
                        case CONTENT_RESUME_REQUESTED:
                            ad_preload = true;
                            resumeContent();
                            break;
                        case PAUSED:
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            mIsAdPlaying = true;
                            break;
                        // The manager is dropped and adIndex reset, which onPause, onResume and
                        // onStop read as no ad running; the host is then told the ad closed.
                        case ALL_ADS_COMPLETED:
                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                                adIndex = -1;
                            }
                            adComplete();
                            adClose();
                            break;
                        default:
                            break;
                    }
                }
            });
            mAdsManager.init();
        }
    }

    /**
     * Pauses content for an ad. mIsAdPlaying starts true, so the first touch pauses the ad.
     */
    private void pauseContent() {
        pause();
        mIsAdPlaying = true;
        setPlayPauseOnAdTouch();
    }

    /**
     * Prepares content first when it was never loaded (playerStatus below 0), then plays it unless
     * a network ad error set have_adblock, in which case content waits for the user. The ad touch
     * toggle is removed in both cases.
     */
    private void resumeContent() {
        if (playerStatus < 0) {
            loadMediaSource();
        }
        if (!have_adblock) {
            play();
        }
        mIsAdPlaying = false;
        removePlayPauseOnAdTouch();
    }

    /**
     * Only ACTION_DOWN is consumed; it flips the ad between pause and resume according to
     * mIsAdPlaying. Other actions pass on to the view.
     */
    private void setPlayPauseOnAdTouch() {
        mPlayPauseToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsAdPlaying) {
                        mAdsManager.pause();
                    } else {
                        mAdsManager.resume();
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    private void removePlayPauseOnAdTouch() {
        mPlayPauseToggle.setOnTouchListener(null);
    }

    /**
     * Advances to the next tag, or ends the sequence when there is none.
     */
    private void playNextAd() {
        adIndex = adIndex + 1;
        // Past the end, adIndex goes back to -1. If the preroll was not yet marked done and ads
        // are on, it is marked here and content is prepared if not yet loaded, so resumeContent
        // below only has to play. The host hears the ad closed even if no ad ever showed.
        if (ad_url_array == null || adIndex >= ad_url_array.length()) {
            adIndex = -1;
            if (!ad_preload && show_ad) {
                ad_preload = true;
                if (playerStatus < 0) {
                    loadMediaSource();
                }
            }
            resumeContent();
            adClose();
        } else {
            playAd();
        }
    }

    /**
     * Appends the query string to adLogURL and starts a GetADLogTask with id 0; no result is read
     * here.
     */
    private void postAdLog(String requestURL) {
        String url = adLogURL;
        url += requestURL;
        getadlogtask = new GetADLogTask(this, 0);
        getadlogtask.execute(new String[]{url, ""});
    }

    /**
     * Focus was requested with a null listener, so it is abandoned with null too.
     */
    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            Log.d(agentName, "Abandon audio focus");
            mAudioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Asks for lasting focus on the music stream; a refusal is only logged, and playback goes on.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            int result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(agentName, "request audio focus fail. " + result);
            }
        }
    }

    /**
     * Skipped when ads are off. Builds the tag list query from projectName, content_type and
     * content_id; the task answers through dataTaskFinkshed with id 0. If load starts ads before
     * that answer arrives, playAd finds no list and goes straight to content.
     */
    private void requestAdTags() {
        if (show_ad) {
            String requestURL = adResource;
            requestURL += "?Platform=android";
            requestURL += "&Project=" + projectName;
            requestURL += "&ContentType=" + content_type;
            requestURL += "&Content=" + content_id;
            dataTask = new GetADDataTask(this, 0);
            dataTask.execute(new String[]{requestURL, ""});
        }
    }

    protected void dataTaskFinkshed(int taskId, String result) {
        // Only task 0 with a non-null body counts as success. Anything else shows the network
        // message, then goes on as for an unparsable list, so the ready notice is still sent.
        if (taskId == 0 && result != null) {
            try {
                // The body must be a JSON array of tag entries in the shape playAd reads.
                ad_url_array = new JSONArray(result);
            } catch (JSONException e) {
                ad_url_array = null;
                ad_preload = true;
            } finally {
                dataTask = null;
                // A created player (status -1 or above) only needs the ready notice. A released
                // one (-2, for instance when load has not run yet) is built now, and if the
                // package check passed, initializePlayer sends the notice itself because
                // ad_url_array or ad_preload is now set.
                if (playerStatus >= -1) {
                    try {
                        mListener.onApolloReady(player_id);
                    } catch (NullPointerException ne) {
                    }
                } else {
                    initializePlayer();
                }
            }
        } else {
            //show no data
            showMessage(R.string.network_error);
            // The empty body makes JSONArray throw, so this second pass lands in the catch: no
            // list, preroll marked done, ready sent.
            dataTaskFinkshed(0, "");
        }
    }

    /**
     * Walks the cause chain of the source exception, so a BehindLiveWindowException wrapped at any
     * depth counts.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException error) {
        // only source errors can be behind the live window
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Builds and prepares the player's source from mediaList. If a local URI needs storage
     * permission, Util asks for it and returns true; nothing loads until
     * onRequestPermissionsResult calls retry.
     */
    private void loadMediaSource() {
        try {
            boolean haveResumePosition = resumeWindow != -1;
            if (!Util.maybeRequestReadExternalStoragePermission(getActivity(), mediaList)) {
                MediaSource[] mediaSources = new MediaSource[mediaList.length];
                for (int i = 0; i < mediaList.length; i++) {
                    mediaSources[i] = buildMediaSource(mediaList[i], null);
                }
                // A single URI is used as it is. Several URIs play back to back as windows of a
                // ConcatenatingMediaSource; for example, three URIs give windows 0, 1 and 2.
                MediaSource mMediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new ConcatenatingMediaSource(mediaSources);
                // resumeWindow starts at 0, so even the first load seeks to window 0 at 0 ms and
                // prepares without resetting the position. Only clearResumePosition sets -1, which
                // lets prepare reset it.
                if (haveResumePosition) {
                    player.seekTo(resumeWindow, resumePosition);
                }
                player.prepare(mMediaSource, !haveResumePosition, false);
                inErrorState = false;
                updateButtonVisibilities();
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {
            // e.g. a type buildMediaSource can't play: the listener hears it and the spinner stops
            try {
                mListener.onApolloError(player_id, e.getMessage());
            } catch (NullPointerException ne) {
            }
            loadingClose();
        }
    }

    /**
     * The type comes from the extension. A last path segment such as index.m3u8 maps to HLS, and
     * one such as clip.mp4 maps to TYPE_OTHER, handled by the extractor source. Every call here
     * passes a null overrideExtension, so the URI path alone decides.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = !TextUtils.isEmpty(overrideExtension)
                ? Util.inferContentType("." + overrideExtension)
                : Util.inferContentType(uri.getLastPathSegment());
        // Any other type throws. loadMediaSource catches it and tells the listener; nothing is
        // loaded.
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, new Handler(), eventDetails);
            case C.TYPE_OTHER: // extractor based
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), new Handler(), eventDetails);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * READY decides between content and ads. When the preroll is done, ads are off, or playback is
     * not requested, it just reports play or pause and flips the button pairs. When playback is
     * requested while a preroll is still pending, content is paused and the ad sequence starts.
     * That is how a load without autoplay still gets its preroll when the user first presses play.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // The spinner stays until READY, an ad start or an error closes it.
            case Player.STATE_BUFFERING:
                try {
                    loadingStart();
                    mListener.onApolloBuffering(player_id);
                } catch (NullPointerException ne) {
                }
                break;
            // The controller is shown for the end state and the host hears a stop; playerStatus is
            // left as it is.
            case Player.STATE_ENDED:
                try {
                    showController(default_theme || show_timeline);
                    mListener.onApolloStop(player_id);
                } catch (NullPointerException ne) {
                }
                break;
            case Player.STATE_READY:
                try {
                    // playerStatus follows playWhenReady: 1 when playing, 0 when paused.
                    playerStatus = (playWhenReady) ? 1 : 0;
                    loadingClose();
                    if (ad_preload || !show_ad || !playWhenReady) {

                        if (playWhenReady) {
                            mListener.onApolloPlay(player_id);
                            showPlayButton(false);
                        } else {
                            mListener.onApolloPause(player_id);
                            showPlayButton(true);
                        }
                    } else {
                        pause();//for ad
                        adLoad();
                    }
                } catch (NullPointerException ne) {
                }
                break;
            default:
                break;
        }
        // Runs after every state change once loaded, clearing any error mark.
        if (playerStatus > -1) {
            inErrorState = false;
            updateButtonVisibilities();
            long position = getPosition();
            long duration = getDuration();
            // A position at or past a known duration is treated as the end and shows the replay
            // button. An unknown duration (negative, as for live streams) has no end.
            if (duration >= 0 && position >= duration) {
                backtrack();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * The position is saved only while in error, so a retry resumes where the failure left off.
     */
    @Override
    public void onPositionDiscontinuity() {
        if (inErrorState) {
            updateResumePosition();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Decoder setup failures get a localized message. When no decoder name is known, the message
     * says the decoder query failed, no secure decoder exists, or no decoder exists for the MIME
     * type; when a name is known, it says instantiation failed. Every other error is reported as
     * unknown error.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String errorString = null;
        try{
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                    }
                }
            }

            if (errorString != null) {
                mListener.onApolloError(player_id, errorString);
            } else {
                mListener.onApolloError(player_id, "unknown error");
            }
        }catch (NullPointerException ne){

        }
        // The error mark and status -1 make the retry button show and make seeks and quality calls
        // do nothing until a reload.
        inErrorState = true;
        playerStatus = -1;
        // Falling behind a live window cannot be resumed, so the saved position is dropped and the
        // stream reloaded at once.
        if (isBehindLiveWindow(error)) {
            clearResumePosition();
            retry();
        }
        updateResumePosition();
        updateButtonVisibilities();
        showController(default_theme || show_timeline);

    }

    /**
     * Compares by reference, so the warnings appear once per new track group array rather than on
     * every selection change. A message shows when tracks of a type exist but no renderer can play
     * them.
     */
    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups != lastSeenTrackGroupArray) {
            MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showMessage(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showMessage(R.string.error_unsupported_audio);
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }

    }

    /**
     * The zoom hint is looked up in the activity's view tree rather than the fragment's.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        FrameLayout zoom_hint = getActivity().findViewById(R.id.simpleUI_controller);
        // While locked, only the lock overlay follows the controller, and the other controls stay
        // hidden.
        if (!controls_unlocked) {
            FrameLayout features_display = mView.findViewById(R.id.apollo_features_display);
            features_display.setVisibility(visibility);
            controlFunctions.setVisibility(View.GONE);
            zoom_hint.setVisibility(View.GONE);
        } else {
            // Under the default theme the custom control row follows the controller; the zoom hint
            // follows it only in the simple UI with a timeline.
            if (default_theme) {
                controlFunctions.setVisibility(visibility);
            }
            if (!show_full_screen && show_timeline) {
                zoom_hint.setVisibility(visibility);
            }
        }

    }

    /**
     * In error, the retry button shows and the built-in controller is turned off, so taps go to
     * retry, and retry turns the controller back on. Each call sets a fresh click listener in
     * place of the old one.
     */
    private void updateButtonVisibilities() {
        try {
            ImageButton retry_button = mView.findViewById(R.id.retry_button);
            if (inErrorState) {
                retry_button.setVisibility(View.VISIBLE);
                retry_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry_button.setVisibility(View.GONE);
                        retry();
                    }
                });
                loadingClose();
                simpleExoPlayerView.setUseController(false);
            } else {
                retry_button.setVisibility(View.GONE);
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    private void clearResumePosition() {
        resumeWindow = -1;
        // Together with resumeWindow -1 this makes loadMediaSource skip the seek.
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Negative positions are clamped to 0. With no player, the NullPointerException is swallowed
     * and the old values stay.
     */
    private void updateResumePosition() {
        try {
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: playWhenReady and the position are read before release, so the next load
     * restarts where and how playback stopped. playerStatus -2 marks the released state that
     * dataTaskFinkshed and resumeContent check.
     */
    private void releasePlayer() {
        if (player != null) {
            playerStatus = -2;
            auto_play = player.getPlayWhenReady();
            updateResumePosition();
            abandonAudioFocus();
            // Cleared with the player; requestAudioFocus or initializePlayer fetches the service
            // again.
            mAudioManager = null;
            // The timer reads the player, so it is stopped before the player goes.
            timeline.stop();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventDetails = null;
        }
    }

    /**
     * Builds the bitrate menu from getQuality. Row 0 is automatic selection with ITEM -1, followed
     * by one row per entry of the tracks array, named by getBitRateStr. When autobitre is true,
     * the automatic row is starred and carries eventDetails' current height; otherwise the
     * selected track's row is starred.
     */
    private void showQualityWindow(View view) {
        // Cleared so the window is rebuilt on every open from fresh track data.
        bitRatePopupWindow = null;
        if(playerStatus>-1) {
            if (bitRatePopupWindow == null){
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.apollo_popupmenu_bitrate_main, null);
                ListView groupList = popupView.findViewById(R.id.lvGroup);
                groupList.setDivider(null);

                List<Map<String, Object>> data = new ArrayList<>();
                JSONObject json_data = getQuality();
                try {
                    JSONArray trackInfo = json_data.getJSONArray("tracks");
                    Boolean auto = json_data.getBoolean("autobitre");
                    Map<String, Object> item = new HashMap<>();
                    if(auto) {
                        item.put("NAME", "*\u81ea\u52d5\n");
                        item.put("ITEM", -1);
                        item.put("AUTO", eventDetails.getHeight());
                        data.add(item);
                    }else{
                        item.put("NAME", "\u81ea\u52d5");
                        item.put("ITEM", -1);
                        item.put("AUTO", "-1");
                        data.add(item);
                    }

                    for (int i = 0; i < trackInfo.length(); i++) {
                        Map<String, Object> items = new HashMap<>();
                        JSONObject trackObj = trackInfo.getJSONObject(i);
                        String trackName = trackObj.getString("trackName");
                        int trackIndex = trackObj.getInt("trackIndex");
                        Boolean isSelected = trackObj.getBoolean("currentbrateIndex");
                        if(auto) {
                            items.put("NAME", getBitRateStr(trackName));
                            items.put("ITEM", trackIndex);
                            items.put("ISBRATE", isSelected);
                        }
                        else{
                            if(isSelected) {
                                items.put("NAME", "*"+getBitRateStr(trackName));
                            }else {
                                items.put("NAME", getBitRateStr(trackName));
                            }
                            items.put("ITEM", trackIndex);
                            items.put("ISBRATE", isSelected);
                        }
                        items.put("AUTO", "-1");
                        data.add(items);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                groupList.setAdapter(new ApolloPopupmenuAdapter(mContext,data));
                WindowManager wm = (WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE);
                Configuration config = getResources().getConfiguration();
                // A 1920 px wide landscape display gives 192, and a 1080 px wide portrait one gives
                // 180. Any other orientation leaves the width at 0.
                int popup_width = (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? wm.getDefaultDisplay().getWidth()/10:0;
                popup_width = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? wm.getDefaultDisplay().getWidth()/6:popup_width;
                bitRatePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                bitRatePopupWindow.setWidth(popup_width);

                groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (bitRatePopupWindow != null) {
                            // A track row sends back the quality JSON with tracks cut down to the
                            // single entry at index ITEM; the automatic row sends it unchanged.
                            // trackIndex is used as a position in the tracks array, so it must
                            // match the entry's place there.
                            int ITEM = (int) data.get(position).get("ITEM");
                            JSONObject oldJson = getQuality();
                            if (ITEM != -1) {
                                try {
                                    JSONArray trackInfo = oldJson.getJSONArray("tracks");
                                    JSONObject Obj = trackInfo.getJSONObject(ITEM);
                                    oldJson.remove("tracks");
                                    JSONArray newtrackArray = new JSONArray();
                                    newtrackArray.put(Obj);
                                    oldJson.put("tracks", newtrackArray);
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                } finally {
                                    setQuality(oldJson);
                                }
                            } else {
                                setQuality(oldJson);
                            }


                            bitRatePopupWindow.dismiss();
                        }
                    }
                });
            }
            bitRatePopupWindow.setFocusable(true);
            bitRatePopupWindow.setOutsideTouchable(true);
            bitRatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            bitRatePopupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Shows a popup a quarter of the display height tall and as wide as the player view, with
     * fixed title and body text. In full screen it is anchored at the bottom and shifted left by
     * its own width.
     */
    private void showInfoWindow(View view) {
        try {
            LayoutInflater inflater= getLayoutInflater();
            View popupView = inflater.inflate(R.layout.apollo_popupmenu_info_main, null);

            int popupHeight = 0;
            int popupWidth = 0;
            WindowManager wm = (WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE);
            popupHeight = wm.getDefaultDisplay().getHeight()/4;
            popupWidth = simpleExoPlayerView.getWidth();

            InfoPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            InfoPopupWindow.setHeight(popupHeight);
            InfoPopupWindow.setWidth(popupWidth);
            InfoPopupWindow.dismiss();

            InfoPopupWindow.setFocusable(true);
            InfoPopupWindow.setOutsideTouchable(true);
            InfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            TextView title = popupView.findViewById(R.id.info_title);
            TextView context = popupView.findViewById(R.id.info_context);
            String title_string = "影片主旨";
            String context_string = "影片內容";
            title.setText(title_string);
            context.setText(context_string);
            if(show_full_screen) {
                InfoPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, -popupWidth, 0);
            }else{
                InfoPopupWindow.showAtLocation(popupView, popupHeight, 0, 0);
            }
        }catch (NullPointerException ne){
        }catch (Exception ex){
        }
    }

    private String getBitRateStr(String trackName) {
        String res = "";
        if(trackName != null) {
            String[] temp = trackName.split("x");
            // Takes the part after the first 'x', so "1280x720" gives "720p". A name with no 'x'
            // (a track of unknown size) or a null name gives an empty string.
            if (temp.length > 1) res = temp[1]+"p";
        }
        return res;
    }
    /**
     * Passing true leaves full screen, shows the zoom icon and restarts the timeline timer;
     * passing false enters full screen, shows the minify icon and stops the timer. timeline is
     * created in initializePlayer, so this must follow player creation. The host is told before
     * switchImmersive changes orientation and window flags.
     */
    public void setSimpleUI(boolean simple) {
        ImageView minify_zoom = mView.findViewById(R.id.minify_zoom);
        if (simple) {
            show_full_screen = false;
            minify_zoom.setImageResource(R.drawable.zoom);
            timeline.start();
        } else {
            show_full_screen = true;
            minify_zoom.setImageResource(R.drawable.minify);
            timeline.stop();
        }
        try {
            mListener.onApolloChangeUI(player_id, simple);
        } catch (NullPointerException ne) {
        }

        switchImmersive(!simple);
    }

    /**
     * Height of a 16:9 frame as wide as the display, capped at the display height. A 1080 px wide
     * display gives 1080 / 16 = 67 in integer division, times 9 is 603; a 1920 by 1080 landscape
     * display gives 1080, equal to the cap.
     */
    private int get_display_height() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.widthPixels / 16 * 9;
        height = (height > displayMetrics.heightPixels) ? displayMetrics.heightPixels : height;
        return height;
    }

    /**
     * full_screen true means landscape, with immersive flags ORed onto those saved in
     * initUI. false restores the saved flags, the window's full screen flag too, and lets
     * orientation follow the device; hardware acceleration, once on, stays on. Live content keeps
     * its live timeline shown with no bottom margin in both cases.
     */
    private void switchImmersive(boolean full_screen) {
        try {
            Window window = getActivity().getWindow();
            RelativeLayout default_play_pause_block = mView.findViewById(R.id.default_play_pause_block);
            //default layout object
            LinearLayout live_timeline = mView.findViewById(R.id.live_timeline);
            LinearLayout.LayoutParams timeline_params = (LinearLayout.LayoutParams) live_timeline.getLayoutParams();
            ImageView backtrack = mView.findViewById(R.id.backtrack);
            ImageView volume_mute = mView.findViewById(R.id.volume_mute);
            LinearLayout bottom_space = mView.findViewById(R.id.bottom_space);
            LinearLayout fullscreen_timeline = mView.findViewById(R.id.apollo_fullscreen_timeline);
            FrameLayout simpleUIController = getActivity().findViewById(R.id.simpleUI_controller);
            LinearLayout control_control_functions = mView.findViewById(R.id.control_control_functions);
            RelativeLayout.LayoutParams control_control_functions_params = (RelativeLayout.LayoutParams) control_control_functions.getLayoutParams();
            // Full screen shows the replay and mute buttons and the full-screen timeline, and
            // hides the zoom hint and the bottom spacer.
            if (full_screen) {
                backtrack.setVisibility(View.VISIBLE);
                volume_mute.setVisibility(View.VISIBLE);
                fullscreen_timeline.setVisibility(View.VISIBLE);
                if (default_theme) {
                    default_play_pause_block.setVisibility(View.VISIBLE);
                }
                simpleUIController.setVisibility(View.GONE);

                bottom_space.setVisibility(View.GONE);
                control_control_functions_params.setMargins(0, 0, 0, 0);
                // Live content then hides the replay button again and shows the live timeline with
                // no margins.
                if (content_type.equals("live")) {
                    live_timeline.setVisibility(View.VISIBLE);
                    timeline_params.setMargins(0, 0, 0, 0);
                    simpleUIController.setVisibility(View.GONE);

                    backtrack.setVisibility(View.GONE);
                    bottom_space.setVisibility(View.GONE);
                    control_control_functions_params.setMargins(0, 0, 0, 0);
                }
            } else {
                // The simple UI hides the full-screen controls and gives the live timeline and
                // control row a 25 px bottom margin. The live branch below sets those margins back
                // to 0 and keeps the full-screen timeline visible.
                timeline_params.setMargins(0, 0, 0, 25);
                backtrack.setVisibility(View.GONE);
                volume_mute.setVisibility(View.GONE);
                fullscreen_timeline.setVisibility(View.GONE);
                default_play_pause_block.setVisibility(View.GONE);
                if (default_theme) {
                    simpleUIController.setVisibility(View.VISIBLE);
                }

                bottom_space.setVisibility(View.VISIBLE);
                control_control_functions_params.setMargins(0, 0, 0, 25);
                if (content_type.equals("live")) {
                    fullscreen_timeline.setVisibility(View.VISIBLE);
                    live_timeline.setVisibility(View.VISIBLE);
                    timeline_params.setMargins(0, 0, 0, 0);
                    simpleUIController.setVisibility(View.GONE);

                    backtrack.setVisibility(View.GONE);
                    bottom_space.setVisibility(View.GONE);
                    control_control_functions_params.setMargins(0, 0, 0, 0);
                }

            }

            if (!full_screen) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                window.getDecorView().setSystemUiVisibility(org_uiOptions);
                window.setFlags(org_windowFlags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // The player view fills its parent in full screen.
                simpleExoPlayerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                uiOptions = org_uiOptions | uiOptions;
                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }

    }

    private void showMessage(int messageId) {
        showMessage(getString(messageId));
    }

    /**
     * Hides the spinner and shows the text in the message view until loadingClose or clearMessage
     * empties it.
     */
    private void showMessage(String message) {
        loadingProgress.setVisibility(View.INVISIBLE);
        TextView msg = mView.findViewById(R.id.message);
        msg.setVisibility(View.VISIBLE);
        msg.setText(message);
    }

    private void showToast(int messageId) {
        Toast.makeText(mContext, messageId, Toast.LENGTH_LONG).show();
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    private void clearMessage() {
        TextView msg = mView.findViewById(R.id.message);
        msg.setVisibility(View.INVISIBLE);
        msg.setText("");
    }

    /**
     * Passing true means paused: every play button is visible and its pause partner hidden, and
     * false does the reverse. pauseButton is indexed by the playButton position, so the two lists
     * must have the same length.
     */
    private void showPlayButton(boolean show) {
        for (int i = 0; i < playButton.size(); i++) {
            if (!show) {
                playButton.get(i).setVisibility(View.GONE);
                pauseButton.get(i).setVisibility(View.VISIBLE);
            } else {
                playButton.get(i).setVisibility(View.VISIBLE);
                pauseButton.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults are no autoplay, no repeat, and a timeline for everything but live content.
     * content_type must not be null, since its equals method is called.
     */
    public void init(int player_id, String content_id, String content_type) {
        init(player_id, content_id, content_type, false, 0, !content_type.equals("live"));
    }

    public void init(int player_id, String content_id, String content_type, boolean auto_play) {
        init(player_id, content_id, content_type, auto_play, 0, !content_type.equals("live"));
    }

    public void init(int player_id, String content_id, String content_type, boolean auto_play, int auto_repeat) {
        init(player_id, content_id, content_type, auto_play, auto_repeat, !content_type.equals("live"));
    }

    /**
     * Must be called before the fragment's view is built, because onActivityCreated, initUI and
     * requestAdTags read these values.
     */
    public void init(int player_id, String content_id, String content_type, boolean auto_play, int auto_repeat, boolean show_timeline) {
        this.player_id = player_id;
        this.content_id = content_id;
        this.content_type = content_type;
        this.auto_play = auto_play;
        // Only 0, 1 and 2 are accepted; for example, 5 leaves the earlier value, which is 0 unless
        // set before.
        if (auto_repeat >= 0 && auto_repeat <= 2) {
            this.auto_repeat = auto_repeat;
        }
        this.show_timeline = show_timeline;
    }

    /**
     * Tells the host the ad phase is over.
     */
    private void adClose(){
        try {
            mListener.onAdClose(player_id);
        }catch (NullPointerException ne){

        }
    }

    private void adClick() {}

    private void adSkip() {}

    private void adError(int adIndex, String errorString) {}

    private void adComplete() {}

    private void adLoaded(int adIndex) {}

    /**
     * Creates the player if needed, then takes one of two paths. When the preroll is done, ads are
     * off or autoplay is off, content is prepared now with playWhenReady set to auto_play; without
     * autoplay, any pending preroll starts at the first READY with playback requested. With
     * autoplay and a preroll pending, playback is held and the ad sequence starts, and content is
     * prepared when the ads end or fail.
     */
    public void load(Uri[] mediaList) {
        this.mediaList = mediaList;
        initializePlayer();
        if (ad_preload || show_ad == false || !auto_play) {
            player.setPlayWhenReady(this.auto_play);
            loadMediaSource();
        } else {
            player.setPlayWhenReady(false);
            adLoad();
        }
    }

    /**
     * A single URL becomes a one-entry list.
     */
    public void load(String url) {
        load(new String[]{url});
    }

    /**
     * Each string goes through Uri.parse; the media type is later inferred from the last segment
     * of its path.
     */
    public void load(String[] urls) {
        Uri[] uris = new Uri[urls.length];
        for (int i = 0; i < urls.length; i++) {
            uris[i] = Uri.parse(urls[i]);
        }
        load(uris);
    }

    /**
     * Turns the controller back on after an error, refetches the tag list if onPause or onStop
     * dropped it, and reloads mediaList or, when there is none, only makes a player.
     */
    public void retry() {
        try {
            simpleExoPlayerView.setUseController(default_theme || show_timeline);
            if(ad_url_array == null){
                requestAdTags();
            }
            if (mediaList != null) {
                load(mediaList);
            } else {
                initializePlayer();
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    public void setTitle(String title) {
        TextView mTitle = mView.findViewById(R.id.top_name);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    /**
     * True once READY has set status 0 or 1; stop and errors put it back to -1.
     */
    public boolean isLoaded() {
        return playerStatus > -1;
    }

    public boolean isPlaying() {
        return playerStatus == 1;
    }

    /**
     * playerStatus changes only when loaded, so a call before READY just sets playWhenReady, and
     * READY then reports playing. With no player, the NullPointerException is swallowed.
     */
    public void play() {
        try {
            if (playerStatus > -1) {
                playerStatus = 1;
            }
            player.setPlayWhenReady(true);
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    public void pause() {
        try {
            if (playerStatus > -1) {
                playerStatus = 0;
            }
            player.setPlayWhenReady(false);
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Status goes to -1 first, so the pause call below leaves it there, and isLoaded stays false
     * until the next READY.
     */
    private void stop() {
        try {
            playerStatus = -1;
            mListener.onApolloStop(player_id);
            pause();
        } catch (NullPointerException ne) {
        }
    }

    /**
     * Does nothing before the source is loaded.
     */
    public void toggle() {
        if (playerStatus > -1) {
            if (playerStatus == 1) {
                pause();
            } else {
                play();
            }
        }
    }

    /**
     * Releases the player first, then the ads manager. Resetting adIndex makes the lifecycle
     * methods treat the player as the active one again.
     */
    public void release() {
        try {
            releasePlayer();
            if (mAdsManager != null) {
                mAdsManager.destroy();
                mAdsManager = null;
                adIndex = -1;
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * The argument is a position in milliseconds within the current window; the call is ignored
     * until loaded.
     */
    public void seekTo(long duration) {
        try {
            if (playerStatus > -1) {
                player.seekTo(duration);
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Returns the player's duration, which is C.TIME_UNSET, a negative value, when unknown, as for
     * live streams; it returns 0 with no player.
     */
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
        return 0;
    }

    public long getPosition() {
        try {
            return player.getCurrentPosition();
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns 0 with no player, which setMute(true) then stores as the volume to restore; any
     * stored value other than -1 counts as muted.
     */
    public float getVolume() {
        try {
            return player.getVolume();
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
        return 0;
    }

    public void setVolume(float volume) {
        try {
            player.setVolume(volume);
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Muting saves the current volume in volume_temp and sets the volume to 0; unmuting restores
     * it and puts back the -1 marker. At volume 0.8, mute stores 0.8 and sets 0, and unmute sets
     * 0.8 and stores -1. initializePlayer applies the mute again to a rebuilt player.
     */
    public void setMute(boolean isMute) {
        ImageView volume_mute = mView.findViewById(R.id.volume_mute);
        ImageView volume_mute_easy = mView.findViewById(R.id.volume_mute_easy);
        if (isMute) {
            volume_temp = getVolume();
            setVolume(0f);
            volume_mute.setImageResource(R.drawable.mute);
            volume_mute_easy.setImageResource(R.drawable.mute);
        } else {
            setVolume(volume_temp);
            volume_temp = -1;
            volume_mute.setImageResource(R.drawable.volume);
            volume_mute_easy.setImageResource(R.drawable.volume);
        }
    }

    public void rewind() {
        rewind(30_000);
    }

    /**
     * Also starts playback, then seeks back from the current position by the given milliseconds;
     * the call is ignored until loaded.
     */
    public void rewind(long milliseconds) {
        try {
            if (playerStatus > -1) {
                player.setPlayWhenReady(true);
                long time = getPosition();
                time -= milliseconds;
                player.seekTo(time);
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    public void fastForward() {
        fastForward(30_000);
    }

    /**
     * A target past a known duration ends playback instead. For example, 590 s into a 600 s video,
     * adding 30 s gives 620 s, so it seeks to 600 s, stops and shows the replay button. With an
     * unknown, negative duration it just seeks.
     */
    public void fastForward(long milliseconds) {
        try {
            if (playerStatus > -1) {
                long time = getPosition();
                time += milliseconds;
                if (getDuration() >= 0 && time > getDuration()) {
                    player.seekTo(getDuration());
                    stop();
                    backtrack();
                } else {
                    player.seekTo(time);
                }
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Seeks to the start of the current window and keeps the play state.
     */
    public void repeat() {
        try {
            if (playerStatus > -1) {
                player.seekTo(0L);
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Shows the replay button with focus and hides the control row, zoom hint and full-screen
     * timeline; the replay button's handler restores playback.
     */
    public void backtrack() {
        ImageButton backtrack_button = mView.findViewById(R.id.backtrack_button);
        backtrack_button.setVisibility(View.VISIBLE);
        backtrack_button.requestFocus();
        FrameLayout zoom_hint = getActivity().findViewById(R.id.simpleUI_controller);
        LinearLayout fullscreen_timeline = mView.findViewById(R.id.apollo_fullscreen_timeline);

        controlFunctions.setVisibility(View.GONE);
        zoom_hint.setVisibility(View.GONE);
        fullscreen_timeline.setVisibility(View.GONE);
    }

    public void setAdBreak(int[] ad_break) {
    }

    /**
     * Acts only when the built-in controller is in use; otherwise the call changes nothing.
     */
    public void showController(boolean show) {
        try {
            if (default_theme || show_timeline) {
                if (show) {
                    simpleExoPlayerView.showController();
                } else {
                    simpleExoPlayerView.hideController();
                }
            }
        } catch (NullPointerException ne) {
        } catch (Exception e) {

        }
    }

    /**
     * Expects the JSON shape from getQuality, with tracks cut down to the chosen entry or left
     * whole. Before the helper is initialised, it also passes the current mapped track info and
     * renderer index 0. trackSelectionHelper exists only while a player does.
     */
    public void setQuality(JSONObject quality) {
        if(trackSelectionHelper.isInit){
            trackSelectionHelper.setTrackSelection(quality);
        }else {
            trackSelectionHelper.setTrackSelection(trackSelector.getCurrentMappedTrackInfo(), 0, quality);
        }
    }

    /**
     * Reads selections for renderer index 0 from the current mapped track info.
     */
    public JSONObject getQuality() {
        return trackSelectionHelper.getTrackSelectionList(trackSelector.getCurrentMappedTrackInfo(), 0);
    }

    /**
     * Sets the visibility of the back and zoom buttons, then switches mode as setSimpleUI(simple)
     * does.
     */
    public void setSimpleUI(boolean simple, boolean has_back, boolean has_zoom) {
        ImageView go_back = mView.findViewById(R.id.go_back);
        ImageView minify_zoom = mView.findViewById(R.id.minify_zoom);
        go_back.setVisibility((has_back) ? View.VISIBLE : View.GONE);
        minify_zoom.setVisibility((has_zoom) ? View.VISIBLE : View.GONE);
        setSimpleUI(simple);
    }

    /**
     * Locking hides every control block and shows the lock overlay with its message;
     * onVisibilityChange then lets only that overlay follow the controller. Unlocking brings back
     * the top bar and control row. It then shows either the play/pause block and full-screen
     * timeline or the zoom hint, depending on show_full_screen. Live content keeps the live
     * timeline and gets no replay button.
     */
    public void set_bg_Lock(boolean lock) {
        ImageView lock_btn = mView.findViewById(R.id.lock);
        RelativeLayout apollo_top_bar = mView.findViewById(R.id.apollo_top_bar);
        TextView features_bg_message = mView.findViewById(R.id.features_bg_message);
        RelativeLayout default_play_pause_block = mView.findViewById(R.id.default_play_pause_block);
        FrameLayout apollo_features_display = mView.findViewById(R.id.apollo_features_display);
        LinearLayout fullscreen_timeline = mView.findViewById(R.id.apollo_fullscreen_timeline);
        FrameLayout zoom_hint = getActivity().findViewById(R.id.simpleUI_controller);
        zoom_hint.requestFocus();
        LinearLayout live_timeline = mView.findViewById(R.id.live_timeline);
        LinearLayout.LayoutParams timeline_params = (LinearLayout.LayoutParams) live_timeline.getLayoutParams();
        LinearLayout show_timeline = mView.findViewById(R.id.show_timeline);
        ImageView backtrack = mView.findViewById(R.id.backtrack);
        LinearLayout control_control_functions = mView.findViewById(R.id.control_control_functions);
        RelativeLayout.LayoutParams control_control_functions_params = (RelativeLayout.LayoutParams) control_control_functions.getLayoutParams();
        if (lock) {
            controls_unlocked = false;
            apollo_features_display.setVisibility(View.VISIBLE);
            features_bg_message.setText(R.string.lock);
            lock_btn.setImageResource(R.drawable.lock);
            controlFunctions.setVisibility(View.GONE);
            zoom_hint.setVisibility(View.GONE);
            fullscreen_timeline.setVisibility(View.GONE);
            default_play_pause_block.setVisibility(View.GONE);
            apollo_top_bar.setVisibility(View.GONE);
        } else {
            controls_unlocked = true;
            apollo_features_display.setVisibility(View.GONE);
            lock_btn.setImageResource(R.drawable.unlocked);
            apollo_top_bar.setVisibility(View.VISIBLE);
            controlFunctions.setVisibility(View.VISIBLE);
            if (!show_full_screen) {
                default_play_pause_block.setVisibility(View.GONE);
                zoom_hint.setVisibility(View.VISIBLE);
                fullscreen_timeline.setVisibility(View.GONE);
            } else {
                default_play_pause_block.setVisibility(View.VISIBLE);
                zoom_hint.setVisibility(View.GONE);
                fullscreen_timeline.setVisibility(View.VISIBLE);
            }

            if (content_type.equals("live")) {
                live_timeline.setVisibility(View.VISIBLE);
                timeline_params.setMargins(0, 0, 0, 0);
                zoom_hint.setVisibility(View.GONE);
                backtrack.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Implemented by the host activity, and every callback carries player_id. onApolloReady comes
     * from initializePlayer or dataTaskFinkshed once the player exists and the tag list is
     * settled, and it can come again after retry.
     */
    public interface OnFragmentInteractionListener {
        void onApolloReady(int player_id);

        void onApolloPlay(int player_id);

        void onApolloPause(int player_id);

        void onApolloStop(int player_id);

        void onApolloBuffering(int player_id);

        void onApolloChangeUI(int player_id, boolean simple);

        void onApolloError(int player_id, String error_message);

        void onApolloBackDown(int player_id);

        void onApolloAdaptive(int player_id, int width, int height);

        void onAdClose(int player_id);//Receive Ad Close event
    }


}
