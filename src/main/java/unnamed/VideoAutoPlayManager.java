/*
 * Picks the video player in a RecyclerView that should auto-play and starts it after network
 * checks. playVisibleVideo scans the first children for a player shown at full height, or takes
 * the first one when forced, then posts a PlayRunnable one millisecond later. pendingPlay keeps
 * the last posted runnable, so a new scan can cancel it or skip a video already playing. When the
 * runnable runs, it plays only if the player's vertical center is inside the screen band, the page
 * isn't destroyed and the user hasn't paused. Playback then passes Wi-Fi and mobile-data checks
 * and resumes from a position cached under the play URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.view.weidget.MyGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class VideoAutoPlayManager
{
	private int visibleCount = 1;
	/**
	 * Screen-coordinate y limits in pixels for a player's center, checked when a PlayRunnable
	 * runs.
	 */
	private int screenBottom;
	private int screenTop;
	/**
	 * View id looked up inside each RecyclerView child to find its player.
	 */
	private int playerViewId;
	/**
	 * Created on the constructing thread's Looper, so the manager must be built on a thread that
	 * has one; PlayRunnables are posted to it.
	 */
	private Handler handler;

	private int anchorIndex = 0;
	private int scrollCount = 0;

	/**
	 * Read by PlayRunnable.run; while it is true, posted runnables don't start playback.
	 */
	public boolean userPaused;
	/**
	 * Set when the page is destroyed; a play still pending then does nothing.
	 */
	public boolean destroyed;
	private AppCompatActivity activity;

	public GSYVideoPlayer getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * The player chosen by the latest scan. Each scan resets it to null first, so it stays null
	 * when no candidate is found.
	 */
	public GSYVideoPlayer currentPlayer;

	public VideoAutoPlayManager(AppCompatActivity activity, int playerViewId, int screenTop, int screenBottom) {
		handler = new Handler();
		this.playerViewId = playerViewId;
		this.screenTop = screenTop;
		this.screenBottom = screenBottom;
		this.activity = activity;
	}

	/**
	 * Scans only once scrolling settles to idle, and never forces the first child.
	 */
	@Deprecated
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		LogUtil.logInfo("scrollState" + newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			playVisibleVideo(recyclerView, false);

		}
	}


	/**
	 * With closePlayer true, the scan returns early when there is no first child, and otherwise
	 * takes the first child among those checked that holds a player, visible or not.
	 */
	public void playVisibleVideo(RecyclerView recyclerView, boolean closePlayer) {
		if (recyclerView == null) {
			return;
		}

		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		currentPlayer = null;
		boolean willPlay = false;

		if (closePlayer) {
			if (layoutManager.getChildAt(0) == null) {
				LogUtil.logDebug("playVideo", "first is null");
				return;
			}
			currentPlayer = (GSYVideoPlayer) layoutManager.getChildAt(0).findViewById(playerViewId);
		}

		// Checks children 0 through visibleCount, which is indices 0 and 1 while visibleCount is
		// 1. getChildAt counts attached children, not adapter positions.
		for (int i = 0; i < visibleCount + 1; i++) {
			if (layoutManager.getChildAt(i) == null) {
				continue;
			}

			if (layoutManager.getChildAt(i).findViewById(playerViewId) == null) {
				continue;
			}

			GSYVideoPlayer player = (GSYVideoPlayer) layoutManager.getChildAt(i).findViewById(playerViewId);


			// getLocalVisibleRect fills rect with the visible part in the player's own
			// coordinates. For example, a 300px player clipped by 40px at the top gives top 40 and
			// bottom 300, so it is passed over unless forced.
			Rect rect = new Rect();
			player.getLocalVisibleRect(rect);
			int videoheight = player.getHeight();
			// the first fully visible player (or the first one when forced) becomes current
			if (((rect.top == 0) && (rect.bottom == videoheight)) || closePlayer) {
				currentPlayer = player;
				// Only an idle or errored player sets willPlay here.
				if (currentPlayer.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_NORMAL
						|| currentPlayer.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR
						){
					willPlay = true;
				}
				break;
			}

		}
		// With visibleCount at least 1, this sets willPlay whatever the player state, so any
		// chosen player goes on to be posted.
		if (visibleCount >= 1) {
			willPlay = true;
		}

		if (currentPlayer != null && willPlay) {
			// The earlier runnable is cancelled before anything else. If it targets the same
			// player and that player is already playing, the scan stops here without posting
			// again.
			if (pendingPlay != null) {
				GSYBaseVideoPlayer pendingPlayer = pendingPlay.player;
				handler.removeCallbacks(pendingPlay);
				if (pendingPlayer == currentPlayer && pendingPlay.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
					LogUtil.logInfo("playVideo  current video is playing already" + pendingPlay.player.getCurrentState());
					return;
				}
			}
			// Between two CustomVideoPlayers, a different play URL means the view now shows
			// another video, so it is posted. With the same URL it is posted only when not already
			// playing.
			if (pendingPlay != null && pendingPlay.player != null) {
				if(currentPlayer instanceof CustomVideoPlayer && pendingPlay.player instanceof CustomVideoPlayer){
					if(!TextUtils.equals(((CustomVideoPlayer) currentPlayer).getPlayUrl(), ((CustomVideoPlayer) pendingPlay.player).getPlayUrl())){
						pendingPlay = new PlayRunnable(currentPlayer);
						// The 1 ms delay runs the play as a later message on the handler's looper,
						// not inside this scan.
						handler.postDelayed(pendingPlay, 1);
					}else if (currentPlayer.getCurrentState() != GSYVideoPlayer.CURRENT_STATE_PLAYING){
						pendingPlay = new PlayRunnable(currentPlayer);
						handler.postDelayed(pendingPlay, 1);
					}else{
						LogUtil.logInfo("playVideo  current video is playing already2" + pendingPlay.player.getCurrentState());
					}
				}else{
					pendingPlay = new PlayRunnable(currentPlayer);
					handler.postDelayed(pendingPlay, 1);
				}
			} else {
				pendingPlay = new PlayRunnable(currentPlayer);
				handler.postDelayed(pendingPlay, 1);
			}
		} else {
			// Reached only when no player was chosen; pauses the last posted player if it is still
			// playing.
			if (this.pendingPlay != null && this.pendingPlay.player != null) {
				if (this.pendingPlay.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING)
					this.pendingPlay.player.onVideoPause();
			}

		}

	}

	/**
	 * The last runnable posted by playVisibleVideo. It is kept after running so later scans can
	 * compare its player and URL.
	 */
	private PlayRunnable pendingPlay;

	/**
	 * A deferred play request for one player that checks position and flags when it runs, not when
	 * it is posted.
	 */
	class PlayRunnable implements Runnable {
		GSYBaseVideoPlayer player;

		public PlayRunnable(GSYBaseVideoPlayer player) {
			if (this.player != null)
				this.player.release();

			this.player = player;
		}

		@Override
		public void run() {
			if (player != null && !destroyed) {
				boolean showPlay = false;
				int[] p = new int[2];
				// getLocationOnScreen writes the view's top-left in screen pixels, so p[1] is its
				// top edge.
				player.getLocationOnScreen(p);
				// 处在一个范围内则要播放
				int playerHeight = player.getHeight();
				//screenTop 位于 screenBottom 之上
				if (p[1] + playerHeight / 2 < screenTop || p[1] + playerHeight / 2 > screenBottom) {
					showPlay = false;
				} else {
					showPlay = true;
				}
				// Both flags are read at run time, so setting them after posting still stops
				// playback.
				if (showPlay && !userPaused) {
					checkNetworkAndPlay(player, player.getContext());
				}
			}
		}

		/**
		 * On Wi-Fi it plays if the auto_play_video cache flag is set or the player is a
		 * MyGSYVideoPlayer; other players stay idle. Off Wi-Fi it goes to the mobile-data path.
		 */
		private void checkNetworkAndPlay(GSYBaseVideoPlayer player, Context context) {
			if (CommonUtil.isWifiConnected(context)) {
				if (CacheManager.getInstance().getBoolean("auto_play_video") || player instanceof MyGSYVideoPlayer)
					startPlayback(player);
			} else {
				checkWifiAndPlay(player, context);
			}
		}
	}


	/**
	 * Only a MyGSYVideoPlayer can play off Wi-Fi. When NetworkUtil2 asks for a warning, a
	 * two-button dialog either plays and records consent or only shows the start icon; otherwise
	 * it plays at once.
	 */
	private void checkWifiAndPlay(GSYBaseVideoPlayer player, Context context) {
		if (player instanceof MyGSYVideoPlayer) {
			if (NetworkUtil2.shouldWarnMobileData(context)) {
				DialogUtils.showDoubleConfirmDialog(activity, "提示", "正在使用非WiF网络，要继续播放吗？",
						() -> playAfterConfirm(player),
						() -> playMyVideo(player), "播放");
			} else {
				startPlayback(player);
			}
		}
	}

	private void playAfterConfirm(GSYBaseVideoPlayer player) {
		startPlayback(player);
		NetworkUtil2.setMobileDataPlayAllowed(true);
	}

	/**
	 * Leaves the video stopped and shows its start icon. Static because it uses no manager state.
	 */
	private static void playMyVideo(GSYBaseVideoPlayer player) {
		if (player instanceof MyGSYVideoPlayer) {
			((MyGSYVideoPlayer) player).showStartIcon();
		}
	}

	/**
	 * Takes the play URL from either player subclass. Any other player type keeps the empty URL
	 * and starts with no cache lookup.
	 */
	private void startPlayback(GSYBaseVideoPlayer player) {
		String videoUrl = "";
		if (player instanceof CustomVideoPlayer)
			videoUrl = ((CustomVideoPlayer) player).getPlayUrl();
		else if (player instanceof MyGSYVideoPlayer)
			videoUrl = ((MyGSYVideoPlayer) player).getPlayUrl();
		if (!CommonUtils.isEmpty(videoUrl)) {
			// resume from the saved position of this video, if any
			String s = CacheManager.getInstance().getString("VideoPath_" + videoUrl);
			// A null entry means no saved position. If parsing throws, no seek is set, the message
			// is logged and playback starts anyway.
			if (s != null) {
				try {
					player.setSeekOnStart(Long.parseLong(s));
					player.startPlayLogic();
				} catch (Exception e) {
					LogUtil.logWarn(getClass().getSimpleName() + e.getMessage());
					player.startPlayLogic();
				}
			} else
				player.startPlayLogic();
		} else {
			player.startPlayLogic();
		}
	}

	/**
	 * Does nothing; scroll offsets are ignored, and playback choices are made in playVisibleVideo.
	 */
	public void onScrolled(RecyclerView recyclerView, int dx, int dy, int scrollCount) {
	}


}
