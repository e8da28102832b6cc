/*
 * Drives a bottom comment panel for a note: it binds the note, lists its comments under a header
 * in a RecyclerView, and turns taps into reply, like, copy, delete and report actions. User
 * actions leave the view as EventBus posts (SendCommentEvent, LikeEvent, MediaLabel, CountedRef,
 * NoteOpenOptions). Results come back through the public methods setComments, appendComments,
 * updateLikeState, removeComment, onCommentPosted and onCommentRemoved. initView must run first,
 * since it builds the adapter and header that bindNote and showNetError write into, and bindNote
 * must follow before any send or count change, since those read the note. The fields replyId,
 * replyUser and position remember the last tapped comment and decide what a send or a like acts
 * on.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.CommentAdapter;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.useraccount.BindPhoneFirstActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.view.weidget.KeyboardLayout;

import java.util.ArrayList;

import unnamed.BaseToolbarView;
import unnamed.ChooseItem;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import unnamed.KeyboardUtil;
import unnamed.LikeEvent;
import unnamed.MediaLabel;
import unnamed.NoteOpenOptions;
import unnamed.PageType;
import unnamed.SendCommentEvent;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.UserSession;

public class VideoCommentDetailView extends BaseToolbarView {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.comment_bar)
    KeyboardLayout layKeyboard;
    @BindView(R.id.lay_magin_top)
    FrameLayout layMaginTop;
    @BindView(R.id.bt_send)
    Button btSend;
    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.bt_close)
    Button btClose;
    @BindView(R.id.iv_video_click)
    ImageView ivVideoClick;
    @BindView(R.id.tv_least)
    TextView tvLeastComment;

    LinearLayoutManager layoutManager;
    private PopupWindow popupWindow;

    /**
     * Id of the comment being replied to, where "0" means a top-level comment on the note; it is
     * sent with every SendCommentEvent and picks which tracking call onSendClick makes, and
     * onCommentPosted sets it back to "0".
     */
    private String replyId="0";
    ArrayList<Comment> comments;

    boolean showHeader=true;
    TextView tvContent, tvLatest;
    View headerView ,ivContent;
    /**
     * Index into comments of the last tapped item, set by onItemChildClick; onLikeClick and the
     * later updateLikeState both act on this index.
     */
    private int position;
    private UserInfo replyUser;
    private CommentAdapter commentAdapter;
    private String replyContent="";
    /**
     * Set just before a CountedRef is posted, so whoever handles that event can read the reported
     * comment's id through getReportId.
     */
    private String reportId="0";

    /**
     * Both branches hide the header's tvContent and ivContent; the true branch also puts the note
     * text into tvLatest, so bindNote must have run first or note is null.
     */
    public void showNetError(boolean isNet){
        if (isNet){
            tvLeastComment.setVisibility(View.GONE);
            tvLatest.setText(note.getNote());
            tvContent.setVisibility(View.GONE);
            ivContent.setVisibility(View.GONE);
        }else {
            tvLeastComment.setText("最新评论");
            tvLatest.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            ivContent.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return commentAdapter;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        getToolbar().setBarVisible(false);
        getRootView().findViewById(R.id.child_container).setBackground(new ColorDrawable(0));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ivVideoClick.getLayoutParams();
        // The top strip is 231dp less the status bar, so it ends at the same place on screen with
        // or without a tall status bar; with dp2px giving 693px for 231dp and a 72px status bar,
        // the height is 621px.
        layoutParams.height = DensityUtil.dp2px(getActivity2(),231) - DensityUtil.getStatusBarHeight(getActivity2());
        ivVideoClick.setLayoutParams(layoutParams);

        layKeyboard.setKeyboardListener((isActive, height) -> onKeyboardChanged(isActive,height));

        ClickUtils.setOnClick(btClose,view -> onBackClicked(view));

        initRecycler();

        comments = new ArrayList<>();

        // updateSendColor runs after every text change, so the send button's colour follows
        // whether the box is empty.
        RxTextView.afterTextChangeEvents(etContent).subscribe(textChangeEvent -> updateSendColor(textChangeEvent));

        ClickUtils.setOnClick(ivVideoClick,view -> onReloadClicked(view));
    }
    private void onKeyboardChanged(boolean isActive, int height) {
        // Returns early when btSend is null, as it is after the bindings are cleared, because the
        // keyboard listener can still fire then.
        if(btSend==null)return;
        if (isActive){
            btSend.setVisibility(View.VISIBLE);
        }else {
            btSend.setVisibility(View.GONE);
        }
    }
    private void onBackClicked(View v) {
        // Looks up the hosting dialog by the tag "VideoCommentDetailFragmenrt" and dismisses it
        // only when it is found and still added, so a second tap or a late tap does nothing.
        DialogFragment dialogFragment = (DialogFragment)findFragment("VideoCommentDetailFragmenrt");
        if(null != dialogFragment && dialogFragment.isAdded()){
            dialogFragment.dismiss();
        }
    }

    private void updateSendColor(TextViewAfterTextChangeEvent v){
        // The event argument is not read; the current text of etContent is checked instead, grey
        // for empty and black otherwise.
        boolean isClick = CommonUtils.isEmpty(etContent.getText().toString());
        if (isClick){
            btSend.setTextColor(getColorById(R.color.grey));
        }else {
            btSend.setTextColor(getColorById(R.color.black));
        }
    }

    private void onReloadClicked(View v) {
        // Tapping the top strip is routed to the close button, so it dismisses the dialog the same
        // way.
        btClose.performClick();
    }

    private Note note;
    public void bindNote(Note note){
        this.note = note;
        // An empty note hides the header text; the text is still set, so a later setVisibility
        // elsewhere would show an empty line.
        if (CommonUtils.isEmpty(note.getNote())) tvContent.setVisibility(View.GONE);
        tvContent.setText(note.getNote());

        // The send handler is attached here rather than in initView because it captures the note
        // it sends to.
        ClickUtils.setOnClick(btSend,view -> onSendClick(note,view));
    }

    private void onSendClick(Note note, View view) {
        // Guard order matters: a user who is not logged in goes to login, a logged-in user without
        // a bound phone goes to phone binding, and only then is empty input silently dropped.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("笔记详情");
        }else {
            if(!UserSession.getInstance().isBindPhone()){
                BindPhoneFirstActivity.start(PageType.RELEASE);
                return;
            }
            if(CommonUtils.isEmpty(etContent.getText().toString()))return;
            // The comment text, note id and current replyId go out in one event; replyId is not
            // reset here but in onCommentPosted, once the post succeeds.
            EventBus.getDefault().post(
                    new SendCommentEvent(this, etContent.getText().toString(),
                            note.getNoteId(), replyId));
            // Hiding the keyboard is delayed by 100 ms on the button's queue, and the box is
            // cleared right away, which also turns the button grey through updateSendColor.
            btSend.postDelayed(() -> hideKeyboard(),100);
            etContent.setText("");

            String length;
            if(replyId.equals("0")){
                // The length sent to tracking is that of the note text, not of the comment: a note
                // "hello" gives "5", and an empty note gives "0".
                length = CommonUtils.isEmpty(note.getNote()) ? "0" : ""+note.getNote().length();
                EventTracker.getInstance().trackCommentNote(length,note.getNoteId(),note.getNote(),"","",note.getTopicTitle(),note.getFlyCode(),note.getUserName());
            }else {
                length = CommonUtils.isEmpty(note.getNote()) ? "0" : ""+note.getNote().length();
                // replyUser here is the one saved by the last comment tap, which is the same tap
                // that set replyId to a value other than "0".
                EventTracker.getInstance().trackReplyComment(length,replyId,replyContent,replyUser.getFlyCode(),replyUser.getUserName());
            }
        }
    }
    private void hideKeyboard(){
        KeyboardUtil.hideKeyboard(etContent);
    }

    private void initRecycler(){
        commentAdapter = new CommentAdapter();
        layoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL,false);
        rvComment.setLayoutManager(layoutManager);
        commentAdapter.bindToRecyclerView(rvComment);
        // Keeps the header visible together with the empty view when there are no comments.
        commentAdapter.setHeaderAndEmpty(true);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Adds and removals animate over 500 ms, so a deleted comment fades out instead of
        // vanishing.
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        rvComment.setItemAnimator(animator);

        initHeader(showHeader);

        commentAdapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1,view,position));
        commentAdapter.setOnItemLongClickListener((adapter1, view, position) -> onItemLongClick(adapter1,view,position));
        commentAdapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1,view,position));
        commentAdapter.setOnItemChildLongClickListener((adapter1, view, position) -> onItemChildLongClick(adapter1,view,position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Position and replyUser are saved for every child tap before the switch, so onLikeClick
        // and later updateLikeState see the tapped item.
        this.position = position;
        Comment comment = (Comment) adapter.getData().get(position);
        replyUser = comment.getReplayUser();
        switch (view.getId()){
            case R.id.lay_note_film:
                Note note = this.note;
                // Opens the film screen for the bound note's movie, whatever comment row was
                // tapped.
                FilmZoomActivity.start(getActivity2(),note.getMovie().getId(),"","");
                break;
            case R.id.iv_more:
                onLikeClick();
                break;
            case R.id.tv_praise_number:
                if(!UserSession.getInstance().isLoggedIn()){
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("笔记详情");
                }else {
                    this.position = position;
                    // The LikeEvent carries the comment's current like state, 1 meaning liked as
                    // updateLikeState records it; the reply to this event arrives through
                    // updateLikeState and uses this.position.
                    EventBus.getDefault().post(new LikeEvent(this, comment.getReplayId(),5,comments.get(this.position).getIsLike()));
                    // Tracking runs only when the comment was not already liked, that is when this
                    // tap is a like rather than an unlike.
                    if(comment.getIsLike() != 1){
                        EventTracker.getInstance().trackUpvoteComment(replyId,comment.getComment(),replyUser.getFlyCode(),replyUser.getUserName());
                    }
                }
                break;
            case R.id.tv_comment:
                // A tap on a span inside the comment text leaves a time tag on the view; when that
                // tag is present it is cleared and the tap does not start a reply.
                if (null != view.getTag(R.id.SPAN_CLICK_TAG) && ((Long)view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis()) < 20){
                    view.setTag(R.id.SPAN_CLICK_TAG,null);
                }else {
                    // Replying to one's own comment is refused with a message and the reply target
                    // stays unchanged.
                    if(comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())){
                        showMessage("不能回复自己呦");
                        return;
                    }
                    replyId = comment.getReplayId();
                    replyContent = comment.getComment();
                    etContent.requestFocus();
                    // The hint and keyboard are posted to run after requestFocus takes effect, so
                    // the soft keyboard attaches to the focused box.
                    etContent.post(() -> showReplyHint());
                }
                break;
        }
    }
    private void showReplyHint(){
        // Uses the default user string when the target user's name is empty, giving a hint of the
        // form reply-prefix plus name plus colon.
        etContent.setHint("回复"+ (CommonUtils.isEmpty(replyUser.getUserName())? getStringById(R.string.user_default):replyUser.getUserName()) +":");
        KeyboardUtil.showKeyboard(etContent);
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        showPopupMenu(view,position,comment);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * A tap on the row itself sets the reply target like the comment-text tap does, but leaves
     * replyContent as it was.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        if(comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())){
            showMessage("不能回复自己呦");
            return;
        }
        replyUser = comment.getReplayUser();
        replyId = comment.getReplayId();
        etContent.requestFocus();
        etContent.post(() -> showReplyToUser());
    }
    private void showReplyToUser(){
        etContent.setHint("回复"+ (CommonUtils.isEmpty(replyUser.getUserName())? getStringById(R.string.user_default):replyUser.getUserName()) +":");
        KeyboardUtil.showKeyboard(etContent);
    }
    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getData().get(position);
        // A long press on a child view anchors the popup two levels up, at the row, so the menu
        // sits where a row long press would put it.
        showPopupMenu((View) view.getParent().getParent(),position,comment);
        return true;
    }

    private void onLikeClick() {
        // Reads the comment at the index saved by onItemChildClick, so it must only be called from
        // that handler.
        int position1 = position;
        Comment comment = comments.get(position1);
        if(!UserSession.getInstance().isLoggedIn()){
            LoginRegisterActivity.start(PageType.RELEASE);
        }else {
            position = position1;
            EventBus.getDefault().post(new LikeEvent(this, comment.getReplayId(),5,comments.get(position).getIsLike()));
            if(comment.getIsLike() != 1){
                EventTracker.getInstance().trackUpvoteComment(replyId,comment.getComment(),replyUser.getFlyCode(),replyUser.getUserName());
            }
        }
    }

    private void initHeader(boolean isHeader){
        // The header is inflated once and reused; its child views are then looked up again and the
        // header is added to the adapter.
        if (headerView==null) {
            headerView = getActivity2().getLayoutInflater().inflate(R.layout.rv_header_comment, rvComment, false);
        }
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        ivContent = headerView.findViewById(R.id.iv_content);
        tvLatest = (TextView) headerView.findViewById(R.id.tv_zuixin);
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.addHeaderView(headerView);
    }

    /**
     * The empty view is set after the data, so it appears only when the new list is empty.
     */
    public void setComments(ArrayList<Comment> data){
        comments = data;
        commentAdapter.replaceData(comments);
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setEmptyView(R.layout.include_rv_comment_empty);
    }

    public void appendComments(ArrayList<Comment> data){
        // New items are added both to comments and to the adapter, since updateLikeState and
        // removeComment index into comments.
        comments.addAll(data);
        commentAdapter.addData(data);
        commentAdapter.notifyDataSetChanged();
    }

    public String getReplyId() {
        return replyId;
    }

    public void updateLikeState(boolean isLike) {
        // Adapter positions are shifted by one for the header, so the row's child index is
        // position + 1 minus the first visible position; for position 3 with position 2 first
        // visible, child 2 is used, and an off-screen row gives null.
        ViewGroup lay = (ViewGroup)layoutManager.getChildAt(position - layoutManager.findFirstVisibleItemPosition() + 1);
        ImageView ivLogo = null;
        TextView tvPraise = null;
        if(lay!=null){
            ivLogo = lay.findViewById(R.id.iv_more);
            tvPraise = lay.findViewById(R.id.tv_praise_number);
        }
        if (isLike){
            comments.get(position).setIsLike(1);
            // The like count is stored as a string, parsed, changed and written back: a like turns
            // "9" into "10" and state 1, while an unlike never goes below 0 and sets state 2.
            int likeNumber = Integer.parseInt(comments.get(position).getLikeNum());
            likeNumber++;
            comments.get(position).setLikeNum(""+likeNumber);
            // The row's icon and count are redrawn only when the row is on screen; otherwise only
            // the data changes and the adapter shows it on the next bind.
            if(ivLogo!=null && tvPraise!=null){
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
                tvPraise.setText(CommonUtils.formatCount(likeNumber));
            }
        }else {
            int likeNumber = Integer.parseInt(comments.get(position).getLikeNum());
            if (likeNumber >= 1 )likeNumber--;
            comments.get(position).setLikeNum(""+likeNumber);
            comments.get(position).setIsLike(2);
            if(ivLogo!=null && tvPraise!=null){
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
                tvPraise.setText(CommonUtils.formatCount(likeNumber));
            }
        }
    }

    public String getReportId() {
        return reportId;
    }

    private void showPopupMenu(View view, int position, Comment comment){
        // A new popup is built on every long press and kept in the field so that the delete,
        // report and copy handlers can dismiss it.
        popupWindow = new PopupWindow(getActivity2());
        final View contentView = LayoutInflater.from(getActivity2()).inflate(R.layout.pop_add_diary_content, null,false);
        popupWindow.setContentView(contentView);
        //点击弹窗外部消失
        popupWindow.setOutsideTouchable(true);
        //设置弹窗宽, 高
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getDrawableById(R.mipmap.pic_pop));
        TextView tvPic = contentView.findViewById(R.id.tv_pic);
        TextView tvText = contentView.findViewById(R.id.tv_text);

        // The user's own comment offers delete and any other comment offers report; the session's
        // user info must be present before the ids are compared.
        if(UserSession.getInstance().getUserInfo()!=null && comment.getReplayUser().getUserId().equals(UserSession.getInstance().getUserId())){
            tvText.setText(getStringById(R.string.delete));
            tvText.setOnClickListener(view1 -> onDeleteClick(comment,view1));
        }else {
            tvText.setText(getStringById(R.string.report));
            tvText.setOnClickListener((view1 -> onReportClick(comment,view1)));
        }

        tvPic.setOnClickListener((view1 -> onCopyClick(comment,view1)));
        //设置弹窗位置
        popupWindow.showAsDropDown(view, (DensityUtil.getScreenWidth(getActivity2()) / 2) - DensityUtil.dp2px(getActivity2(), 60 ),-DensityUtil.dp2px(getActivity2(),80));
    }

    private void onDeleteClick(Comment comment,View v) {
        // The popup is closed first, and the confirm dialog's callback posts the delete event only
        // when the user agrees.
        popupWindow.dismiss();
        DialogUtils.showConfirmDialogWithTitle(getActivity2(), getStringById(R.string.confirm_delete), "",
                () -> deleteComment(comment), getStringById(R.string.sure_delete));
    }
    private void deleteComment(Comment comment){
        // The delete request goes out as a MediaLabel event carrying the comment's id as a string;
        // the list changes later through removeComment.
        EventBus.getDefault().post(new MediaLabel(this, "" + comment.getReplayId()));
    }

    private void onReportClick(Comment comment,View view){
        // A user who is not logged in gets the report menu dialog, whose choice 1 leads to login;
        // a logged-in user's report is posted with code 5.
        if(!UserSession.getInstance().isLoggedIn()) {
            DialogUtils.showReportMenu(getActivity2(),
                    (ctx, which) -> onLoginConfirm(ctx, which));
        } else {
            reportId = comment.getReplayId();
            EventBus.getDefault().post(new CountedRef(this,5));
        }
        popupWindow.dismiss();
    }

    /**
     * Static because it reads no view state; any choice other than 1 does nothing.
     */
    private static void onLoginConfirm(ChooseItem ctx, int which) {
        if(which == 1){
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("笔记详情");
        }
    }

    private void onCopyClick(Comment comment,View view){
        CommonUtils.copyToClipboard(getActivity2(), comment.getComment(), false);
        showTip("已复制到剪切板");
        popupWindow.dismiss();
    }

    /**
     * Finds the first comment with the given id; when one is found, it is removed from comments
     * and from the adapter's data, and notifyItemRemoved gets index + 1 because the header holds
     * adapter position 0.
     */
    public synchronized void removeComment(String id){
        int index = -1;
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getReplayId().equals(id)) {
                index = i;
                break;
            }
        }
        if(index != -1) {
            comments.remove(index);
            commentAdapter.getData().remove(index);
            commentAdapter.notifyItemRemoved(index+1);
        }
        // The note's comment count is lowered even when no comment matched the id.
        onCommentRemoved();
    }

    public void onCommentPosted() {
        // Resetting replyId makes the next send a top-level comment again; the count goes up by
        // one and the updated note is posted.
        replyId="0";
        int comNum = note.getCommentNum();
        note.setCommentNum(++comNum);
        postNoteUpdate(note);
    }

    private void postNoteUpdate(Note note) {
        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    public void onCommentRemoved() {
        int comNum = note.getCommentNum();
        // The count is lowered only while it is above zero, so it stays at 0 or higher.
        if(note.getCommentNum()>0){
            note.setCommentNum(--comNum);
        }
        postNoteUpdate(note);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_comment;
    }

}
