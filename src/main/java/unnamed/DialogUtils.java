/*
 * Builds and shows the app's pop-up UI through static helpers. Bottom choice lists and confirm
 * dialogs are fragments shown on an AppCompatActivity's support fragment manager. Sharing,
 * collect-success, upload-status and push-message views are plain Dialog windows, and dates are
 * picked with a date picker. The menu helpers fill a list of Data4SelectItem rows and pass it to
 * showChooseList or showChooseListWithCancel, which report the chosen row as a 1-based number.
 * Sharing runs in two steps: shareWithShortUrl fetches a short link, writes it into the ShareInfo,
 * and only then calls showShareDialog. The releasing bar and its retry button share the static
 * AppConfig.isUploading flag, and the date picker sends its result through the default EventBus
 * instead of returning it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.feimulibrary.http.model.BaseBean;
import com.qiniu.player.progressbar.MaterialProgressBar;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.ShortUrl;
import com.quatelio.suona.model.other.Data4SelectItem;
import com.quatelio.suona.model.other.PushMessage;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.base.BaseChooseListDialogFragment;
import com.quatelio.suona.presenter.base.BaseConfirmDialogFragment;
import com.quatelio.suona.presenter.fragment.FragemntDialogUpdateApk;
import com.quatelio.suona.services.ReleaseService;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import org.greenrobot.eventbus.EventBus;

public class DialogUtils {

    /**
     * 显示底部列表弹窗
     *
     * @param activity       上下文
     * @param dataList       数据列表
     * @param itemOnclickLis item点击监听
     */
    public static BaseChooseListDialogFragment showChooseList(AppCompatActivity activity, ArrayList<ChooseItem> dataList, final ItemChooseListener itemOnclickLis) {
        final BaseChooseListDialogFragment chooseListFragment = new BaseChooseListDialogFragment();
        if (!chooseListFragment.isAdded())
            chooseListFragment.showDialog(activity.getSupportFragmentManager());
        // Turns the adapter's 0-based position into a 1-based number before the callback, then
        // closes the list. For example, tapping the second row (position 1) reports 2 together
        // with that row's ChooseItem. itemOnclickLis is called without a null check, so a null
        // listener throws on the first tap.
        chooseListFragment.setItemOnclickListener((adapter, view, position) -> {
            itemOnclickLis.onItemChoosen(((ChooseItem) adapter.getData().get(position)), position + 1);
            chooseListFragment.dismiss();
        });

        // Rows come only from dataList. The fragment is returned so the caller can keep a handle
        // to the list that is already showing.
        chooseListFragment.setData(dataList);
        return chooseListFragment;
    }


    /**
     * 显示底部列表弹窗
     *
     * @param activity       上下文
     * @param dataList       数据列表
     * @param itemOnclickLis item点击监听
     */
    public static BaseChooseListDialogFragment showChooseListWithCancel(AppCompatActivity activity, ArrayList<ChooseItem> dataList, final ItemChooseListener itemOnclickLis) {
        final BaseChooseListDialogFragment chooseListFragment = new BaseChooseListDialogFragment();
        if (!chooseListFragment.isAdded())
            chooseListFragment.showDialog(activity.getSupportFragmentManager());
        chooseListFragment.setItemOnclickListener((adapter, view, position) -> {
            itemOnclickLis.onItemChoosen(((ChooseItem) adapter.getData().get(position)), position + 1);
            chooseListFragment.dismiss();
        });
        // This is the only step that differs from showChooseList. The fragment also shows its own
        // cancel button, which is separate from the rows in dataList and so gets no row number.
        chooseListFragment.showCancelButton();
        chooseListFragment.setData(dataList);
        return chooseListFragment;
    }


    /**
     * Shows the update fragment without setting anything on it and returns it. A caller that needs
     * more setup does it on the returned instance.
     */
    public static FragemntDialogUpdateApk showUpdateApkDialog(AppCompatActivity activity) {
        FragemntDialogUpdateApk fragemntDialogUpdateApk = new FragemntDialogUpdateApk();
        if (!fragemntDialogUpdateApk.isAdded()) {
            fragemntDialogUpdateApk.showDialog(activity.getSupportFragmentManager());
        }
        return fragemntDialogUpdateApk;
    }

    /**
     * 显示确认对话框
     *
     * @param activity 对应的Activity
     * @param title    确认对话框标题
     * @param message  确认对话框提示
     * @param listener 确认对话框回调
     */
    public static BaseConfirmDialogFragment showConfirmDialog(AppCompatActivity activity, String title, String message, final ConfirmListener listener) {
        final BaseConfirmDialogFragment baseDialog = new BaseConfirmDialogFragment();
        baseDialog.showDialog(activity.getSupportFragmentManager());
        baseDialog.setMessage(message);
        baseDialog.setTitle(title);
        // Only the two button ids are handled. Cancel just dismisses; confirm calls listener and
        // then dismisses. listener is used without a null check, so passing null makes a confirm
        // tap throw.
        baseDialog.setOnClickListener((dialog, v) -> {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    baseDialog.dismiss();
                    break;
                case R.id.bt_confirm:
                    listener.onConfirm();
                    baseDialog.dismiss();
                    break;
            }
        });
        return baseDialog;
    }

    /**
     * 显示确认对话框
     *
     * @param activity 对应的Activity
     * @param title    确认对话框标题
     * @param message  确认对话框提示
     * @param listener 确认对话框回调
     * @param yesText  "是"按钮显示的文字
     * @param type     类型
     */
    public static BaseConfirmDialogFragment showConfirmDialogWithType(AppCompatActivity activity, String title, String message, final ConfirmListener listener, String yesText, int type) {
        final BaseConfirmDialogFragment baseDialog = new BaseConfirmDialogFragment();
        baseDialog.showDialog(activity.getSupportFragmentManager());
        baseDialog.setMessage(message);
        baseDialog.setTitle(title);
        baseDialog.setConfirmText(yesText);
        // type is passed straight to the fragment. This method gives it no meaning of its own, and
        // the button handling below is the same as in showConfirmDialog.
        baseDialog.setType(type);
        baseDialog.setOnClickListener((dialog, v) -> {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    baseDialog.dismiss();
                    break;
                case R.id.bt_confirm:
                    listener.onConfirm();
                    baseDialog.dismiss();
                    break;
            }
        });
        return baseDialog;
    }

    /**
     * 显示确认对话框
     *
     * @param title    标题
     * @param message  内容
     * @param listener 点击回调
     * @param yesText  Ok按钮Text
     */
    public static BaseConfirmDialogFragment showConfirmDialogWithTitle(AppCompatActivity activity, String title, String message, final ConfirmListener listener, String yesText) {
        final BaseConfirmDialogFragment baseDialog = new BaseConfirmDialogFragment();
        baseDialog.showDialog(activity.getSupportFragmentManager());
        baseDialog.setMessage(message);
        baseDialog.setTitle(title);
        // Same flow as showConfirmDialog except that the confirm button shows yesText.
        baseDialog.setConfirmText(yesText);
        baseDialog.setOnClickListener((dialog, v) -> {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    baseDialog.dismiss();
                    break;
                case R.id.bt_confirm:
                    listener.onConfirm();
                    baseDialog.dismiss();
                    break;
            }
        });
        return baseDialog;
    }

    /**
     * 显示两个按钮的确认对话框
     *
     * @param activity       对应的Activity
     * @param title          确认对话框标题
     * @param message        确认对话框提示
     * @param listener       确认对话框回调(确定)
     * @param cancelListener 确认取消回调(取消)
     * @param yesText        "是"按钮显示的文字
     */
    public static BaseConfirmDialogFragment showDoubleConfirmDialog(AppCompatActivity activity, String title, String message, final ConfirmListener listener, final ConfirmListener cancelListener, String yesText) {
        final BaseConfirmDialogFragment baseDialog = new BaseConfirmDialogFragment();
        baseDialog.showDialog(activity.getSupportFragmentManager());
        baseDialog.setMessage(message);
        baseDialog.setTitle(title);
        baseDialog.setConfirmText(yesText);
        // Unlike the single-callback variants, cancel also runs a callback. cancelListener or
        // listener runs before the dismiss, and both must be non-null because neither is checked.
        baseDialog.setOnClickListener((dialog, v) -> {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    cancelListener.onConfirm();
                    baseDialog.dismiss();
                    break;
                case R.id.bt_confirm:
                    listener.onConfirm();
                    baseDialog.dismiss();
                    break;
            }
        });
        return baseDialog;
    }

    /**
     * 显示两个按钮的确认对话框
     *
     * @param activity       对应的Activity
     * @param title          确认对话框标题
     * @param message        确认对话框提示
     * @param listener       confirm回调
     * @param cancelListener cancel回调
     * @param noText         cancel标题
     * @param yesText        Ok标题
     */
    public static BaseConfirmDialogFragment showDoubleConfirmDialogWithTitle(AppCompatActivity activity, String title, String message, final ConfirmListener listener, final ConfirmListener cancelListener, String noText, String yesText) {
        final BaseConfirmDialogFragment baseDialog = new BaseConfirmDialogFragment();
        baseDialog.showDialog(activity.getSupportFragmentManager());
        baseDialog.setMessage(message);
        baseDialog.setTitle(title);
        baseDialog.setConfirmText(yesText);
        // noText relabels the cancel button. Otherwise this behaves like showDoubleConfirmDialog.
        baseDialog.setCancelText(noText);
        baseDialog.setOnClickListener((dialog, v) -> {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    cancelListener.onConfirm();
                    baseDialog.dismiss();
                    break;
                case R.id.bt_confirm:
                    listener.onConfirm();
                    baseDialog.dismiss();
                    break;
            }
        });
        return baseDialog;
    }


    /**
     * 显示分享浮层
     *
     * @param shareInfo           分享信息
     * @param shareActionListener 举报/拉黑回调
     */
    public static void shareWithShortUrl(Activity activity, ShareInfo shareInfo, boolean showReport, boolean isBlacklisted, ShareActionListener shareActionListener, ShareCallback... callbacks) {
        // A null shareInfo returns at once, so no request is sent and no dialog is shown.
        if (shareInfo == null) {
            return;
        }
        //先去获取short_url,获取失败不弹框
        String url = AppConfig.baseUrl + "/sys/getShortUrl";
        // The full share url is sent as the single "url" parameter to the short-link endpoint
        // built from AppConfig.baseUrl.
        Map<String, String> params = RequestParams.create()
                .put("url", shareInfo.url)
                .getParams();
        HttpCallback<BaseBean> httpCallback = new HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                // Only a ShortUrl body counts. On success the caller's ShareInfo is changed in
                // place, so afterwards its url holds the short link, both in the sheet and in the
                // copy action.
                if (model instanceof ShortUrl) {
                    ShortUrl shortUrl = (ShortUrl) model;
                    if (shareInfo != null && shortUrl != null) {
                        shareInfo.url = shortUrl.data.shortUrl;
                        showShareDialog(activity, shareInfo, showReport, isBlacklisted, shareActionListener, callbacks);
                    }
                }

            }

            @Override
            public void onFailure(BaseBean model) {
                // The failure toast appears only when the body was parsed as ShortUrl and the
                // activity reference is non-null. Any other failure is silent.
                if (model instanceof ShortUrl && activity != null) {
                    ToastHelper.getInstance().setMessage(activity, "分享地址获取失败").applyWhiteStyle().show();
                }

            }

            // Errors are ignored here, so on a failed request the share sheet simply never
            // appears.
            @Override
            public void onError(Throwable e, boolean isOnFailure) {

            }
        };

        // The response is parsed into ShortUrl. The loading indicator and automatic error display
        // are turned off, so until the answer arrives the user sees nothing: then either the sheet
        // or the failure toast.
        HttpClient.postObservable(url, params, ShortUrl.class, httpCallback, new ObservableTransformer() {

            // 原样返回，不做额外变换
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream;
            }
        }, RequestOptions.create().setShowLoading(false).setDisplayError(false));
    }

    /**
     * Builds the bottom share sheet. It can also be called directly, skipping the short-link step,
     * and then shareInfo.url is shared and copied exactly as given.
     */
    public static void showShareDialog(Activity activity, ShareInfo shareInfo, boolean showReport, boolean isBlacklisted, ShareActionListener shareActionListener, ShareCallback... callbacks) {
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share,
                null);
        dialog.setContentView(contentView);
        // Tapping outside the sheet closes it without reporting anything to the callbacks.
        dialog.setCanceledOnTouchOutside(true);
        TextView wechat_penyouquan = (TextView) contentView.findViewById(R.id.wechat_penyouquan);
        TextView wechat = (TextView) contentView.findViewById(R.id.wechat);
        TextView qq_zone = (TextView) contentView.findViewById(R.id.qq_zone);
        TextView qq = (TextView) contentView.findViewById(R.id.qq);
        TextView weibo = (TextView) contentView.findViewById(R.id.weibo);
        TextView tip_off = (TextView) contentView.findViewById(R.id.tip_off);
        TextView black_list = (TextView) contentView.findViewById(R.id.black_list);
        TextView copy = (TextView) contentView.findViewById(R.id.copy);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        // INVISIBLE rather than GONE keeps the space of the report and blacklist entries, so the
        // other entries keep their positions.
        if (!showReport) {
            tip_off.setVisibility(View.INVISIBLE);
            black_list.setVisibility(View.INVISIBLE);
        }
        // Both the label and the action code in the click handler come from isBlacklisted, so what
        // the button says matches the code it sends.
        if (isBlacklisted) {
            black_list.setText("取消拉黑");
        } else {
            black_list.setText("拉黑");
        }

        // One listener serves every share target. Each outcome maps the SHARE_MEDIA value to a
        // numeric shareType for the server and to a display name for ShareCallback.
        UMShareListener umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // For example, SHARE_MEDIA.SINA gives shareType "3". A media value outside this
                // chain leaves both strings empty, and they are still sent and reported.
                String shareType = "";
                String descriptionn = "";
                if (share_media == SHARE_MEDIA.QQ) {
                    shareType = "1";
                    descriptionn = "QQ";
                } else if (share_media == SHARE_MEDIA.QZONE) {
                    shareType = "2";
                    descriptionn = "QQ空间";
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    shareType = "4";
                    descriptionn = "微信好友";
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareType = "5";
                    descriptionn = "朋友圈";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    shareType = "3";
                    descriptionn = "微博";
                }

                // The last argument "1" records a successful share of this note. onError sends "2"
                // for the same note.
                ApiRequests.shareNote(shareInfo.noteId, shareInfo.noteType, shareType, "1");
                ShareCallback callback = null;
                // Only the first varargs callback is used, and extra ones are ignored. When none
                // is passed, the outcome is reported only to the server.
                if (callbacks != null && callbacks.length != 0) {
                    callback = callbacks[0];
                }
                if (callback != null) {
                    callback.onResult(true, descriptionn);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                String shareType = "";
                String descriptionn = "";
                if (share_media == SHARE_MEDIA.QQ) {
                    shareType = "1";
                    descriptionn = "QQ";
                } else if (share_media == SHARE_MEDIA.QZONE) {
                    shareType = "2";
                    descriptionn = "QQ空间";
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    shareType = "4";
                    descriptionn = "微信好友";
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareType = "5";
                    descriptionn = "朋友圈";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    shareType = "3";
                    descriptionn = "微博";
                }
                // A failed share is recorded with "2", and the first ShareCallback then receives
                // false with the platform name.
                ApiRequests.shareNote(shareInfo.noteId, shareInfo.noteType, shareType, "2");
                ShareCallback callback = null;
                if (callbacks != null && callbacks.length > 0) {
                    callback = callbacks[0];
                }
                if (callback != null) {
                    callback.onResult(false, descriptionn);
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // A cancelled share is not sent to ApiRequests. Callers get the same false status
                // as for an error, so only the missing server report tells the two apart.
                String descriptionn = "";
                if (share_media == SHARE_MEDIA.QQ) {
                    descriptionn = "QQ";
                } else if (share_media == SHARE_MEDIA.QZONE) {
                    descriptionn = "QQ空间";
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    descriptionn = "微信好友";
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    descriptionn = "朋友圈";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    descriptionn = "微博";
                }
                ShareCallback callback = null;
                if (callbacks != null && callbacks.length > 0) {
                    callback = callbacks[0];
                }
                if (callback != null) {
                    callback.onResult(false, descriptionn);
                }
            }
        };


        // One handler serves all eight action views. Whatever branch runs, the sheet is dismissed
        // at the end, so report and blacklist also close it right after calling
        // shareActionListener.
        View.OnClickListener listener = v -> {
            int i = v.getId();
            if (i == R.id.wechat_penyouquan) {
                ShareManager.getInstance().shareToMoments(activity, shareInfo, umShareListener);

            } else if (i == R.id.wechat) {
                //微信好友
                ShareManager.getInstance().shareToWechat(activity, shareInfo, umShareListener);
            } else if (i == R.id.qq_zone) {
                //QQ空间
                ShareManager.getInstance().shareToQzone(activity, shareInfo, umShareListener);
            } else if (i == R.id.qq) {
                //QQ
                ShareManager.getInstance().shareToQq(activity, shareInfo, umShareListener);
            } else if (i == R.id.weibo) {
                //微博
                ShareManager.getInstance().shareToWeibo(activity, shareInfo, umShareListener);
            } else if (i == R.id.tip_off) {
                if (shareActionListener != null) {
                    // Action codes: 0 is report. The blacklist entry sends 1 when isBlacklisted is
                    // true and 2 when it is false. A null shareActionListener makes both entries
                    // only close the sheet.
                    shareActionListener.onAction(0);
                }
            } else if (i == R.id.black_list) {
                if (shareActionListener != null) {
                    shareActionListener.onAction(isBlacklisted ? 1 : 2);
                }
            } else if (i == R.id.copy) {
                // Copies whatever url shareInfo holds right now. After shareWithShortUrl that is
                // the short link.
                CommonUtils.copyToClipboard(activity, shareInfo.url, true);
            }

            dialog.dismiss();
        };
        wechat_penyouquan.setOnClickListener(listener);
        wechat.setOnClickListener(listener);
        qq_zone.setOnClickListener(listener);
        qq.setOnClickListener(listener);
        weibo.setOnClickListener(listener);
        tip_off.setOnClickListener(listener);
        black_list.setOnClickListener(listener);
        copy.setOnClickListener(listener);

        // Cancel only closes the sheet; it triggers no share callback and no action code.
        cancel.setOnClickListener(v -> dialog.dismiss());
        // The window attributes are changed after show(), which stretches the sheet to full width
        // and pins it to the bottom edge with its natural height.
        dialog.show();
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shows a small bottom bar after an item is collected into one or more folders. The bar closes
     * itself after three seconds and is returned to the caller.
     */
    public static Dialog showCollectSuccessDialog(Activity activity, int count, String folderName, String url, String collectionIds) {
        Dialog dialog;
        dialog = new Dialog(activity, R.style.DialogSnackbarStyle);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_collect_success,
                null);
        dialog.setContentView(contentView);
        ImageView im_film = (ImageView) contentView.findViewById(R.id.im_film);
        ImageView im_film_detail = (ImageView) contentView.findViewById(R.id.im_film_detail);
        TextView tv_actor_name = (TextView) contentView.findViewById(R.id.tv_actor_name);
        // The back key is consumed by returning true, so back cannot close this bar. It closes on
        // the timer or, for a single folder, when tapped.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // For example, a count of 1 names folderName, while a count of 3 shows the number 3 in the
        // text instead of a name.
        if (count == 1) {
            tv_actor_name.setText("已添加至 " + folderName);
        } else {
            tv_actor_name.setText("已添加至 " + count + "个收藏夹");
        }
        // A comma in collectionIds means several folders, so the detail icon is hidden and no
        // click is attached. A single id makes the whole bar open FolderDetailActivity for that id
        // with PageType.MINE and then close. collectionIds must be non-null.
        if (collectionIds.contains(",")) {
            im_film_detail.setVisibility(View.GONE);
        } else {
            contentView.setOnClickListener(v -> {
                FolderDetailActivity.start(collectionIds, PageType.MINE);
                dialog.dismiss();
            });
        }

        // Fires once after 3000 ms; the 1000 ms ticks do nothing. The isFinishing check skips the
        // dismiss when the activity is already finishing.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        };
        // The image address is url passed through getQiNiuWholeAdress and is loaded into im_film
        // before the bar appears.
        ImageLoader.getInstance().loadRoundImage(activity, FeimuApp.getInstance().getQiNiuWholeAdress(url), im_film, 4);
        // The timer starts before show(), so the three seconds count from just before the bar
        // becomes visible.
        countDownTimer.start();
        dialog.show();
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM ;
        // With bottom gravity, y lifts the bar 62 dp above the bottom edge, converted to pixels
        // for the current screen density.
        params.y = DensityUtil.dp2px(activity, 62.0F);
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * Shows a bottom status bar for a post being released. Upload status 1 is shown as in progress
     * and status 3 as failed with a retry.
     */
    public static Dialog showReleasingDialog(Activity activity, ReleasePost releasePost) {
        final Dialog dialog = new Dialog(activity, R.style.DialogSnackbarStyle);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_releasing_bar, null);
        TextView re_release = rootView.findViewById(R.id.re_release);
        ImageView note_image = rootView.findViewById(R.id.note_image);
        TextView snack_tip = rootView.findViewById(R.id.snack_tip);
        TextView moment = rootView.findViewById(R.id.moment);
        TextView snack_content = rootView.findViewById(R.id.snack_content);
        MaterialProgressBar warittingmpb = rootView.findViewById(R.id.waitting);

        // Returning false for every key, back included, leaves the default handling in place, so
        // back can close this bar.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return false;
            }
        });
        // However the bar closes, the shared AppConfig.isUploading flag is cleared. The retry
        // button below reads that same flag.
        dialog.setOnDismissListener((dialogInterface) -> {
            AppConfig.isUploading=false;
        });

        // A video shows its local path as the thumbnail. Pictures load the first entry only when
        // picList holds more than one; otherwise nothing is loaded into note_image here.
        if (releasePost != null) {
            if (releasePost.isVideo) {
                ImageLoader.getInstance().loadRoundImage(activity, releasePost.noteLocalUrls, note_image, 4, com.feimulibrary.R.mipmap.ic_default);
            } else {
                if (releasePost.picList.size() > 1) {
                    ImageLoader.getInstance().loadRoundImage(activity, releasePost.picList.get(0).img, note_image, 4, com.feimulibrary.R.mipmap.ic_default);
                }
            }
        }
        // Status 1 shows the uploading text with the progress bar and hides retry, moment and
        // content. Status 3 shows the failed text with retry and moment visible and the progress
        // bar hidden. Any other value leaves the views as inflated.
        switch (releasePost.status) {
            case 1:
                snack_tip.setText("上传中");
                re_release.setVisibility(View.GONE);
                moment.setVisibility(View.GONE);
                snack_content.setVisibility(View.GONE);
                warittingmpb.setVisibility(View.VISIBLE);

                break;
            case 3:
                snack_content.setVisibility(View.GONE);
                snack_tip.setText("上传失败");
                moment.setVisibility(View.VISIBLE);
                re_release.setVisibility(View.VISIBLE);
                warittingmpb.setVisibility(View.GONE);
                break;
        }
        re_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While an upload is flagged, retry only shows a toast and leaves this bar open.
                if (AppConfig.isUploading) {
                    ToastHelper.getInstance().setMessage(activity, "当前正在上传，请完成后重新提交").applyWhiteStyle().show();
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, ReleaseService.class);
                    // createTime is reset to the current time in whole seconds before resending.
                    // For example, 12,345,678 ms becomes 12,345.
                    releasePost.createTime = System.currentTimeMillis() / 1000;
                    // The same post object is put into the intent under "releasepost" with is_last
                    // false, and the service is started from the application instance rather than
                    // the activity.
                    intent.putExtra("releasepost", releasePost);
                    intent.putExtra("is_last", false);
                    FeimuApp.getInstance().startService(intent);
                }
            }
        });
        moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moment only closes the bar. The dismiss listener above still clears
                // AppConfig.isUploading.
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
        // No dim and FLAG_NOT_TOUCH_MODAL leave the screen underneath undarkened and let touches
        // outside the bar reach the activity, so the user can keep working while the bar is shown.
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM ;
        params.y = DensityUtil.dp2px(activity, 62.0F);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Shows a bottom bar for a review-result push message. Taps are reported to pushActionListener
     * as numeric codes, and the bar closes itself after three seconds.
     */
    public static void showPushMessageDialog(Activity activity, PushActionListener pushActionListener, PushMessage pushMessage) {
        final Dialog dialog = new Dialog(activity, R.style.DialogSnackbarStyle);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_tuisong_bar, null);
        ImageView share_image = rootView.findViewById(R.id.share_image);
        ImageView note_image = rootView.findViewById(R.id.note_image);
        TextView snack_tip = rootView.findViewById(R.id.snack_tip);
        TextView snack_content = rootView.findViewById(R.id.snack_content);
        if (pushMessage != null) {
            // Status 2 shows the approved title with the share icon; status 3 hides the title and
            // share icon and shows the other text. Both make a tap anywhere on the bar call
            // onAction(1). Any other status only hides the share icon and adds no bar click.
            if (pushMessage.auditStatus == 2) {
                snack_tip.setText("审核通过啦！");
                snack_content.setText("\u6233\u6211\u53bb\u5206\u4eab  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
                share_image.setVisibility(View.VISIBLE);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pushActionListener != null) {
                            pushActionListener.onAction(1);
                        }
                    }
                });
            } else if (pushMessage.auditStatus == 3) {
                snack_content.setText("\u554a\u54e6\uff0c\u6ca1\u901a\u8fc7\u5ba1\u6838  \u14eb(\u00b0\u2311\u00b0)\u01c3");
                snack_tip.setVisibility(View.GONE);
                share_image.setVisibility(View.GONE);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pushActionListener != null) {
                            pushActionListener.onAction(1);
                        }
                    }
                });
            } else {
                share_image.setVisibility(View.GONE);
            }
        }
        // The note image address is built by getQiNiuWholeAdress with ImageType.ADD_TOPIC, and
        // loading falls back to the library's ic_default image.
        ImageLoader.getInstance().loadRoundImage(activity, FeimuApp.getInstance().getQiNiuWholeAdress(pushMessage.noteImg, ImageType.ADD_TOPIC), note_image, 4, com.feimulibrary.R.mipmap.ic_default);
        dialog.setContentView(rootView);
        // The same no-dim, non-modal window setup as the releasing bar, so the screen beneath
        // stays usable.
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.setCanceledOnTouchOutside(true);
        // The share icon sends 2, unlike the bar's 1, so the listener can tell which of the two
        // was tapped. Neither tap closes the bar; only the timer, back or an outside touch does.
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pushActionListener != null) {
                    pushActionListener.onAction(2);
                }
            }
        });
        // Same three-second auto-close as the collect bar, but here the timer starts after show().
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        };
        dialog.show();
        countDownTimer.start();
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM ;
        params.y = DensityUtil.dp2px(activity, 62.0F);
        dialog.getWindow().setAttributes(params);
    }


    /**
     * 选择日期弹窗
     */
    public static void showDatePicker(BaseToolbarView baseToolbarView, Context context, Date date, String tag, String content) {

        // The earliest date that can be picked is 1 January 1900 (month index 0), and the latest
        // is the moment the picker is built.
        final Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);

        final Calendar selectedDate = Calendar.getInstance();
        // content is read as year-month-day. For example, "2000-05-17" selects 17 May 2000 with
        // month index 4. Without a "-" the picker starts at today. Non-numeric parts or fewer than
        // three parts throw here.
        if (content.contains("-")) {
            String[] split = content.split("-");
            // Calendar 的月份从 0 开始
            selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }

        // The output pattern is the same year-month-day form that is parsed from content, so a
        // posted result can be passed back as content next time.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selection is not returned. It is posted on the default EventBus as a DateSelectEvent
        // that carries the caller's toolbar, the tag, the formatted text and the epoch
        // milliseconds.
        TimePickerView pickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                EventBus.getDefault().post(new DateSelectEvent(baseToolbarView, tag, format.format(date), date.getTime()));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setRangeDate(startDate, Calendar.getInstance())
                .build();
        // setDate runs after build, so the picker opens on the parsed date, or on today when
        // content has no "-".
        pickerView.setDate(selectedDate);
        pickerView.show();
    }

    /**
     * Rows are numbered from 1: collect reports 1 and report reports 2.
     */
    public static void showCollectReportMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.report)));
        showChooseList(activity, list, itemOnclickLis);
    }

    public static void showRemoveNoteMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        // The first row, numbered 1, is tinted with color_E02128. The second row is an ordinary
        // item numbered 2, not the fragment's cancel button, so the listener must handle it too.
        list.add(new Data4SelectItem("移除笔记").setColorId(com.feimulibrary.R.color.color_E02128));
        list.add(new Data4SelectItem("取消"));
        showChooseList(activity, list, itemOnclickLis);
    }

    /**
     * Reports collect as 1, report as 2 and not-interested as 3.
     */
    public static void showCollectReportNotInterestMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.report)));
        list.add(new Data4SelectItem(activity.getString(R.string.not_interest)));
        showChooseList(activity, list, itemOnclickLis);
    }

    /**
     * Reports collect as 1 and delete as 2.
     */
    public static void showCollectDeleteMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.delete)));
        showChooseList(activity, list, itemOnclickLis);
    }

    /**
     * Reports collect as 1, delete as 2 and not-interested as 3.
     */
    public static void showCollectDeleteNotInterestMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.delete)));
        list.add(new Data4SelectItem(activity.getString(R.string.not_interest)));
        showChooseList(activity, list, itemOnclickLis);
    }

    /**
     * The same two rows as showCollectDeleteMenu, plus the fragment's own cancel button, which has
     * no row number.
     */
    public static void showCollectDeleteCancelMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.delete)));
        showChooseListWithCancel(activity, list, itemOnclickLis);
    }


    /**
     * A single report row numbered 1, with the fragment's cancel button under it.
     */
    public static void showReportMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.report)));
        showChooseListWithCancel(activity, list, itemOnclickLis);
    }


    /**
     * A single delete row numbered 1, with the fragment's cancel button under it.
     */
    public static void showDeleteMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.delete)));
        showChooseListWithCancel(activity, list, itemOnclickLis);
    }


    /**
     * The same rows as showCollectReportMenu (collect 1, report 2), plus the fragment's cancel
     * button.
     */
    public static void showCollectReportCancelMenu(AppCompatActivity activity, ItemChooseListener itemOnclickLis) {
        ArrayList<ChooseItem> list = new ArrayList<>();
        list.add(new Data4SelectItem(activity.getString(R.string.collect)));
        list.add(new Data4SelectItem(activity.getString(R.string.report)));
        showChooseListWithCancel(activity, list, itemOnclickLis);
    }

    /**
     * showShareDialog calls only the first callback it is given. status is true only after a
     * completed share and false after an error or cancel. platform is empty for a SHARE_MEDIA
     * value it does not map.
     */
    public interface ShareCallback {
        /**
         * @param status   是否分享成功
         * @param platform 分享平台名称
         */
        void onResult(boolean status, String platform);
    }

}
