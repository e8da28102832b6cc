/*
 * Drives a note detail screen: a RecyclerView whose adapter has a header showing the note (author,
 * text with a clickable topic, images or a video, a film card, like, collect, share and follow
 * controls) above its comments, with a comment input bar below. initView wires the list, header
 * and input once; bindNote fills the header once; setCommentList and appendComments supply
 * comments. Most actions post an EventBus event carrying this view rather than doing the work
 * here. The receiver then calls public methods such as showNetError, updateCollectState,
 * updateCommentLikeState, removeComment and onCommentPosted, which update the note, the counters
 * and the comment list.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.CommentAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.useraccount.BindPhoneFirstActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.view.weidget.CustomTextView;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.view.weidget.InterLinearLayout;
import com.quatelio.suona.view.weidget.KeyboardLayout;
import com.quatelio.suona.view.weidget.MyPhotoContents;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.BaseToolbarView;
import unnamed.ImageLoader;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import unnamed.NoteImageAdapter;
import unnamed.DialogUtils;
import unnamed.LogUtil;
import unnamed.TimeFormatter;
import unnamed.PageType;
import unnamed.ImageType;
import unnamed.SendCommentEvent;
import unnamed.MediaLabel;
import unnamed.AlbumLabel;
import unnamed.CountedRef;
import unnamed.ViewRef;
import unnamed.NoteOpenOptions;
import unnamed.ClickUtils;
import unnamed.AttentionEvent;
import unnamed.LikeEvent;
import unnamed.ChooseItem;
import unnamed.PlayerCoverView;
import unnamed.TextSelectionCallback;
import unnamed.PlaybackManager;
import unnamed.VideoPlayerBuilder;
import unnamed.VideoAllCallback;
import unnamed.ShareInfo;
import unnamed.FragmentArgs;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import unnamed.LinkMovementHelper;
import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.JsonUtil;
import unnamed.KeyboardUtil;
import unnamed.EventTracker;
import unnamed.CommonUtils;
import unnamed.UserSession;

public class NoteDeatilPageView extends BaseToolbarView {
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_send)
    Button btSend;
    @BindView(R.id.lay_note)
    InterLinearLayout layNote;
    @BindView(R.id.rv_note)
    RecyclerView rvNote;
    @BindView(R.id.comment_bar)
    KeyboardLayout commentBar;
    @BindView(R.id.lay_illegal)
    RelativeLayout layoutIllegal;
    /**
     * The note shown in the header, first set by bindNote and replaced wholesale by
     * updateNoteState; refreshFollowState, toggleFollow, showNetError and the counter methods all
     * read it, so they must not run before bindNote.
     */
    private Note note;
    private CommentAdapter commentAdapter;
    /**
     * Praise icon of the comment row whose like was last tapped; onCommentChildClick stores it and
     * updateCommentLikeState later redraws it, so a second tap before that callback moves the
     * update to the newer row.
     */
    private ImageView clickedPraiseIcon;
    /**
     * Adapter data position of that same comment, used to index commentList when the like result
     * comes back.
     */
    private int selectedCommentIndex;
    /**
     * Holds the most recent comment popup so its copy, delete and report handlers can dismiss it;
     * each long press creates a new one.
     */
    private PopupWindow popupWindow;
    LinearLayoutManager layoutManager;
    /**
     * Mirrors the adapter's data in the same order, so adapter positions index it directly;
     * setCommentList, appendComments and removeComment keep both in step.
     */
    ArrayList<Comment> commentList;
    ImageView avatarView;
    TextView nickNameText;
    TextView publishTimeText;
    CustomTextView contentText;
    TextView topicsText;
    TextView praiseCountText;
    TextView commentCountText;
    ImageView collectIcon;
    ImageView praiseIcon;
    ImageView shareIcon;
    View commentLayout;
    View headerView;
    /**
     * True when the note's item type is 1; decides between the image grid and the video player in
     * bindNote.
     */
    boolean isImageNote;
    CustomVideoPlayer videoPlayer;
    MyPhotoContents photoContainer;
    View praiseLayout;
    View videoLayout;
    View shareLayout;
    View followLayout;
    ImageView stateIconView;
    TextView userStateText;
    View filmLayout;
    TextView filmNameText;
    TextView actorNameText;
    ImageView filmPosterView;
    View chosenLayout;
    /**
     * Subscription for the delayed auto-play started in setCommentList; disposed in releaseViews
     * so the delayed call cannot reach a released player.
     */
    Disposable refreshDisposable;
    /**
     * Author of the last comment the user interacted with; feeds the reply hint and the reply or
     * upvote tracking calls.
     */
    UserInfo replyUser;
    /**
     * "0" means a comment on the note itself; any other value is the id of the comment being
     * replied to and travels in SendCommentEvent. Reset to "0" by the plain comment entry points
     * and by onCommentPosted.
     */
    private String replyToId = "0";
    private TextSelectionCallback actionModeCallback = new TextSelectionCallback();
    /**
     * Text of the comment being replied to, passed only to reply tracking in sendComment.
     */
    private String replyToText = "";
    /**
     * Id of the comment most recently reported, stored before the report event is posted so the
     * receiver can read it through getPendingReplyId.
     */
    private String pendingReplyId = "0";
    /**
     * Guards bindNote so the header, listeners and video are set up only on the first call.
     */
    boolean detailBound = false;

    public String getReplyToId() {
        return replyToId;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        // Posting waits until the view has been attached and laid out before the keyboard listener
        // is registered on the comment bar.
        btSend.post(this::bindKeyboardListener);

        this.getToolbar().getLeftImage().setOnClickListener(this::onBackClick);
        refreshStatusBar();
        // Order matters: initCommentList creates the adapter, initHeaderView adds the header to
        // that adapter, and bindHeaderViews looks up views inside the header, so commentLayout
        // exists before its click handler is set.
        initCommentList();
        commentList = new ArrayList<>();
        initHeaderView();
        bindHeaderViews();


        ClickUtils.setOnClick(commentLayout, this::onCommentButtonClick);


        // Every text change recolours the send button; the subscription result is not kept, hence
        // the CheckResult suppression.
        RxTextView.afterTextChangeEvents(etContent).subscribe(this::updateSendButtonColor);


    }

    private void bindKeyboardListener() {
        commentBar.setKeyboardListener(this::toggleSendButton);
    }

    /**
     * Shows the send button only while the keyboard is reported open and hides it otherwise.
     */
    private void toggleSendButton(boolean show, int height) {
        // The listener can fire when btSend is no longer bound, in which case nothing is changed.
        if (btSend == null) {
            return;
        }
        if (show) {
            btSend.setVisibility(View.VISIBLE);
        } else {
            btSend.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The back press runs before the keyboard is hidden, so the input loses its keyboard even
        // as the screen closes.
        getActivity2().onBackPressed();
        KeyboardUtil.hideKeyboard(etContent);
    }

    @SensorsDataInstrumented
    private void onCommentButtonClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Guests are sent to login and the login start is tracked; only logged-in users get the
        // input focused.
        if (!UserSession.getInstance().isLoggedIn()) {//未登录
            LoginRegisterActivity.start(PageType.RELEASE);//去登录
            EventTracker.getInstance().trackStartLogIn("笔记详情");//点击登陆
        } else {
            // A comment started from the header is always a top-level comment, so any earlier
            // reply target is cleared and the hint restored.
            replyToId = "0";
            etContent.requestFocus();
            etContent.setHint(getStringById(R.string.say_something));
            // Showing the keyboard is posted so it runs after the focus request takes effect.
            etContent.post(this::showKeyboard);
        }
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(etContent);
    }

    private void updateSendButtonColor(TextViewAfterTextChangeEvent textChange) {
        // Grey while the trimmed-or-not input is empty by CommonUtils.isEmpty, black once it holds
        // text; sending itself is checked again in sendComment.
        if (CommonUtils.isEmpty(etContent.getText().toString())) {
            //未填写内容
            btSend.setTextColor(getColorById(R.color.grey));
        } else {
            btSend.setTextColor(getColorById(R.color.black));
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return commentAdapter;
    }

    /**
     * Outside entry point that opens a top-level comment; the work is posted to run after the
     * current layout pass.
     */
    public void openCommentInput() {
        etContent.post(this::prepareCommentInput);
    }

    private void prepareCommentInput() {
        replyToId = "0";
        etContent.requestFocus();
        etContent.setHint(getStringById(R.string.say_something));
        KeyboardUtil.showKeyboard(etContent);
    }

    private void initCommentList() {
        commentAdapter = new CommentAdapter();
        // Vertical, non-reversed list, so adapter position 0 is the header at the top.
        layoutManager = new LinearLayoutManager(getActivity2(), OrientationHelper.VERTICAL, false);
        rvNote.setLayoutManager(layoutManager);
        // Binding the adapter to the RecyclerView must precede adding the header view in
        // initHeaderView.
        commentAdapter.bindToRecyclerView(rvNote);
        commentAdapter.setOnItemChildClickListener(this::onCommentChildClick);
        rvNote.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        // Add and remove animations last 500 ms, which applies to the notifyItemRemoved call in
        // removeComment.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        rvNote.setItemAnimator(itemAnimator);
        commentAdapter.setOnItemLongClickListener(this::onCommentLongClick);
        // Lets the header stay visible together with the empty view set in setCommentList when
        // there are no comments.
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.setOnItemChildLongClickListener(this::onCommentChildLongClick);
        commentAdapter.setOnItemClickListener(this::onCommentItemClick);


        // The same selection callback is later given to contentText so text selection in the
        // layout and the note body shares one action mode behaviour.
        layNote.setActionMode(actionModeCallback);
    }


    private void onCommentChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions here are data positions, excluding the header, so they index both the adapter
        // data and commentList.
        Comment comment = (Comment) adapter.getData().get(position);
        // The reply user is captured for every child click, before the view id is examined.
        this.replyUser = comment.getReplayUser();
        switch (view.getId()) {
            // Tapping the praise icon: the icon itself is remembered for the later like result.
            case R.id.iv_more:
                clickedPraiseIcon = (ImageView) view;
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);//去登录页面
                    EventTracker.getInstance().trackStartLogIn("笔记详情");
                } else {
                    selectedCommentIndex = position;
                    // The event carries the comment id, the code 5 and the comment's current like
                    // state, read from commentList at the same position as the adapter data.
                    EventBus.getDefault().post(new LikeEvent(this, comment.getReplayId(), 5, commentList.get(selectedCommentIndex).getIsLike()));
                    // Upvote tracking fires only when the comment was not already liked, so a tap
                    // that removes a like is not tracked.
                    if (comment.getIsLike() != 1) {
                        EventTracker.getInstance().trackUpvoteComment(replyToId, comment.getComment(), replyUser.getFlyCode(), replyUser.getUserName());
                    }
                }
                break;
            case R.id.tv_praise_number:
                // Tapping the count resolves the sibling praise icon so updateCommentLikeState can
                // redraw the image next to this count.
                clickedPraiseIcon = ((ViewGroup) view.getParent()).findViewById(R.id.iv_more);
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);//去登录页面
                    EventTracker.getInstance().trackStartLogIn("笔记详情");
                } else {
                    selectedCommentIndex = position;
                    EventBus.getDefault().post(new LikeEvent(this, comment.getReplayId(), 5, commentList.get(selectedCommentIndex).getIsLike()));
                    if (comment.getIsLike() != 1) {
                        EventTracker.getInstance().trackUpvoteComment(replyToId, comment.getComment(), replyUser.getFlyCode(), replyUser.getUserName());
                    }
                }
                break;
            case R.id.tv_comment: {
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null && (long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis() < 20) {
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                } else {
                    // Replying to one's own comment is refused with a message and no reply state
                    // changes.
                    if (comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())) {
                        showMessage("不能回复自己呦");
                        return;
                    }
                    // Stores the target id and text used by sendComment, then focuses the input
                    // and sets the hint after a post.
                    replyToId = comment.getReplayId();
                    replyToText = comment.getComment();
                    etContent.requestFocus();
                    etContent.post(this::showReplyHint);
                }
                break;
            }
        }


    }

    private void showReplyHint() {
        // Hint reads the reply prefix plus the author's name, falling back to the default user
        // string when the name is empty.
        etContent.setHint("回复" + (CommonUtils.isEmpty(replyUser.getUserName()) ? getStringById(R.string.user_default) : replyUser.getUserName()) + ":");
        KeyboardUtil.showKeyboard(etContent);
    }

    /**
     * Returning true consumes the long press so no click is delivered afterwards.
     */
    private boolean onCommentLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        showCommentPopup(view, position, comment);
        return true;
    }

    private boolean onCommentChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        // A long press on a child view anchors the popup at its grandparent, the comment row, so
        // it lines up with whole-row long presses.
        showCommentPopup((View) view.getParent().getParent(), position, comment);
        return true;
    }

    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        // Same self-reply rule as tapping the comment text; replyToText is left as last set, so
        // reply tracking uses whatever text was stored earlier.
        if (comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())) {
            showMessage("不能回复自己呦");
            return;
        }
        replyUser = comment.getReplayUser();
        replyToId = comment.getReplayId();
        etContent.requestFocus();
        etContent.post(this::showItemReplyHint);
    }

    private void showItemReplyHint() {
        etContent.setHint("回复" + (CommonUtils.isEmpty(replyUser.getUserName()) ? getStringById(R.string.user_default) : replyUser.getUserName()) + ":");
        KeyboardUtil.showKeyboard(etContent);
    }

    public String getPendingReplyId() {
        return pendingReplyId;
    }

    /**
     * The popup offers copy plus either delete or report, and is dropped below the anchored row.
     */
    private void showCommentPopup(View view, int position, Comment comment) {
        popupWindow = new PopupWindow(getActivity2());
        View contentView = LayoutInflater.from(getActivity2()).inflate(R.layout.pop_add_diary_content, null, false);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getDrawableById(R.mipmap.pic_pop));
        TextView photo = contentView.findViewById(R.id.tv_pic);
        TextView text = contentView.findViewById(R.id.tv_text);
        // Delete appears only when a user is logged in and owns the comment; every other case gets
        // report.
        if (UserSession.getInstance().getUserInfo() != null && comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())) {
            text.setText(getStringById(R.string.delete));
            text.setOnClickListener(v -> confirmDeleteComment(comment, v));
        } else {
            text.setText(getStringById(R.string.report));
            text.setOnClickListener(v -> reportComment(comment, v));
        }
        photo.setOnClickListener(v -> copyCommentText(comment, v));
        // Example: a 1080 px wide screen at density 3 gives an x offset of 540 − 180 = 360 px and
        // a y offset of −240 px, placing the popup near the horizontal centre and above the row's
        // bottom edge.
        popupWindow.showAsDropDown(view, (DensityUtil.getScreenWidth(getActivity2()) / 2) - DensityUtil.dp2px(getActivity2(), 60.0f), -DensityUtil.dp2px(getActivity2(), 80.0f));
    }

    private void confirmDeleteComment(Comment comment, View view) {
        popupWindow.dismiss();
        // Dismisses first so the confirm dialog is not stacked under the popup; confirming posts
        // the delete event.
        DialogUtils.showConfirmDialogWithTitle(getActivity2(), getStringById(R.string.confirm_delete), "", () -> deleteComment(comment), getStringById(R.string.sure_delete));
    }

    private void deleteComment(Comment comment) {
        // Only posts the comment id as a string; the row leaves the list when the receiver calls
        // removeComment.
        EventBus.getDefault().post(new MediaLabel(this, comment.getReplayId() + ""));
    }

    private void reportComment(Comment comment, View view) {
        if (!UserSession.getInstance().isLoggedIn()) {//未登录
            // Guests get the report menu whose second entry, position 1, leads to login.
            DialogUtils.showReportMenu(getActivity2(), NoteDeatilPageView::onReportLoginResult);
        } else {
            // The id is stored before the event is posted so the receiver can fetch it
            // synchronously through getPendingReplyId.
            pendingReplyId = comment.getReplayId();
            EventBus.getDefault().post(new CountedRef(this, 5));
        }
        popupWindow.dismiss();
    }

    private static void onReportLoginResult(ChooseItem chooseItem, int position) {
        if (position == 1) {
            LoginRegisterActivity.start(PageType.RELEASE);//去登录
            EventTracker.getInstance().trackStartLogIn("笔记详情");//去登录
        }
    }

    private void copyCommentText(Comment comment, View view) {
        // Copies the raw comment text, confirms with a tip and closes the popup.
        CommonUtils.copyToClipboard(getActivity2(), comment.getComment(), false);
        showTip("已复制到剪切板");
        popupWindow.dismiss();
    }

    private void initHeaderView() {
        // Inflated without a parent and registered as the adapter's header, so it occupies adapter
        // position 0 ahead of all comments.
        headerView = getActivity2().getLayoutInflater().inflate(R.layout.rv_header_note_detail, null);
        commentAdapter.addHeaderView(headerView);
    }

    private void bindHeaderViews() {
        avatarView = headerView.findViewById(R.id.iv_head_image);
        collectIcon = headerView.findViewById(R.id.iv_collect);
        praiseIcon = headerView.findViewById(R.id.iv_praise);
        contentText = headerView.findViewById(R.id.tv_content);
        nickNameText = headerView.findViewById(R.id.tv_nick_name);
        publishTimeText = headerView.findViewById(R.id.tv_publish_time);
        topicsText = headerView.findViewById(R.id.tv_topics_buttom);
        praiseCountText = headerView.findViewById(R.id.tv_praise);
        commentCountText = headerView.findViewById(R.id.tv_comment);
        shareIcon = headerView.findViewById(R.id.iv_share);
        commentLayout = headerView.findViewById(R.id.lay_comment);
        videoPlayer = headerView.findViewById(R.id.video_item_player);
        // The player is tied to the hosting activity and starts muted; bindVideo sets the activity
        // again.
        videoPlayer.setAppCompatActivity(getActivity2());
        videoPlayer.setNeedMute(true);
        photoContainer = headerView.findViewById(R.id.circle_image_container);
        praiseLayout = headerView.findViewById(R.id.lay_praise);
        videoLayout = headerView.findViewById(R.id.video_content);
        // The share click target is the same view as shareIcon.
        shareLayout = headerView.findViewById(R.id.iv_share);
        followLayout = headerView.findViewById(R.id.lay_follow);
        userStateText = headerView.findViewById(R.id.tv_user_state);
        stateIconView = headerView.findViewById(R.id.iv_state);
        filmLayout = headerView.findViewById(R.id.lay_note_film);
        filmNameText = headerView.findViewById(R.id.tv_film_name);
        actorNameText = headerView.findViewById(R.id.tv_actor_name);
        filmPosterView = headerView.findViewById(R.id.im_film);
        chosenLayout = headerView.findViewById(R.id.lay_choosen);
    }

    private void refreshFollowState() {
        if (UserSession.getInstance().isLoggedIn()) {
            // Own notes and rule notes hide the follow control; nothing here shows it again,
            // though the switch below still styles it.
            if (UserSession.getInstance().getUserId().equals(note.getUserId())) {
                followLayout.setVisibility(View.GONE);
            }
        }
        if (note.isRule()) {
            followLayout.setVisibility(View.GONE);
        }
        // Values 0 to 4 each map to an icon, background and label; any other value leaves the
        // control as it was.
        switch (note.getAttentionType()) {
            case 0:
                stateIconView.setImageDrawable(getDrawableById(R.mipmap.icon_add));
                followLayout.setBackground(getDrawableById(R.drawable.bg_red_corner));
                userStateText.setTextColor(getColorById(R.color.red));
                userStateText.setText("关注");
                break;
            case 1:
                stateIconView.setImageDrawable(getDrawableById(R.mipmap.icon_gou));
                followLayout.setBackground(getDrawableById(R.drawable.bg_grey_corner_follow));
                userStateText.setTextColor(getColorById(R.color.grey));
                userStateText.setText("已关注");
                break;
            case 2:
                stateIconView.setImageDrawable(getDrawableById(R.mipmap.icon_huguan));
                followLayout.setBackground(getDrawableById(R.drawable.bg_grey_corner_follow));
                userStateText.setText("已互关");
                userStateText.setTextColor(getColorById(R.color.grey));
                break;
            // States 3 and 4 share the blocked look.
            case 3:
                stateIconView.setImageDrawable(getDrawableById(R.mipmap.pic_block));
                followLayout.setBackground(getDrawableById(R.drawable.bg_grey_corner_follow));
                userStateText.setText("已拉黑");
                userStateText.setTextColor(getColorById(R.color.grey));
                break;
            case 4:
                stateIconView.setImageDrawable(getDrawableById(R.mipmap.pic_block));
                followLayout.setBackground(getDrawableById(R.drawable.bg_grey_corner_follow));
                userStateText.setText("已拉黑");
                userStateText.setTextColor(getColorById(R.color.grey));
                break;
        }
    }

    /**
     * Local follow toggle applied after a follow request is handled: 0 becomes 1 and tracks the
     * follow, 1 and 2 become 0; 3 and 4 keep their value but the control is still redrawn. Rule
     * notes are never changed.
     */
    public void toggleFollow() {
        if (note.isRule()) {
            return;
        }
        switch (note.getAttentionType()) {
            case 0:
                note.setAttentionType(1);
                EventTracker.getInstance().trackFollowUser("笔记详情", note.getFlyCode(), note.getUserName());
                showMessage("关注成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            case 1:
                note.setAttentionType(0);
                showMessage("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            case 2:
                note.setAttentionType(0);
                showMessage("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
        }
        refreshFollowState();
    }

    /**
     * Replaces the list reference and the adapter data together so their positions match; the
     * empty view is set only after the first data load.
     */
    public void setCommentList(ArrayList<Comment> commentList) {
        this.commentList = commentList;
        commentAdapter.replaceData(this.commentList);
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setEmptyView(R.layout.include_rv_comment_empty);
        // Emits one value, delays it by one second on the main thread and then starts the video;
        // each call replaces refreshDisposable, so only the latest subscription is disposed in
        // releaseViews.
        refreshDisposable = Observable.create(NoteDeatilPageView::emitDelayedRefresh).delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(this::onDelayedVideoReady);
    }

    private static void emitDelayedRefresh(ObservableEmitter emitter) {
        emitter.onNext("");
    }

    private void onDelayedVideoReady(Object event) {
        videoPlayer.startPlay();
    }

    /**
     * Appends to both commentList and the adapter data in the same order to keep positions
     * aligned.
     */
    public void appendComments(ArrayList<Comment> comments) {
        commentList.addAll(comments);
        commentAdapter.addData(comments);
        commentAdapter.notifyDataSetChanged();
    }


    /**
     * Hides the note and comments, shows the illegal-content layout and releases every video
     * player.
     */
    public void showIllegalState() {
        layNote.setVisibility(View.GONE);
        layoutIllegal.setVisibility(View.VISIBLE);
        PlaybackManager.releaseAllVideos();
    }

    public void bindNote(Note note) {
        // Later calls are ignored entirely, so a new note must go through updateNoteState instead,
        // which only refreshes the counters and icons.
        if (detailBound) {
            return;
        }
        this.note = note;
        refreshFollowState();
        // Item type 1 is an image note, anything else a video note; both currently get the same
        // toolbar title.
        isImageNote = note.getItemType() == 1;
        if (isImageNote) {
            //图片笔记
            getToolbar().setCustomTitle("笔记详情");
        } else {
            //视频笔记
            getToolbar().setCustomTitle("笔记详情");
        }

        if (note.isV()) {
            chosenLayout.setVisibility(View.VISIBLE);
        } else {
            chosenLayout.setVisibility(View.GONE);
        }
        getToolbar().setRightIcon(R.mipmap.pic_more_black);
        // The more menu is available to everyone except on rule notes, where it and the collect
        // icon are hidden.
        getToolbar().getRightImage().setOnClickListener(v -> showNoteMenu(note, v));

        if (note.isRule()){
            getToolbar().getRightImage().setVisibility(View.GONE);
            collectIcon.setVisibility(View.GONE);
        }

        String coverUrl = FeimuApp.getInstance().getQiNiuWholeAdress(note.getPortrait());


        // These handlers capture the note passed to bindNote, not the field, so a note later
        // swapped in by updateNoteState is not seen by them.
        ClickUtils.setOnClick(btSend, v -> sendComment(note, v));

        ClickUtils.setOnClick(praiseLayout, v -> onLikeNoteClick(note, v));

        ClickUtils.setOnClick(shareLayout, v -> shareNote(note, v));

        ClickUtils.setOnClick(collectIcon, v -> onCollectClick(note, v));
        ClickUtils.setOnClick(followLayout, v -> onFollowClick(note, v));
        ClickUtils.setOnClick(avatarView, v -> onUserAvatarClick(note, v));
        ClickUtils.setOnClick(headerView.findViewById(R.id.im_video), this::onBackClicked);
        ClickUtils.setOnClick(headerView.findViewById(R.id.iv_icon), this::onReloadClicked);

        ImageLoader.getInstance().loadRoundImage(getActivity2(),
                coverUrl, avatarView,
                5, R.color.white);
        // Falls back to the default user string when the note has no author name.
        nickNameText.setText(CommonUtils.isEmpty(note.getUserName()) ? getStringById(R.string.user_default) : note.getUserName());
        if (note.getReleaseTime() != null) {
            // A non-null release time must be a numeric string; Long.parseLong throws
            // NumberFormatException otherwise.
            publishTimeText.setText(TimeFormatter.formatRelative(getActivity2(), Long.parseLong(note.getReleaseTime())));
        }


        // Body text is the topic wrapped in # marks, when present, followed by the note text or an
        // empty string.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (!CommonUtils.isEmpty(note.getTopicTitle())) {
            spannableString.append("#" + note.getTopicTitle() + "#");
        }
        spannableString.append(note.getNote() == null ? "" : note.getNote());

        ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity2().getResources().getColor(R.color.red));

        // Tapping the topic opens its detail page; the underline is removed so only the colour
        // marks it.
        ClickableSpan clickTopicSpan = new ClickableSpan() {

            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                TopicDetailActivity.launch(note.getTopicId(), "笔记详情");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The span covers the title plus its two # marks; for the title "abc" the text starts with
        // "#abc#" and both spans cover indices 0 to 5.
        if (!CommonUtils.isEmpty(note.getTopicTitle())) {
            spannableString.setSpan(redSpan, 0, note.getTopicTitle().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!CommonUtils.isEmpty(note.getTopicTitle())) {
            spannableString.setSpan(clickTopicSpan, 0, note.getTopicTitle().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // The movement method is what delivers clicks to the ClickableSpan; text selection stays
        // enabled with the shared action mode callback.
        contentText.setMovementMethod(LinkMovementHelper.getInstance());
        contentText.setTextIsSelectable(true);
        contentText.setText(spannableString);
        contentText.setCustomSelectionActionModeCallback(actionModeCallback);


        ClickUtils.setOnClick(topicsText, v -> onTopicClick(note, v));

        praiseCountText.setText(CommonUtils.formatCount(note.getLikeNum()));
        commentCountText.setText(CommonUtils.formatCount(note.getCommentNum()));
        // Only the value 1 counts as collected or liked; every other value shows the grey icon.
        if (note.getIsCollect() == 1) {
            collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star));
        } else {
            collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star_grey));
        }
        if (note.getIsLike() == 1) {
            praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
        }
        if (isImageNote) {
            videoLayout.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
            // Small list images are the default, used for multi-image notes and whenever a single
            // image's size is missing or unparsable.
            ImageType imageType = ImageType.LIST_SMALL_IMG;
            // Size-based layout applies only to a note with exactly one image.
            if (note.getNoteUrls() != null && note.getNoteUrls().size() == 1) {
                NoteImage image = note.getNoteUrls().get(0);
                // Missing width or height gives a 230 by 230 dp box.
                if (CommonUtils.isEmpty(image.getWidth()) || CommonUtils.isEmpty(image.getHeight())) {
                    photoContainer.setMaxSingleHeight(DensityUtil.dp2px(getActivity2(), 230));
                    photoContainer.setMaxSingleWidth(DensityUtil.dp2px(getActivity2(), 230));
                } else {
                    try {
                        int h = Integer.parseInt(image.getHeight());
                        int w = Integer.parseInt(image.getWidth());
                        // Square images get a 230 dp box, landscape ones 230 dp wide by 175 dp
                        // tall, portrait ones 175 dp wide by 230 dp tall.
                        if (w == h) {
                            //正方形
                            photoContainer.setMaxSingleHeight(DensityUtil.dp2px(getActivity2(), 230));
                            photoContainer.setMaxSingleWidth(DensityUtil.dp2px(getActivity2(), 230));
                            imageType = ImageType.LIST_SQUA_IMG;
                        } else if (w > h) {
                            //宽比
                            photoContainer.setMaxSingleHeight(DensityUtil.dp2px(getActivity2(), 175));
                            photoContainer.setMaxSingleWidth(DensityUtil.dp2px(getActivity2(), 230));
                            imageType = ImageType.LIST_WIDE_OMG;
                        } else {
                            //h>w
                            if ((h / w) >= 3) {
                                //长图
                                photoContainer.setMaxSingleHeight(DensityUtil.dp2px(getActivity2(), 230));
                                photoContainer.setMaxSingleWidth(DensityUtil.dp2px(getActivity2(), 175));
                                imageType = ImageType.LIST_VERY_LONG_IMG;
                            } else {
                                //瘦长图
                                photoContainer.setMaxSingleHeight(DensityUtil.dp2px(getActivity2(), 230));
                                photoContainer.setMaxSingleWidth(DensityUtil.dp2px(getActivity2(), 175));
                                imageType = ImageType.LIST_LONG_IMG;
                            }
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.logWarn("note image getWidth/Height" + e.getMessage());
                    }

                }

            }
            // The adapter receives all note images plus the note text and id along with the chosen
            // image type.
            NoteImageAdapter adapter = new NoteImageAdapter(getActivity2(), note.getNoteUrls(), photoContainer, imageType, note.getNote(), note.getNoteId());
            adapter.setTitle("图片笔记详情页");
            photoContainer.setAdapter(adapter);
        } else {
            //视频笔记
            bindVideo(note);
            photoContainer.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        }
        commentCountText.setText(CommonUtils.formatCount(note.getCommentNum()));
        // The film card shows only for a movie with a non-empty id, which onFilmClick depends on
        // since it reads that id.
        if (note.getMovie() == null || CommonUtils.isEmpty(note.getMovie().getId())) {
            filmLayout.setVisibility(View.GONE);
        } else {
            filmLayout.setVisibility(View.VISIBLE);
        }
        actorNameText.setText(note.getMovie() == null ? "" : note.getMovie().getName());
        filmNameText.setText(note.getMovie() == null ? "" : note.getMovie().getTitle());
        // Without a movie the poster load gets an empty address; the text fields likewise fall
        // back to empty strings.
        ImageLoader.getInstance().loadRoundImage(getActivity2(),
                note.getMovie() == null ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getMovie().getImg()),
                filmPosterView, 4);
        ClickUtils.setOnClick(filmLayout, v -> onFilmClick(note, v));
        // Set last, so a failure earlier in binding leaves the flag false and a later call
        // retries.
        detailBound = true;
    }

    private void showNoteMenu(Note note, View v) {
        if (!UserSession.getInstance().isLoggedIn()) {//未登录
            // Guests get the report menu leading to login, authors get delete, everyone else gets
            // report; only position 1 acts in each.
            DialogUtils.showReportMenu(getActivity2(), NoteDeatilPageView::onMenuLoginResult);
        } else if (note.getUserId().equals(UserSession.getInstance().getUserId())) {
            // The delete path asks for a second confirmation before the delete event is posted
            // with the note id.
            DialogUtils.showDeleteMenu(getActivity2(), (chooseItem, position) -> NoteDeatilPageView.this.onDeleteNoteConfirm(note, chooseItem, position));
        } else {
            DialogUtils.showReportMenu(getActivity2(), (chooseItem, position) -> NoteDeatilPageView.this.onReportNoteConfirm(note, chooseItem, position));
        }
    }

    private static void onMenuLoginResult(ChooseItem chooseItem, int position) {
        if (position == 1) {
            LoginRegisterActivity.start(PageType.RELEASE);//去登录页面
            EventTracker.getInstance().trackStartLogIn("笔记详情");//去登录
        }
    }

    private void onDeleteNoteConfirm(Note note, ChooseItem chooseItem, int position) {
        if (position == 1) {
            //删除
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", () -> NoteDeatilPageView.this.deleteNote(note), "确认删除");
        }
    }

    private void deleteNote(Note note) {
        EventBus.getDefault().post(new AlbumLabel(this, note.getNoteId()));
    }

    private void onReportNoteConfirm(Note note, ChooseItem chooseItem, int position) {
        if (position == 1) {
            // Report events carry the note's type code, while comment reports use the code 5.
            EventBus.getDefault().post(new CountedRef(this, note.getFnType()));
        }
    }

    private void sendComment(Note note, View v) {

        // Checks run in order: login, then a bound phone, then non-empty input; the first failure
        // stops the send.
        if (!UserSession.getInstance().isLoggedIn()) {//未登录
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("笔记详情");
        } else if (!UserSession.getInstance().isBindPhone()) {
            BindPhoneFirstActivity.start(PageType.RELEASE);
        } else if (!CommonUtils.isEmpty(etContent.getText().toString())) {
            // The text is read into the event before the input is cleared; the current reply
            // target goes with it.
            EventBus.getDefault().post(new SendCommentEvent(this, etContent.getText().toString(), note.getNoteId(), replyToId));
            // Hiding the keyboard is delayed 100 ms after clicking send.
            btSend.postDelayed(this::hideKeyboardAfterSend, 100);
            etContent.setText("");
            // "0" tracks a note comment; otherwise a reply is tracked with the stored reply text
            // and reply user.
            if (replyToId.equals("0")) {
                EventTracker.getInstance().trackCommentNote(CommonUtils.isEmpty(note.getNote()) ? "0" : note.getNote().length() + "", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            } else {
                EventTracker.getInstance().trackReplyComment(CommonUtils.isEmpty(note.getNote()) ? "0" : note.getNote().length() + "", replyToId, replyToText, replyUser.getFlyCode(), replyUser.getUserName());
            }
        }
    }

    private void hideKeyboardAfterSend() {
        KeyboardUtil.hideKeyboard(etContent);
    }


    /**
     * 喜欢笔记或取消喜欢
     */
    private void onLikeNoteClick(Note note, View v) {

        if (UserSession.getInstance().isLoggedIn()) {//已登录
            // Rule notes send the like event with the code 9, other notes with their own type
            // code; the current like state lets the receiver toggle.
            if (note.isRule()) {
                EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), 9, note.getIsLike()));
            }else {
                EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));
            }

            // Upvote tracking fires only when the note was not liked yet.
            if (note.getIsLike() != 1) {
                EventTracker.getInstance().trackUpvoteNote("笔记详情页", note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getUserId(), note.getUserName());
            }
        } else {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("笔记详情");
        }
    }


    private void shareNote(Note note, View view) {
        // Rule notes get their own share text and a link to the rule page; the method returns
        // after opening that dialog.
        if (note.isRule()){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.text = note.getNote() == null ? "" : note.getNote();
            // The first image is used; a null or empty list gives an empty URL.
            shareInfo.imageUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
            shareInfo.noteId = note.getNoteId();
            shareInfo.noteType = note.getFnType() + "";
            // The link parameters are sent either as an RSA-encrypted JSON blob in a data
            // parameter or as plain query parameters, chosen by AppConfig.encryptEnabled.
            Map<String, String> params = new HashMap<>();
            params.put("topicId", note.getTopicId());
            params.put("noteId", note.getNoteId());
            params.put("type", "9");
            params.put("index", "1");
            if (AppConfig.encryptEnabled) {
                shareInfo.url = AppConfig.h5BaseUrl + "#/rule?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params));
            } else {
                shareInfo.url = AppConfig.h5BaseUrl + "#/rule?topicId=" + note.getTopicId() + "&noteId=" + note.getNoteId() + "&type=9&index=1";
            }
            // Notes tied to a movie name it in the title and social text; the note text, when
            // present, is appended in corner brackets.
            if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
                shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                String share_content = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                if (!CommonUtils.isEmpty(note.getNote())) {
                    share_content += "「" + note.getNote() + " 」";
                }
                shareInfo.weiboText = share_content + getStringById(R.string.share_weibo_tail) + "👉";
            } else {
                shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
                String share_content = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法";
                if (!CommonUtils.isEmpty(note.getNote())) {
                    share_content += "👉「" + note.getNote() + " 」";
                    shareInfo.weiboText = share_content + getStringById(R.string.share_weibo_tail);
                } else {
                    shareInfo.weiboText = share_content + getStringById(R.string.share_weibo_tail) + "👉";
                }
            }
            // The social image is the first note image, or an empty string when there are none.
            shareInfo.weiboImageUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
            DialogUtils.showShareDialog(getActivity2(), shareInfo, false, false, null, new DialogUtils.ShareCallback[]{(isSuccess, platform) -> onShareSuccess(note, isSuccess, platform)});
            return;
        }

        // Ordinary notes share the note text or a fallback string, with the first image as the
        // picture.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.text = CommonUtils.isEmpty(note.getNote()) ? getStringById(R.string.weixin_zan) : note.getNote();
        shareInfo.imageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
        shareInfo.noteId = note.getNoteId();
        shareInfo.noteType = note.getFnType() + "";
        Map<String, String> params = new HashMap<>();
        params.put("noteId", note.getNoteId());
        params.put("type", "2");
        params.put("index", "1");
        if (AppConfig.encryptEnabled) {
            shareInfo.url = AppConfig.h5BaseUrl + "#/rule?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params));
        } else {
            shareInfo.url = AppConfig.h5BaseUrl + "#/noteId?noteId=" + note.getNoteId() + "&type=2&index=1";
        }
        shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params));

        // The share dialog reports each outcome through onShareFinished, which tracks the platform
        // and success flag.
        DialogUtils.showShareDialog(getActivity2(), shareInfo, false, false, null, new DialogUtils.ShareCallback[]{(isSuccess, platform) -> onShareFinished(note, isSuccess, platform)});
        if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
            // Title and social text embed shareInfo.url, built just above, between the message and
            // the string resource tail.
            shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
            String share_content = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
            if (!CommonUtils.isEmpty(note.getNote())) {
                share_content += "「" + note.getNote() + " 」";
            }
            shareInfo.weiboText = share_content + "👉" + shareInfo.url
                    + getStringById(R.string.share_weibo_tail);
        } else {
            shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
            String share_content = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法";
            if (!CommonUtils.isEmpty(note.getNote())) {
                share_content += "👉「" + note.getNote() + " 」";
                shareInfo.weiboText = share_content + shareInfo.url
                        + getStringById(R.string.share_weibo_tail);
            } else {
                shareInfo.weiboText = share_content + "👉" + shareInfo.url
                        + getStringById(R.string.share_weibo_tail);
            }
        }
        shareInfo.weiboImageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
        shareInfo.weiboImageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
    }

    /**
     * Tracking for rule-note shares; it records the same fields as onShareFinished.
     */
    private static void onShareSuccess(Note note, boolean isSuccess, String platform) {
        EventTracker.getInstance().trackShareNote("笔记详情页",
                platform,
                isSuccess,
                note.getNoteId(),
                note.getNote(),
                "",
                "",
                note.getTopicTitle(),
                note.getTime(),
                note.getFlyCode(),
                note.getUserName());
    }

    private static void onShareFinished(Note note, boolean isSuccess, String platform) {
        EventTracker.getInstance().trackShareNote("笔记详情页",
                platform,
                isSuccess,
                note.getNoteId(),
                note.getNote(),
                "",
                "",
                note.getTopicTitle(),
                note.getTime(),
                note.getFlyCode(),
                note.getUserName());
    }

    private void onCollectClick(Note note, View view) {
        // Logged-in users get collect tracking only when the note is not collected yet; guests are
        // sent to login and stop here.
        if (UserSession.getInstance().isLoggedIn()) {//已登录
            if (note.getIsCollect() != 1) {
                EventTracker.getInstance().trackCollectNote("笔记详情页", note.getNoteId()
                        , note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }
        } else {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("笔记详情");
            return;
        }

        // The collect dialog handles the actual collection for this user and note; the header
        // updates when updateCollectState is called.
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note).showDialog(getActivity2().getSupportFragmentManager());
    }

    private void onFollowClick(Note note, View view) {
        // States 0 and 2 post follow code 1 after a login check; state 1 posts code 3 without one;
        // other states do nothing.
        switch (note.getAttentionType()) {
            case 0://未关注
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("笔记详情");
                } else {
                    EventBus.getDefault().post(new AttentionEvent(this, note.getUserId(), 1));
                }
                break;
            case 1://已关注
                EventBus.getDefault().post(new AttentionEvent(this, note.getUserId(), 3));
                break;
            case 2://已互关
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("笔记详情");
                } else {

                    EventBus.getDefault().post(new AttentionEvent(this, note.getUserId(), 1));
                }
                break;
        }
    }

    /**
     * Opens the author's page and tracks the visit with the current user's id and nickname.
     */
    private static void onUserAvatarClick(Note note, View v) {
        OtherCenterActivity.open(note.getUserId());
        EventTracker.getInstance().trackStartUserDetail("笔记详情", UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname());
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Posts the player inside an event and leaves the handling to the receiver.
        EventBus.getDefault().post(new ViewRef(this, videoPlayer));
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Triggers the player's own start control, so this icon behaves like tapping start.
        headerView.findViewById(R.id.video_item_player).findViewById(R.id.start).performClick();
    }


    private static void onTopicClick(Note note, View v) {
        TopicDetailActivity.launch(note.getTopicId(), "笔记详情");
    }

    private void onFilmClick(Note note, View v) {
        FilmZoomActivity.start(getActivity2(), note.getMovie().getId(), "", "");
    }

    /**
     * Called once a comment is accepted: clears the reply target, raises the count by one and
     * broadcasts the updated note.
     */
    public void onCommentPosted() {
        replyToId = "0";
        note.setCommentNum(note.getCommentNum() + 1);
        commentCountText.setText(CommonUtils.formatCount(note.getCommentNum()));
        notifyNoteChanged(note);
    }

    /**
     * Configures the header player for this note: duration, cover, address, looping playback
     * without caching and mute rules.
     */
    private void bindVideo(Note note) {
        videoPlayer.setAutoFullWithSize(false);
        videoPlayer.setAppCompatActivity(getActivity2());
        GSYVideoType.setRenderType(0);

        try {
            int filmTime = (int) Float.parseFloat(note.getTime()) * 10000 / 10000;
            videoPlayer.setVideoDurition(filmTime);
        } catch (Exception e) {
            LogUtil.logWarn(getClass().getSimpleName() + "video player get film total failed" + note.getTime());
        }

        VideoPlayerBuilder videoPlayerBuilder = new VideoPlayerBuilder();
        PlayerCoverView coverViewBuilder = new PlayerCoverView(getActivity2());
        // The cover is the first note image in the video cover size, or an empty address when the
        // list is null, empty or starts with null.
        String coverUrl = note.getNoteUrls() != null &&
                note.getNoteUrls().size() != 0 &&
                note.getNoteUrls().get(0) != null ?
                FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg(), ImageType.LIST_VIDEO_COVER) : "";
        View thumb = coverViewBuilder.setEpisode(note.getpNameSet()).setFilmName(note.getpName())
                .setCoverUrl(coverUrl).build();
        // Sent as request headers for the video stream.
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayerBuilder.setIsTouchWiget(false)
                .setThumbImageView(thumb)
                .setUrl(FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteVideoUrl()))
                .setCacheWithPlay(false).setLooping(true)
                .setRotateViewAuto(false)
                .setRotateWithSystem(false)
                .setLockLand(false).setPlayTag(FeimuApp.getInstance().getQiNiuWholeAdress((note.getNoteVideoUrl())))
                .setMapHeadData(header).setShowFullAnimation(true)
                .setNeedLockFull(false)
                .setVideoAllCallBack(new VideoAllCallback() {
                    // Playback starts muted on prepare and on the start icon, is unmuted in full
                    // screen and muted again after leaving it if the player is no longer full
                    // screen.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        PlaybackManager.getInstance().setNeedMute(true);//播放控制
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (!videoPlayer.isIfCurrentIsFullscreen())
                            PlaybackManager.getInstance().setNeedMute(true);//播放控制
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                        PlaybackManager.getInstance().setNeedMute(true);//播放控制
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        PlaybackManager.getInstance().setNeedMute(false);//播放控制
                        // The first callback argument is cast to String and used as the
                        // full-screen title.
                        videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                }).build(videoPlayer);
        // Immediate autoplay happens only on Wi-Fi; setCommentList also starts playback after its
        // one-second delay.
        if (CommonUtil.isWifiConnected(getActivity2())) {
            videoPlayer.autoPlay(getActivity2());
        }
    }

    /**
     * Applies the like result to the note: true sets liked and adds one to the count; false clears
     * it and lowers the count only when above zero, so it never goes negative.
     */
    public void showNetError(boolean isLike) {
        if (isLike) {
            note.setIsLike(1);
            note.setLikeNum(note.getLikeNum() + 1);
            praiseCountText.setText(note.getLikeNum() + "");
            praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum() - 1);
                praiseCountText.setText(note.getLikeNum() + "");
            }
        }
        notifyNoteChanged(note);
    }

    /**
     * Sets the collect flag to 1 or 0, swaps the star icon and broadcasts the changed note.
     */
    public void updateCollectState(boolean isCollect) {

        if (isCollect) {
            note.setIsCollect(1);
            collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star));
        } else {
            note.setIsCollect(0);
            collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star_grey));
        }
        notifyNoteChanged(note);
    }

    /**
     * Applies a comment like result to the row recorded by onCommentChildClick, updating both the
     * list entry and the visible icon and count.
     */
    public void updateCommentLikeState(boolean isLike) {
        if (isLike) {
            commentList.get(selectedCommentIndex).setIsLike(1);
            // The like count is a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            int praiseNumber = Integer.parseInt(commentList.get(selectedCommentIndex).getLikeNum());
            ++praiseNumber;
            commentList.get(selectedCommentIndex).setLikeNum(praiseNumber + "");
            clickedPraiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
            TextView ptr = ((ViewGroup) clickedPraiseIcon.getParent()).findViewById(R.id.tv_praise_number);
            ptr.setText(praiseNumber + "");
        } else {
            // Unliking lowers the count only when above zero and stores the state 2, not 0.
            int praiseNumber = Integer.parseInt(commentList.get(selectedCommentIndex).getLikeNum());
            if (praiseNumber > 0) {
                --praiseNumber;
            }
            if (clickedPraiseIcon != null) {
                commentList.get(selectedCommentIndex).setLikeNum(praiseNumber + "");
                commentList.get(selectedCommentIndex).setIsLike(2);
            }
            if (clickedPraiseIcon != null) {
                clickedPraiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
                TextView ptr = ((ViewGroup) clickedPraiseIcon.getParent()).findViewById(R.id.tv_praise_number);
                ptr.setText(praiseNumber + "");
            }

        }

    }

    /**
     * Finds the first comment with this id and removes it from both lists; the count is lowered
     * even when no comment matches.
     */
    public synchronized void removeComment(String commentId) {
        int replyIndex = -1;
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getReplayId().equals(commentId)) {
                replyIndex = i;
                break;
            }
        }
        if (replyIndex != -1) {
            commentList.remove(replyIndex);
            commentAdapter.getData().remove(replyIndex);
            // Adds one because the header sits at adapter position 0, so data index 2 is adapter
            // position 3.
            commentAdapter.notifyItemRemoved(replyIndex + 1);
        }
        decrementCommentCount();
    }

    /**
     * Lowers the count only when above zero, then redraws the label and broadcasts the note.
     */
    public void decrementCommentCount() {
        int val = note.getCommentNum();
        if (note.getCommentNum() > 0) {
            note.setCommentNum(val - 1);
        }
        commentCountText.setText(CommonUtils.formatCount(note.getCommentNum()));
        notifyNoteChanged(note);
    }

    /**
     * Every local change to the note is posted as NoteOpenOptions so other screens can pick up the
     * new counts and flags.
     */
    private void notifyNoteChanged(Note note){
        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    /**
     * A partial update changes nothing; a full update replaces the note and redraws the like and
     * comment counts and the collect and like icons, but not the follow state or text.
     */
    public synchronized void updateNoteState(Note lvNote, boolean isPartial) {
        if (!isPartial) {
            note = lvNote;
            praiseCountText.setText(CommonUtils.formatCount(lvNote.getLikeNum()));
            commentCountText.setText(CommonUtils.formatCount(lvNote.getCommentNum()));
            if (lvNote.getIsCollect() == 1) {
                collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star));
            } else {
                collectIcon.setImageDrawable(getDrawableById(R.mipmap.pic_star_grey));
            }
            if (lvNote.getIsLike() == 1) {
                praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
            } else {
                praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            }
        }
    }


    public CustomVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void releaseViews() {
        // After the base release, the pending delayed auto-play is disposed if one was started.
        super.releaseViews();
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_deatil;
    }
}
