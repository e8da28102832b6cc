/*
 * Manages native video player views for React Native. It creates each VideoPlayForRNView, maps its
 * props onto it, and turns the view's listener callbacks into "topChange" events whose msg field
 * names what happened. Orientation changes always go through setVideoParams, which pairs a
 * requested activity orientation with immersive or normal system UI flags. Commands from JS for
 * home return, pause, re-entry and unmount drive stopping, replay and release. The play mode,
 * landscape flag, replay flags, uri list and counter are instance fields, so every view of this
 * manager shares them, and the static CURRENTVIDEOPLAY lets NativeVideoPlayerMoudle query one
 * view.
 */
package com.quatelio.suona.CommonMoudle;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quatelio.suona.R;
import com.quatelio.suona.Utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class NativeVideoPlayer extends ViewGroupManager<VideoPlayForRNView> {
    /**
     * These strings are sent as the msg field of topChange events, so JS tells the callbacks apart
     * by this value rather than by separate event names.
     */
    private static final String ONCOMPLETE = "onComplete";
    private static final String ONCLICKBACK = "onClickPop";
    private static final String ONMOREPEPORT = "onMoreReport";
    private static final String ONFULLSCREEN = "onFullScreen";
    private static final String ONTOGGLNNORMAL = "onTogglnNormal";
    private static final String ONWILLSTART = "onWillStart";
    private static final String ONWILLPAUSE = "onWillPause";
    private static final String ONWILLPLAY = "onWillPlay";

    /**
     * This videoType value locks the player to landscape. In this mode back releases the player,
     * and the start, pause, play and complete callbacks are not forwarded to JS.
     */
    public static final String VIDEOLAND = "onlyLands";


    private int position = 0;
    /**
     * Holds the last videoType prop received by any view. Every listener compares it against
     * VIDEOLAND, so the most recent setVideoType applies to all views.
     */
    private String videoType = "normal";
    /**
     * Set by OnFinish, and by PAUSE_EVENT_ID when a player exists. Cleared whenever a uri prop
     * arrives. ANDROID_ENTER_ID replays only while it is true.
     */
    private boolean canRePlay = false;
    /**
     * Set once ANDROID_ENTER_ID has triggered a replay, so later enter commands do nothing until
     * OnFinish clears it.
     */
    private boolean isRePlayOver = false;
    private List<String> uriList = new ArrayList<>();
    /**
     * Backed by a WeakHashMap, so a view that is garbage collected drops out of the set without an
     * unmount command.
     */
    private Set<VideoPlayForRNView> uriViews = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Counts ANDROID_ENTER_ID commands that pass the replay checks, and a replay fires once it
     * reaches uriList.size(). With two mounted uris, the first enter makes it 1 and does nothing;
     * the second makes it 2, replays and resets it to 0.
     */
    private int currentPosition=0;
    /**
     * Points at the most recently created or re-entered player; NativeVideoPlayerMoudle reads it,
     * and it is cleared on unmount or when that view is dropped.
     */
    public static VideoPlayForRNView CURRENTVIDEOPLAY;
    /**
     * Records whether the player was last put into landscape, so HOME_BACK_ID with "active" can
     * restore landscape on return.
     */
    private boolean isLands = false;
    /**
     * Holds the context of the most recently created view. setVideoType, receiveCommand and
     * OnFinish use it rather than the context of the view they act on.
     */
    private ThemedReactContext mContext;

    private static final String KEY_BACK_NAME = "handKeyBack";
    private static final String HOME_BACK_NAME = "handHomeBack";
    private static final String PAUSEEVENT = "mediaPause";
    private static final String ANDROID_ENTER_NAME = "androidEnterName";
    private static final String WILLUNMOUNTEVENT = "willUnMount"; // Component、Page退出

    /**
     * Ids that receiveCommand switches on; getCommandsMap pairs each with the name JS sends.
     * Switch cases need distinct constants, so these must differ.
     */
    private static final int KEY_BACK_ID = 3;
    private static final int HOME_BACK_ID = 4;
    private static final int PAUSE_EVENT_ID = 5;
    private static final int ANDROID_ENTER_ID = 6;
    private static final int WILL_UNMOUNT_ID=7;
    @NonNull
    @Override
    public String getName() {
        return "NativeVideoPlayer";
    }

    @NonNull
    @Override
    protected VideoPlayForRNView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Overwrites the shared context and the current-player pointer, so once several players
        // mount, both refer to the newest one.
        mContext=reactContext;
        VideoPlayForRNView videoPlayForRNView = new VideoPlayForRNView(reactContext);
        CURRENTVIDEOPLAY=videoPlayForRNView;
        return videoPlayForRNView;
    }

    @Override
    public void onDropViewInstance(@NonNull VideoPlayForRNView view) {
        super.onDropViewInstance(view);
        // Clears the pointer only if it still names this view, so dropping an older player leaves
        // a newer current one in place.
        if (CURRENTVIDEOPLAY == view) {
            CURRENTVIDEOPLAY = null;
        }
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext,final @NonNull VideoPlayForRNView view) {
        super.addEventEmitters(reactContext, view);
        // The toggle picks its direction from the live configuration rather than isLands.
        // Landscape returns to portrait with normal system UI, the full icon and the more button
        // visible. Portrait goes landscape and immersive with the more button hidden.
        view.setTogglnListener(new VideoPlayForRNView.OnTogglnListener() {
            @Override
            public void OnToggln(View togglnView) {
                if (reactContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLands = false;
                    reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoParams(view, reactContext, view.getmMediaPlayer(), false);
                    ((ImageView) togglnView).setImageDrawable(reactContext.getResources().getDrawable(R.mipmap.icon_full));
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONTOGGLNNORMAL);
                    dispatchEvent(reactContext, view, params);
                    view.getIvMore().setVisibility(View.VISIBLE);
                } else if (reactContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isLands = true;
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONFULLSCREEN);
                    // Here the event is dispatched before the orientation request; in the
                    // landscape branch above it is dispatched after.
                    dispatchEvent(reactContext, view, params);
                    reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setVideoParams(view, reactContext, view.getmMediaPlayer(), true);
                    ((ImageView) togglnView).setImageDrawable(reactContext.getResources().getDrawable(R.mipmap.icon_quanping));
                    view.getIvMore().setVisibility(View.INVISIBLE);
                }
            }
        });
        view.setOnBackListener(new VideoPlayForRNView.OnBackListener() {
            @Override
            public void OnBack(View backView, View playState) {
                // Back has three outcomes. In onlyLands mode it restores portrait, reports
                // onClickPop and releases the player. In other landscape it only leaves full
                // screen. In portrait it reports onClickPop and releases.
                if (videoType.equals(VIDEOLAND)){
                    isLands = false;
                    reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoParams(view, reactContext, view.getmMediaPlayer(), false);
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONCLICKBACK);
                    dispatchEvent(reactContext, view, params);
                    // The release comes after the dispatch, so JS receives the back event before
                    // the player is torn down.
                    view.ReleasePlayer();
                }
                else if (reactContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLands = false;
                    reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoParams(view, reactContext, view.getmMediaPlayer(), false);
                    ((ImageView) playState).setImageDrawable(reactContext.getResources().getDrawable(R.mipmap.icon_full));
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONTOGGLNNORMAL);
                    dispatchEvent(reactContext, view, params);
                    view.getIvMore().setVisibility(View.VISIBLE);
                }
                else {
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONCLICKBACK);
                    dispatchEvent(reactContext, view, params);
                    view.ReleasePlayer();
                }
            }
        });
        view.setOnMoreListener(new VideoPlayForRNView.OnMoreListener() {
            @Override
            public void OnMore(View moreView) {
                // Forwarded to JS as onMoreReport with no native handling.
                WritableMap params = Arguments.createMap();
                params.putString("msg", ONMOREPEPORT);
                dispatchEvent(reactContext, view, params);
            }
        });
        view.setOnCompleteListener(new VideoPlayForRNView.OnCompleteListener() {
            @Override
            public void OnComplete() {
                // Skipped in onlyLands mode, like the start, pause and play callbacks below, so a
                // landscape-only player does not report these to JS.
                if (!videoType.equals(VIDEOLAND)) {
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONCOMPLETE);
                    dispatchEvent(reactContext, view, params);
                }

            }
        });
        view.setOnWillStartListener(new VideoPlayForRNView.OnWillStartListener() {
            @Override
            public void onWillStart() {
                if (!videoType.equals(VIDEOLAND)) {
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONWILLSTART);
                    dispatchEvent(reactContext, view, params);
                }
            }
        });
        view.setOnWillPauseListener(new VideoPlayForRNView.OnWillPauseListener() {
            @Override
            public void onWillPause() {
                if (!videoType.equals(VIDEOLAND)) {
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONWILLPAUSE);
                    dispatchEvent(reactContext, view, params);
                }
            }
        });
        view.setOnWillPlayListener(new VideoPlayForRNView.OnWillPlayListener() {
            @Override
            public void onWillPlay() {
                if (!videoType.equals(VIDEOLAND)) {
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONWILLPLAY);
                    dispatchEvent(reactContext, view, params);
                }
            }
        });
        view.setOnFinishListener(new VideoPlayForRNView.OnFinishListener() {
            @Override
            public void OnFinish() {
                // When playback finishes in landscape, the player goes back to portrait with the
                // full icon, JS is told onTogglnNormal, and the status bar is set to white.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoParams(view, mContext, view.getmMediaPlayer(), false);
                    view.getIvToggln().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_full));
                    WritableMap params = Arguments.createMap();
                    params.putString("msg", ONTOGGLNNORMAL);
                    dispatchEvent(reactContext, view, params);
                    StatusBarUtil.setStatusBarColor(mContext.getCurrentActivity(), "#ffffff", true, false);
                }
                // Replay is armed whatever the orientation, and isRePlayOver is reset so the next
                // run of enter commands may replay once.
                canRePlay = true;
                isRePlayOver = false;
            }
        });
    }
    @ReactProp(name = "uri")
    public void setUri(VideoPlayForRNView view, String uri) {
        view.setUri(uri);
        // The first uri set on each view is appended, and WILL_UNMOUNT_ID removes the last one, so
        // the list size tracks how many uris are still mounted; a new uri also disarms replay.
        if (!uriViews.contains(view)) {
            uriViews.add(view);
            uriList.add(uri);
        }
        canRePlay=false;
    }
    @ReactProp(name = "posterImage")
    public void setPosterImage(VideoPlayForRNView view, String path) {
        view.setPosterImage(path);
    }
    @ReactProp(name = "videoName")
    public void setVideoName(VideoPlayForRNView view, String name) {
        view.setVideoName(name);
    }
    @ReactProp(name = "showReport",defaultBoolean = false)
    public void setShowReport(VideoPlayForRNView view, boolean showReport) {
        // INVISIBLE rather than GONE, so hiding the report button keeps its space in the layout.
        view.getIvMore().setVisibility(showReport?View.VISIBLE:View.INVISIBLE);
    }
    @ReactProp(name = "videoSize")
    public void setVideoSize(VideoPlayForRNView view, String size) {
        view.setVideoSize(size);
    }
    @ReactProp(name = "videoType")
    public void setVideoType(VideoPlayForRNView view, String type) {
        // Stored on the manager, so this value affects the listeners of every view.
        videoType=type;
        view.setVideoType(type);
        // onlyLands forces landscape at once, without waiting for a toggle, and sets isLands so a
        // home return restores it.
        if (type.equals(VIDEOLAND)){
            isLands=true;
            mContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setVideoParams(view, mContext, view.getmMediaPlayer(), true);
            view.setVideoLands();
        }
    }
    @Override
    @Nullable
    public Map<String,Integer> getCommandsMap() {
        // JS sends commands by these names, and React Native turns them into the ids passed to
        // receiveCommand.
        return MapBuilder.of(KEY_BACK_NAME, KEY_BACK_ID,HOME_BACK_NAME,HOME_BACK_ID,PAUSEEVENT,PAUSE_EVENT_ID,ANDROID_ENTER_NAME,ANDROID_ENTER_ID,WILLUNMOUNTEVENT,WILL_UNMOUNT_ID);
    }
    @Override
    public void receiveCommand(VideoPlayForRNView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case HOME_BACK_ID:
                // An "active" first argument means a return to the foreground: the need-release
                // flag is set, the icon shows pause if a player exists, and landscape is restored
                // if isLands. Any other non-null value stops playback: flags are set so a later
                // start restarts, the progress thread and hide timer stop, and the icon shows
                // play.
                if (args.getString(0)!=null){
                    if (args.getString(0).equals("active")){
                        root.setNeedRelease(true);
                        if (root.getmMediaPlayer()!=null){
                            root.getIvPlayState().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_pause));
                        }
                        if (isLands){
                            mContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            setVideoParams(root, mContext, root.getmMediaPlayer(), true);
                        }
                        // This break skips the stop logic below; without it, the "active" case
                        // would fall through into stopping the player.
                        break;
                    }
                    root.setNeedRelease(false);
                    root.setNeedStopforStart(true);
                    root.setPalying(false);
                    root.threadStop();
                    root.getHideControl().endHideTimer();
                    root.getIvPlayState().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_play));
                    if (root.getmMediaPlayer()!=null){
                        root.getmMediaPlayer().stop();
                    }
                }
                break;
            case PAUSE_EVENT_ID:
                // Marks the view as exited. If a player exists, it also ends the hide timer, hides
                // the surface and arms replay for the next ANDROID_ENTER_ID.
                root.setExit(true);
                if (root.getmMediaPlayer()!=null){
                    root.getHideControl().endHideTimer();
                    canRePlay=true;
                    root.getmSurfaceView().setVisibility(View.INVISIBLE);
                }
                break;

            case ANDROID_ENTER_ID:
                // A replay needs a surface, an armed replay and no replay since the last finish.
                if (root.getmSurfaceView() != null && canRePlay&&!isRePlayOver) {
                    currentPosition++;
                    // With an empty uri list the size is 0, so the first command that passes the
                    // checks fires at once.
                    if (currentPosition >= uriList.size()) {
                        CURRENTVIDEOPLAY=root;
                        // Players not locked to landscape come back in portrait with normal system
                        // UI.
                        if (!VIDEOLAND.equals(videoType)){
                            mContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            setVideoParams(root, mContext, root.getmMediaPlayer(), false);
                        }
                        // Calls setNetEvevt only when the static netEvevt is null, which
                        // WILL_UNMOUNT_ID leaves it.
                        if (VideoPlayForRNView.netEvevt==null){
                            root.setNetEvevt();
                        }
                        root.setExit(false);
                        root.setRePlay();
                        // isRePlayOver blocks further replays until OnFinish, and the counter
                        // restarts from 0.
                        isRePlayOver=true;
                        currentPosition=0;
                    }

                }
                break;
            case WILL_UNMOUNT_ID:
                // Returns early when nothing is mounted, so a repeated unmount never removes from
                // an empty list.
                if (uriList.size() == 0) {
                    return;
                }
                // Removes the last uri rather than this view's own; the shown code reads uriList
                // only through its size.
                uriList.remove(uriList.size()-1);
                uriViews.remove(root);
                root.setExit(true);
                // Clears the static netEvevt, which all views share, then releases the player and
                // clears the uri and the current pointer.
                VideoPlayForRNView.netEvevt=null;
                root.ReleasePlayer();
                root.setUri(null);
                CURRENTVIDEOPLAY=null;
                break;
        }
    }
    public void setVideoParams(VideoPlayForRNView view,ThemedReactContext reactContext,MediaPlayer mediaPlayer,boolean isLand){
        // Landscape hides the status and navigation bars with sticky immersive flags and lays
        // content out behind them. Portrait restores SYSTEM_UI_FLAG_VISIBLE, and requestLayout
        // lets the view re-measure for its new size.
        if (isLand) {
            reactContext.getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            reactContext.getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        view.requestLayout();
    }
    public void dispatchEvent(ReactContext context, View view, WritableMap event) {
        // Sends the map as a topChange event addressed to the view's React tag. With a null
        // context the event is dropped.
        if(context!=null){
            context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
        }

    }
}
