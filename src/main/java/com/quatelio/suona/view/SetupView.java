/*
 * Shows a splash image from a Guide that arrives through onBeanReceived, then counts down before
 * asking SetupActivity to move on. initView builds the timer, but only the Glide listener starts
 * it, once the first guide image has either loaded or failed. In both cases the countdown label
 * appears and the three-second wait begins. When the timer finishes it navigates and records the
 * guide id with a genre label, and releaseViews and cancelCountDown can stop it early.
 */
package com.quatelio.suona.view;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Guide;
import com.quatelio.suona.presenter.activity.SetupActivity;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import com.bumptech.glide.load.DataSource;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoader;
import unnamed.ImageType;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public class SetupView extends BaseToolbarView {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.countdownProgressView)
    TextView countdownProgressView;

    private CountDownTimer countDownTimer;
    Guide guide;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs viewArgs) {
        super.initView(inflater, viewArgs);
        setStatusBarTransparent();
        getToolbar().setBarVisible(false);
        // Runs 3000 ms in total with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownProgressView != null)
                    countdownProgressView.setText("跳过 " + (millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                ((SetupActivity) getActivity2()).navigateNext();
                // guide is set in onBeanReceived before the timer can start, so it is present by
                // this point.
                EventTracker.getInstance().trackEndSplash(guide.getId(), "广告结束", getGenreText());
            }
        };
        ClickUtils.bindClick(this, countdownProgressView);
        ClickUtils.bindClick(this, image);
    }

    private String getGenreText() {
        String genreText = "";
        if (guide == null) return "";
        // Genres 1 to 7 map to labels, while any other value, like a missing guide, yields an
        // empty string.
        switch (guide.getGenre()) {
            case 1:
                genreText = "话题";
                break;
            case 2:
                genreText = "链接";
                break;
            case 3:
                genreText = "影视剧";
                break;
            case 4:
                genreText = "用户";
                break;
            case 5:
                genreText = "收藏夹";
                break;
            case 6:
                genreText = "笔记";
                break;
            case 7:
                genreText = "广告";
                break;
        }
        return genreText;
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
        // Stops pending ticks so onFinish cannot navigate after the view is released.
        countDownTimer.cancel();
    }

    public void cancelCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof Guide) {
            guide = (Guide) bean;
            // Only the first entry of guide.data is loaded, and getQiNiuWholeAdress expands its
            // path for the GUIDE_SETUP image type.
            ImageLoader.getInstance().load(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(guide.data.get(0).imgUrl, ImageType.GUIDE_SETUP), image, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // The listener is raw, so the resource arrives as an Object and is cast to
                    // Drawable before delegating.
                    return handleReady(((Drawable) resource), model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    countdownProgressView.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    // Returning false lets Glide continue its normal failure handling, so the
                    // countdown still runs without an image.
                    return false;
                }

                public boolean handleReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    countdownProgressView.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    // Returning false lets Glide place the drawable into image itself.
                    return false;
                }
            });
        }
    }
}
