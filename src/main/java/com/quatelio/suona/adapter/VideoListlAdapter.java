/*
 * Binds full-screen video note pages. Each page holds text, a topic label, the author's name and
 * time, an avatar, a follow icon and a GSY video player built from the note's video url and first
 * image. A bind without payloads stores the holder's context and then runs convertNote. Most of
 * convertNote reads that stored context, so the field must be set before convert runs. Player
 * callbacks switch the shared PlaybackManager mute flag: muted when prepared, unmuted on
 * fullscreen or on completion outside fullscreen. The activity passed to the constructor is handed
 * to every player.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.view.weidget.MyGSYVideoPlayer;
import com.quatelio.suona.view.weidget.SmartToolbar;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.CommonUtils;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.PlaybackManager;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.VideoAllCallback;
import unnamed.VideoPlayerBuilder;

public class VideoListlAdapter extends MyBaseAdapter {
    Context context;
    /**
     * This activity is given to each player through setAppCompatActivity.
     */
    private AppCompatActivity activity;

    public VideoListlAdapter(AppCompatActivity activity) {
        super(R.layout.item_douyin_video);
        this.activity = activity;

    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertNote((MyViewHolder) helper, (Note) item);
    }

    /**
     * Every bind comes through this override. When payloads are present nothing is rebound, so a
     * payload-only notifyItemChanged leaves the page as it is.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        convertPayload((MyViewHolder) holder, position, payloads);
    }


    /**
     * The note id is set as the item view's tag so the page can be matched to its note later.
     */
    protected void convertNote(MyViewHolder holder, Note item) {

        //增加tag
        holder.itemView.setTag(item.getNoteId());
        holder.setText(R.id.tv_content, item.getNote())
                .setText(R.id.tv_label, item.getTopicTitle())
                .setText(R.id.tv_name, CommonUtils.isEmpty(item.getUserName()) ?
                        this.context.getString(R.string.user_default) : item.getUserName())
                .setText(R.id.tv_time, TimeFormatter.formatRelative(context, Long.parseLong(item.getReleaseTime())))
                .setGone(R.id.tv_content, !CommonUtils.isEmpty(item.getNote()))
                .setGone(R.id.tv_label, !CommonUtils.isEmpty(item.getTopicTitle()))
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.video_item_player)
                .addOnClickListener(R.id.iv_head)
                .addOnClickListener(R.id.iv_logo)
                .addOnClickListener(R.id.tv_label);
        //关注图标
        bindAttentionIcon(item, holder);

        SmartToolbar  my_tool_bar = (SmartToolbar) holder.getView(R.id.my_tool_bar);

        // The toolbar sits below the status bar by using the status bar height as its top margin.
        // The cast requires its parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) my_tool_bar.getLayoutParams();
        int i = DensityUtil.getStatusBarHeight(context);
        layoutParams.topMargin= i;
        my_tool_bar.setLayoutParams(layoutParams);

        ImageLoader.getInstance().loadRoundImage(context, item.getPortrait(), (ImageView) holder.getView(R.id.iv_head), 5, R.color.white);

        //设置片子播放器

        MyGSYVideoPlayer player = holder.getView(R.id.video_item_player);

        //设置片子总长度
        try {
            // The cast binds to the parsed float before the multiply, so "12.8" becomes 12, then
            // 120000, then 12 seconds. The fraction is dropped. A null or non-numeric time is
            // logged, and no duration is set.
            int l = (int) Float.parseFloat(item.getTime()) * 10000;
            int j = l / 10000;
            LogUtil.logInfo(j + "filmTimeLength");
            player.setVideoDurition(j);
        } catch (Exception e) {
            LogUtil.logWarn(this.getClass().getSimpleName() + "video player get film total failed" + item.getTime());
        }

        // Render type and show type are set as global GSYVideoType values, so they apply to every
        // player, not only this one.
        GSYVideoType.setRenderType(0);
        VideoPlayerBuilder playerBuilder = new VideoPlayerBuilder();
        GSYVideoType.setShowType(0);
        //框宽高比

        ImageView thumbView = new ImageView(this.context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //邦定缩略图
        if (item.getNoteUrls() != null && item.getNoteUrls().size() >= 1)
            ImageLoader.getInstance().loadThumbnail(thumbView.getContext(), FeimuApp.getInstance().getQiNiuWholeAdress(item.getNoteUrls().get(0).getImg()), thumbView);

        if (item.getNoteUrls() != null && item.getNoteUrls().size() >= 1) {
            ImageLoader.getInstance().loadThumbnail(thumbView.getContext(), FeimuApp.getInstance().getQiNiuWholeAdress(item.getNoteUrls().get(0).getImg()), thumbView);
        }


        if (thumbView.getParent() != null) {
            ViewGroup vp = (ViewGroup) (thumbView.getParent());
            vp.removeView(thumbView);
        }

        Map<String, String> map = new HashMap<>();
        map.put("ee", "33");

        // The player loops, does not cache while playing, ignores auto and system rotation, and
        // uses the full video address both as its url and as its play tag.
        playerBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(thumbView)

                .setUrl(FeimuApp.getInstance().getQiNiuWholeAdress(item.getNoteVideoUrl()))
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setLockLand(false)
                .setLooping(true)
                .setPlayTag(FeimuApp.getInstance().getQiNiuWholeAdress(item.getNoteVideoUrl()))
                .setMapHeadData(map)
                .setShowFullAnimation(true)
                .setNeedLockFull(false)
                .setPlayPosition(2)
                .setVideoAllCallBack(new VideoAllCallback() {
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Sound is turned on only when the player is not fullscreen.
                        if (!player.isIfCurrentIsFullscreen()) {

                            PlaybackManager.getInstance().setNeedMute(false);
                        }
                    }

                    // Preparing any player sets the shared mute flag, so pages start muted.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        PlaybackManager.getInstance().setNeedMute(true);

                    }

                    // Entering fullscreen unmutes. The fullscreen player's title is set from
                    // objects[0], so the callback expects a String there.
                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        PlaybackManager.getInstance().setNeedMute(false);

                        player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }


                })
                .build(player);

        // Title and back button are hidden on the inline player. The fullscreen button is rewired
        // to startFullscreen so it opens with this adapter's context.
        player.getTitleTextView().setVisibility(View.GONE);
        player.setAppCompatActivity(this.activity);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFullscreen(player);
            }
        });
    }

    /**
     * 开始全屏
     *
     * @param player 播放器组件
     */

    private void startFullscreen(StandardGSYVideoPlayer player) {

        player.startWindowFullscreen(this.context, true, true);


    }


    /**
     * 是否显示关注图标
     */
    private void bindAttentionIcon(Note item, MyViewHolder holder) {

        // The follow icon is hidden only for the logged-in user's own notes. A logged-out viewer
        // always sees it.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserId().equals(item.getUserId())) {
            holder.setVisible(R.id.iv_logo, false);

        } else
            holder.setVisible(R.id.iv_logo, true);

        // Attention type 0 shows the add icon, 1 followed, 2 mutual, and 3 and 4 blocked. Any
        // other value keeps the image from a recycled holder.
        switch (item.getAttentionType()) {
            case 0:
                holder.setImageResource(R.id.iv_logo, R.mipmap.pic_add_follow);
                break;
            case 1:
                holder.setImageResource(R.id.iv_logo, R.mipmap.pic_followed);
                break;
            case 2:
                holder.setImageResource(R.id.iv_logo, R.mipmap.pic_both_followed);
                break;
            case 3:
            case 4:
                holder.setImageResource(R.id.iv_logo, R.mipmap.pic_block);
                break;

        }


    }

    /**
     * Only the empty-payload case binds. The context is saved first because convertNote reads it
     * while super.onBindViewHolder runs.
     */
    public void convertPayload(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            this.context = holder.getContext();
            super.onBindViewHolder(holder, position);
            View view = holder.itemView;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
    }


}
