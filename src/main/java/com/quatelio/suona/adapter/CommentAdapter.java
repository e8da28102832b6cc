/*
 * Binds comment rows: avatar, nickname, time, like count and like icon, and the comment text. Taps
 * on the avatar, time or nickname open the commenter's profile. When the comment replies to
 * another user, the text is built as "回复" + name + "：" + comment, with clickable spans for the
 * name and the body; otherwise it is shown as plain text.
 */
package com.quatelio.suona.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import unnamed.CommonUtils;
import unnamed.ImageType;
import unnamed.LinkMovementHelper;

/**
 * 评论列表的adapter
 */
public class CommentAdapter extends MyBaseAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindComment((MyViewHolder) helper, (Comment) item);
    }

    public CommentAdapter() {
        super(R.layout.item_rv_comment);
    }

    protected void bindComment(final MyViewHolder helper, final Comment comment) {
        final UserInfo replayTo = comment.getReplayTo();
        final UserInfo replayUser = comment.getReplayUser();

        // likeNum is parsed as a decimal integer before it is formatted. iv_more and tv_comment
        // are registered as child click targets, and the like count and comment as long-click
        // targets, so the owning screen receives those events. The author tag is tied to isAuthor
        // == 1.
        helper.loadImageWithColor(R.id.iv_head_image, replayUser.getPortrait(),5, R.color.white, ImageType.CARD_HEAD_IMG)
                .setText(R.id.tv_praise_number, CommonUtils.formatCount(Integer.parseInt(comment.getLikeNum())))
                .addOnClickListener(R.id.iv_more)
                .addOnLongClickListener(R.id.tv_praise_number)
                .addOnLongClickListener(R.id.tv_comment)
                .setGone(R.id.tv_author, comment.getIsAuthor() == 1);

        helper.getView(R.id.iv_head_image).setOnClickListener(view -> openAvatarUser(replayUser, view));
        helper.getView(R.id.tv_publish_time).setOnClickListener(view -> openTimeUser(replayUser, view));
        helper.getView(R.id.tv_nick_name).setOnClickListener(view -> openNickUser(replayUser, view));

        helper.setTimeText(R.id.tv_publish_time, comment.getReleaseTime());
        helper.setText(R.id.tv_nick_name, CommonUtils.isEmpty(replayUser.getUserName())
                ? helper.getStringById(R.string.user_default) : replayUser.getUserName());
        // iv_more holds the like icon: filled when isLike is 1, grey for any other value.
        if (comment.getIsLike() == 1) {
            helper.setImageResource(R.id.iv_more, R.mipmap.pic_praise);
        } else {
            helper.setImageResource(R.id.iv_more, R.mipmap.pic_praise_grey);
        }

        // A reply target with a null id or id "0" means a top-level comment, shown without the
        // reply prefix.
        boolean isPrimary = replayTo.getUserId() == null || replayTo.getUserId().equals("0");

        // Registered before the spans are built, because commentClick below calls performClick on
        // this same view to send a tap on the body through this child click.
        helper.addOnClickListener(R.id.tv_comment);
        if (!isPrimary) {
            String replyUserName;
            if (CommonUtils.isEmpty(replayTo.getUserName())) {
                // An empty reply-to name falls back to the default user string, so the span
                // offsets below always cover a real name.
                replyUserName = helper.getStringById(R.string.user_default);
            } else {
                replyUserName = replayTo.getUserName();
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("回复");
            builder.append(replyUserName);
            builder.append("：");
            builder.append(comment.getComment());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#007AFF")); //需要设置颜色的文字内容
            ClickableSpan userClick = new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    // Stores the tap time on tv_comment's tag under SPAN_CLICK_TAG before opening
                    // the replied-to user's profile.
                    helper.getView(R.id.tv_comment).setTag(R.id.SPAN_CLICK_TAG, System.currentTimeMillis());
                    OtherCenterActivity.open(replayTo.getUserId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//去掉下划线
                }
            };
            ClickableSpan commentClick = new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    // A tap on the comment body is forwarded as an ordinary click on tv_comment,
                    // so it takes the same path as tapping the row's text.
                    helper.getView(R.id.tv_comment).performClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//去掉下划线
                }
            };
            // Offsets follow the string layout. "回复" fills indices 0–1, so the name runs from 2 to
            // 2+len. For example, with the name "Ann" (length 3), the colour and user spans cover
            // [2,5), "：" sits at 5, and the body span runs from 6 to the end.
            builder.setSpan(span, 2, 2 + replyUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(userClick, 2, 2 + replyUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(commentClick, 3 + replyUserName.length(), builder.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            TextView tvComment = helper.getView(R.id.tv_comment);
            tvComment.setMovementMethod(LinkMovementHelper.getInstance());
            // The view is not clickable itself, so taps are handled by the span movement method;
            // long-clicks stay enabled for the long-click listener registered above.
            tvComment.setClickable(false);
            tvComment.setLongClickable(true);
            // A transparent highlight keeps a tapped span from flashing a coloured background.
            tvComment.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));

            helper.setText(R.id.tv_comment, builder);
        } else {
            helper.setText(R.id.tv_comment, comment.getComment());
        }
    }

    /**
     * Opens the commenter's profile from the avatar; the two methods below do the same for the
     * time and nickname views.
     */
    private static void openAvatarUser(UserInfo replayUser, View view) {
        OtherCenterActivity.open(replayUser.getUserId());
    }

    private static void openTimeUser(UserInfo replayUser, View view) {
        OtherCenterActivity.open(replayUser.getUserId());
    }

    private static void openNickUser(UserInfo replayUser, View view) {
        OtherCenterActivity.open(replayUser.getUserId());
    }
}
