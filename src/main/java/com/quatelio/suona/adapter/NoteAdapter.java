/*
 * Binds feed notes into RecyclerView rows of two layouts, one for text and picture notes and one
 * for video notes. Both onBindViewHolder overloads go through bindItem, which stores the row's
 * Context in the shared context field before the base adapter calls convert and then bindNote.
 * bindNote and bindVideo read that field, so binding that skips bindItem would use an old or null
 * Context. bindNote fills the header and footer and the topic-prefixed expandable text, then
 * either the picture grid or, through bindVideo, a muted looping player. The publish-time, film,
 * tab, source-page and topic-span setters only affect rows bound after they are called.
 */
package com.quatelio.suona.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.view.weidget.Expandabletextview;
import com.quatelio.suona.view.weidget.MyPhotoContents;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import io.reactivex.Observable;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.ImageType;
import unnamed.LinkMovementHelper;
import unnamed.LogUtil;
import unnamed.NoteImageAdapter;
import unnamed.PageType;
import unnamed.PlaybackManager;
import unnamed.PlayerCoverView;
import unnamed.RoundCornerOutline;
import unnamed.VideoAllCallback;
import unnamed.VideoAutoPlayManager;
import unnamed.VideoPlayerBuilder;

public class NoteAdapter extends MyBaseMutiItemQuickAdapter {


    /**
     * When true, or when the tab is the recommend tab, bindNote hides the publish time and gives
     * the nickname 10dp of top padding instead.
     */
    private boolean hidePublishTime = false;
    private PageType displayMode = PageType.DEFAULT;
    /**
     * When true, the film block stays hidden even if the note has a movie id.
     */
    private boolean hideFilm = false;
    /**
     * When set, bindNote passes the note text to the view without the "#topic#" prefix or its
     * click handling.
     */
    private boolean disableTopicSpan = false; // 为 true 时不显示话题 span

    /**
     * Expanded or collapsed flags, keyed by layout position and passed to Expandabletextview, so a
     * recycled row shows the state of the item it now holds; 1000 is only the starting capacity.
     */
    SparseBooleanArray expandedStates = new SparseBooleanArray(1000);

    /**
     * Overwritten on every bind in bindItem, so it always holds the Context of the last row bound.
     */
    Context context;

    /**
     * Starts with no data and registers one layout for each note item type.
     */
    public NoteAdapter() {
        super(null);
        setLayoutForType(Note.NOTE_TYPE_TEXT, R.layout.item_note_content);
        setLayoutForType(Note.NOTE_TYPE_RECONIZED, R.layout.item_note_content_video);
    }

    // 动态并不展示发布时间
    public void setHidePublishTime(boolean isShow) {
        hidePublishTime = isShow;
    }

    // 话题展示是否要电影片段
    public void setHideFilm(boolean isShow) {
        hideFilm = isShow;
    }

    //  当前页面
    private String currentTab;

    public void setCurrentTab(String tabKey) {
        this.currentTab = tabKey;
    }

    // 设置页面类型
    public void setDisplayMode(PageType displayMode) {
        this.displayMode = displayMode;
    }

    public VideoAutoPlayManager itemListener;

    public void setItemListener(VideoAutoPlayManager itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * When null or empty, bindNote sends no show-note tracking event.
     */
    private String sourcePage; // 相关统计打点


    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setDisableTopicSpan(boolean disableTopicSpan) {
        this.disableTopicSpan = disableTopicSpan;
    }

    @Override
    public void convert(BaseViewHolder helper, Object note) {
        bindNote((MyViewHolder) helper, (Note) note);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }


    /**
     * context must be updated before super.onBindViewHolder, because the base binding calls
     * convert, and bindNote reads context.
     */
    public void bindItem(MyViewHolder holder, int position) {
        context = holder.getContext();
        super.onBindViewHolder(holder, position);
        if (holder1 == null)
            holder1 = holder;
    }

    private MyViewHolder holder1;

    /******************************************************************************************************/
    // 这里是动态
    /*****************************************************************************************************/
    protected void bindNote(MyViewHolder helper, Note note) {
//        增加违规文字和图片
        if (note.isViolation()) {
            // A violating note is changed in place. Its text becomes a block notice shown in grey,
            // and its pictures are replaced by one 333x333 local asset of type 1. isV is set to
            // "0". Because the model itself changes, later binds of the same note already see the
            // replaced content.
            note.setNote("此内容因涉嫌违反相关法律法规和政策已被屏");
            helper.setTextColor(R.id.expandable_text, helper.getContext().getResources().getColor(R.color.color_999999));
            note.getNoteUrls().clear();
            note.setIsV("0");
            NoteImage noteImage = new NoteImage();
            noteImage.setImg("file:///android_asset/icon_violation.png");
            noteImage.setWidth("333");
            noteImage.setHeight("333");
            noteImage.setType(1);
            note.getNoteUrls().add(noteImage);
        } else {
            // The black color has to be set again here, because a recycled view may still have the
            // grey color from a violating note.
            helper.setTextColor(R.id.expandable_text, helper.getContext().getResources().getColor(R.color.black));
        }

        helper.itemView.setTag(note.getNoteId());

        //在这里判断一下是否可以显示更多按钮

        helper.addOnClickListener(R.id.expandable_text)
                .addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.lay_footer).
                setGone(R.id.iv_more, !note.isRule())
                .setGone(R.id.lay_choosen, note.isV())
                .setGone(R.id.tv_rule, note.isRule());

        TextView publishTimeText = helper.getView(R.id.tv_publish_time);
        TextView nickname = helper.getView(R.id.tv_nick_name);


        // 推荐页 或者请求隐藏时间的 都隐藏
        if ((currentTab != null && currentTab.equals("推荐")) || hidePublishTime) {
            // The else branch resets visibility and padding, so a row recycled from the recommend
            // tab doesn't keep the hidden time or the extra padding.
            publishTimeText.setVisibility(View.GONE);
            nickname.setPadding(0, DensityUtil.dp2px(context, 10.0f), 0, 0);
        } else {
            publishTimeText.setVisibility(View.VISIBLE);
            nickname.setPadding(0, 0, 0, 0);
        }

        // The head image, the nickname and the time all open the author's profile by user id.
        helper.getView(R.id.iv_head_image).setOnClickListener(v -> onHeadImageClick(note, v));
        helper.getView(R.id.tv_nick_name).setOnClickListener(v -> onNickNameClick(note, v));
        helper.getView(R.id.tv_publish_time).setOnClickListener(v -> onPublishTimeClick(note, v));
        // 底部栏自己消费点击，不传给父布局
        helper.getView(R.id.lay_buttom).setOnClickListener(v -> onBottomClick(v));


        //  设置note
        String desp = note.getNote();
        // Null or empty text becomes "", so the visibility check and the span builder never get
        // null.
        if (CommonUtils.isEmpty(note.getNote()))
            desp = "";

        // Here the flag passed to setGone means visible. The text block shows only when there is
        // text, and the film block only when the note has a movie id and hideFilm is false. A null
        // movie gives empty title, name and image values.
        helper.loadImage(R.id.iv_head_image, note.getPortrait(), R.mipmap.icon_default_head, ImageType.CARD_HEAD_IMG)
                .addOnClickListener(R.id.im_video)
                .addOnClickListener(R.id.im_play_icon)
                .addOnClickListener(R.id.lay_praise)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.tv_label)
                .addOnClickListener(R.id.lay_note_film)
                .setText(R.id.tv_film_name, note.getMovie() == null ? "" : note.getMovie().getTitle())
                .setText(R.id.tv_actor_name, note.getMovie() == null ? "" : note.getMovie().getName())
                .setText(R.id.tv_praise, "" + CommonUtils.formatCount(note.getLikeNum()))
                .setText(R.id.tv_comment, "" + CommonUtils.formatCount(note.getCommentNum()))
                .setText(R.id.tv_nick_name, note.getUserName() == null ? helper.getStringById(R.string.user_default) : note.getUserName())
                // 如果为空，不显示文本框
                .setGone(R.id.expand_text_view, !CommonUtils.isEmpty(desp))

                // 是否显示电影信息
                .setGone(R.id.lay_note_film, !hideFilm && !CommonUtils.isEmpty(note.getMovie() == null ? "" : note.getMovie().getId()))
                .addOnClickListener(R.id.lay_comment);

        // 图片加载
        helper.loadImageCentered(R.id.im_film, note.getMovie() == null ? "" : note.getMovie().getImg(), 4, ImageType.FIND_TOPIC);

        // topics 的点击事件 是添加在 点赞评论栏的
        helper.getView(R.id.tv_topics_buttom).setOnClickListener(v -> onTopicButtonClick(note, v));

        // 设置时间特殊处理
        helper.setTimeText(R.id.tv_publish_time, note.getReleaseTime());

        // Only isLike == 1 shows the filled praise icon; any other value shows the grey one.
        if (note.getIsLike() == 1) {
            helper.setImageDrawable(R.id.iv_praise, helper.getDrawableById(R.mipmap.pic_praise));
        } else {
            helper.setImageDrawable(R.id.iv_praise, helper.getDrawableById(R.mipmap.pic_praise_grey));
        }


        Expandabletextview expandableTextView = helper.getView(R.id.expand_text_view);

        // 设置topics的事件 点击之间 应该 先 处理 点击话题 区分于点击note
        String topics = "#" + note.getTopicTitle() + "#";
        // With a topic title and spans enabled, the text is "#title#" followed by desp, and the
        // first topics.length() characters are red and clickable. For example, title "abc" and
        // text "hi" give "#abc#hi" with spans over 0 to 5.
        if (!CommonUtils.isEmpty(note.getTopicTitle()) && !disableTopicSpan) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(topics);
            builder.append(desp);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));

            // The click first stamps the current time on the content TextView under
            // SPAN_CLICK_TAG, so the text's own click handling can tell a topic click from a note
            // click. It then opens the topic detail page.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    View TVContent = helper.getView(R.id.expandable_text);
                    TVContent.setTag(R.id.SPAN_CLICK_TAG, System.currentTimeMillis());
                    TopicDetailActivity.launch(note.getTopicId(), currentTab != null ? currentTab : "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去掉下划线
                }
            };

            // INCLUSIVE_EXCLUSIVE stretches the spans over text inserted at their start but not at
            // their end.
            builder.setSpan(colorSpan, 0, topics.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan, 0, topics.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            // A ClickableSpan only receives touches when a movement method is set on the inner
            // text view.
            expandableTextView.contentTextView.setMovementMethod(LinkMovementHelper.getInstance());

            // 拼装好了之后调用对应的 文本控件设置文本重试
            expandableTextView.setText(builder, expandedStates, helper.getLayoutPosition());
        } else {
            // Without a span, the raw note text is passed, and unlike desp it can be null.
            expandableTextView.setText(note.getNote(), expandedStates, helper.getLayoutPosition());
        }


        // 设置具体的内容
        switch (note.getItemType()) {
            // Type 3 binds the video player and type 1 the picture grid. Any other type gets
            // neither.
            case 3:
                bindVideo(helper, note);
                break;
            case 1:
                MyPhotoContents gridLayout = (MyPhotoContents) helper.getView(R.id.circle_image_container);
                // 配置
                gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 175.0f));
                gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 230.0f));
                // 判断当前的类型
                ImageType type = ImageType.LIST_SMALL_IMG;
                // Only a single picture with a known size gets a box fitted to its shape. A square
                // gets 230x230dp. A wide picture gets 230dp wide by 175dp tall. A tall one gets
                // 175dp wide by 230dp tall, and the height-to-width ratio splits it into the long
                // and very long types.
                if (note.getNoteUrls() != null && note.getNoteUrls().size() == 1) {
                    NoteImage image = note.getNoteUrls().get(0);
                    if (!CommonUtils.isEmpty(image.getWidth()) && !CommonUtils.isEmpty(image.getHeight())) {
                        try {
                            int height = Integer.parseInt(image.getHeight());
                            int width = Integer.parseInt(image.getWidth());

                            if (width == height) { // 方图
                                gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 230.0f));
                                gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 230.0f));
                                type = ImageType.LIST_SQUA_IMG;
                            } else if (width > height) { // 宽图
                                gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 175.0f));
                                gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 230.0f));
                                type = ImageType.LIST_WIDE_OMG;
                            } else {
                                // Integer division, so 500x999 gives 1 (long) and 500x1000 gives 2
                                // (very long); a width of 0 takes this branch and throws
                                // ArithmeticException, which is caught and logged below.
                                if (height / width >= 2) {
                                    gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 230.0f));
                                    gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 175.0f));
                                    //highly_long...
                                    type = ImageType.LIST_VERY_LONG_IMG;
                                } else {
                                    gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 230.0f));
                                    gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 175.0f));
                                    //long...
                                    type = ImageType.LIST_LONG_IMG;
                                }
                            }
                        } catch (NumberFormatException | ArithmeticException e) {
                            // A non-numeric size or a zero width keeps the box and type set before
                            // the failure.
                            LogUtil.logWarn("note image getWidth/Height" + e.getMessage());
                        }
                    } else {
                        // A single picture without a size gets a 230x230dp box but keeps the small
                        // image type.
                        gridLayout.setMaxSingleHeight(DensityUtil.dp2px(context, 230.0f));
                        gridLayout.setMaxSingleWidth(DensityUtil.dp2px(context, 230.0f));
                    }
                }


                helper.addOnClickListener(R.id.circle_image_container);
                List<NoteImage> listNote = new ArrayList<>();
                // Each picture's url is rewritten in place to a full address before the image
                // adapter reads the list.
                Observable.fromIterable(note.getNoteUrls())
                        .forEach(noteImage -> resolveImageUrl(noteImage));
                // The image adapter receives the note's own list, so it sees the rewritten urls.
                NoteImageAdapter noteImageAdapter = new NoteImageAdapter(helper.getContext(), note.getNoteUrls(), gridLayout, type, note.getNote(), note.getNoteId());

                // 设置当前的 viewTab
                noteImageAdapter.setTitle(currentTab);
                // The grid shows only when the note has at least one picture.
                helper.setGone(R.id.circle_image_container, !note.getNoteUrls().isEmpty());
                gridLayout.setAdapter(noteImageAdapter);
                break;
        }
        // 尝试增加打点
        if (!CommonUtils.isEmpty(sourcePage))
            EventTracker.getInstance().trackShowNote(sourcePage, note.getNoteId(), note.getNote());

    }

    private static void onHeadImageClick(Note note, View v) {
        OtherCenterActivity.open(note.getUserId());
    }

    private static void onNickNameClick(Note note, View v) {
        OtherCenterActivity.open(note.getUserId());
    }

    private static void onPublishTimeClick(Note note, View v) {
        OtherCenterActivity.open(note.getUserId());
    }

    /**
     * Goes to the same page as the topic span; here it is reached from the footer topic button.
     */
    private void onTopicButtonClick(Note note, View v) {
        TopicDetailActivity.launch(note.getTopicId(), currentTab != null ? currentTab : "");

    }

    private static void resolveImageUrl(NoteImage image) {
        String imgUrl = image.getImg();
        String imageUrl = imgUrl;
        if (!imgUrl.startsWith("file:///")) {
            imageUrl = FeimuApp.getInstance().getQiNiuWholeAdress(imgUrl);
        }
        image.setImg(imageUrl);
    }

    /**
     * Sets up the row's player: muted, 4dp rounded corners, a duration and a cover view, looping
     * without cache and with touch disabled. The callback turns sound on only while fullscreen.
     */
    @SuppressLint("NewApi")
    private void bindVideo(MyViewHolder helper, Note note) {

        CustomVideoPlayer mVideoView = helper.getView(R.id.video_item_player);


        if (mVideoView instanceof CustomVideoPlayer) {
            mVideoView.setNeedMute(true);
        }

        mVideoView.setAutoFullWithSize(false);

        //设置渲染类型
        GSYVideoType.setRenderType(0);

        // The outline provider together with setClipToOutline rounds the player's corners to 4dp.
        RoundCornerOutline mProvider = new RoundCornerOutline(DensityUtil.dp2px(context, 4.0f));
        mVideoView.setOutlineProvider(mProvider);
        mVideoView.setClipToOutline(true);

        try {
            // The time string is parsed and cut to a whole number, so "12.7" gives 12. A null or
            // non-numeric time is logged, and no duration is set.
            int i = (int) Float.parseFloat(note.getTime()) * 10000 / 10000;
            mVideoView.setVideoDurition(i);
        } catch (Exception e) {
            LogUtil.logWarn(getClass().getSimpleName() + "video player get film total failed" + note.getTime());
        }

        VideoPlayerBuilder videoPlayerBuilder = new VideoPlayerBuilder();

        // The cover is the note's first picture at video-cover size, or an empty url when the note
        // has no pictures.
        String coverUrl = (note.getNoteUrls() == null || note.getNoteUrls().size() < 1) ? "" :
                FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg(), ImageType.LIST_VIDEO_COVER);

        View coverView = new PlayerCoverView(context)
                .setEpisode(note.getpNameSet())
                .setFilmName(note.getpName())
                .setCoverUrl(coverUrl)
                .build();


        // A violating note's video is blocked like its text and pictures: the player gets no address.
        String videoUrl = note.isViolation() ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteVideoUrl());

        Map<String, String> mapHeader = new HashMap();
        mapHeader.put("ee", "33");
        GSYVideoType.setShowType(0);
        // build applies all these settings to mVideoView, and the video url also serves as the
        // play tag.
        videoPlayerBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setPlayTag(videoUrl)
                .setRotateWithSystem(false)
                .setLockLand(false)
                .setReleaseWhenLossAudio(false)
                .setNeedLockFull(false)
                .setLooping(true)
                .setMapHeadData(mapHeader)
                .setShowFullAnimation(true)
                .setVideoAllCallBack(new VideoAllCallback() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The row plays muted when prepared, with sound in fullscreen, and muted
                        // again on leaving fullscreen or on completion outside fullscreen.
                        PlaybackManager.getInstance().setNeedMute(true);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        if (!mVideoView.isIfCurrentIsFullscreen()) {
                            PlaybackManager.getInstance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        PlaybackManager.getInstance().setNeedMute(true);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        PlaybackManager.getInstance().setNeedMute(false);
                        // The first callback argument is cast to String and shown as the
                        // fullscreen title.
                        mVideoView.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                })
                .build(mVideoView);


    }

    /**
     * Records only a tracking event and opens nothing, so a footer tap does nothing beyond that.
     */
    @SensorsDataInstrumented
    private static void onBottomClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
