/*
 * Lets the user pick a video cover frame by dragging a selection window over a strip of
 * thumbnails. setVideo opens the video in a MediaMetadataRetriever, fills the strip with
 * thumbnails and installs a touch listener that maps the window position to a time in the video.
 * Each new time is stored in thumbTimeMs and frameUpdater is queued on a single background thread,
 * which fetches that frame and posts it to both preview images on the UI thread. getThumbPosition
 * reports the chosen time and releaseViews stops the background thread.
 */
package com.quatelio.suona.view.release;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import unnamed.FragmentArgs;
import unnamed.SingleCallback;
import unnamed.TrimVideoUtils;
import unnamed.UiThreadExecutor;

/**
 * 编辑视频封面
 */

public class EditThumdView extends BaseToolbarView {
    @BindView(R.id.image_thumd_parent) LinearLayout            imageThumdParent;
    @BindView(R.id.thumdContainer) LinearLayout            thumdContainer;
    @BindView(R.id.image_thumd) ImageView               imageThumd;
    @BindView(R.id.video_loader) ImageView               bigThumbView;
    @BindView(R.id.tip) TextView                tip;
    /**
     * Chosen cover time in milliseconds; written by thumbnail and touch handling, read by
     * frameUpdater on the executor thread.
     */
    private   long                    thumbTimeMs = 0;
    /**
     * Shared by setVideo and frameUpdater; setVideo must run before any frame is requested because
     * it sets the data source.
     */
    private   MediaMetadataRetriever  retriever = new MediaMetadataRetriever();
    /**
     * One thread runs frame requests in the order queued, so a fast drag produces a series of
     * fetches handled one after another.
     */
    private   ExecutorService         executor = Executors.newSingleThreadExecutor();
    // 在后台线程取出当前时间点的帧，再回到主线程显示
    private   Runnable                frameUpdater = new Runnable() {
        @Override public void run() {
            if (rootView != null) {
                // getFrameAtTime takes microseconds, hence the factor 1000: 2500 ms becomes
                // 2500000. OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ
                // from the exact time.
                final Bitmap frame = retriever.getFrameAtTime(thumbTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                getActivity2().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // imageThumd is checked again here because the views can be unbound
                        // between the background fetch and this UI post.
                        if (frame != null && imageThumd != null) {
                            imageThumd.setImageBitmap(frame);
                            bigThumbView.setImageBitmap(frame);
                        }
                    }
                });
            }
        }
    };

    @Override public int getLayoutId() {
        return R.layout.activity_edit_thumd;
    }

    @Override public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setCustomTitle("\u7f16\u8f91\u5c01\u9762");
        getToolbar().setRightText("\u5b8c\u6210");
        refreshStatusBarNoToolbar();
        getToolbar().setTitleColor(Color.WHITE);
        getToolbar().getRightImage().setTextColor(Color.WHITE);
        getToolbar().setLeftIcon(R.mipmap.icon_back_white);
        getToolbar().setBackgroundColor(getActivity2().getResources().getColor(R.color.color_22262D));
        ClickUtils. bindClick(this, getToolbar().getRightImage());
    }

    public void setVideo(String videoPath, long videodurations) {
        Uri videoUri = Uri.parse(videoPath);
        retriever.setDataSource(getActivity2(), videoUri);
        // Eight thumbnails are requested between 0 and the given duration.
        int thumbsCount = 8;
        long start = 0;
        long end = videodurations;

        TrimVideoUtils.extractThumbnails(getActivity2(), videoUri, thumbsCount, start, end, new SingleCallback<Bitmap, Integer>() {
            @Override public void onSingleCallback(final Bitmap bitmap, Integer index) {
                if (bitmap != null) {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override public void run() {
                            // An empty container means this is the first thumbnail to arrive; it
                            // seeds the selection window and requests the frame at 1 ms so the
                            // previews show the start of the video.
                            if (thumdContainer.getChildCount() == 0) {
                                imageThumd.setImageBitmap(bitmap);
                                thumbTimeMs = 1;
                                executor.execute(frameUpdater);
                            }
                            // Every thumbnail, including the first, is appended to the strip in
                            // arrival order.
                            View thumd = LayoutInflater.from(getActivity2()).inflate(R.layout.thumd_item, null, false);
                            ImageView image = (ImageView) thumd.findViewById(R.id.image_thumd);
                            image.setImageBitmap(bitmap);
                            thumdContainer.addView(thumd);
                        }
                    }, 0);
                }
            }
        });
        thumdContainer.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0f;
            // params and thumbWidth are captured once when the listener is created; if the window
            // had not been laid out yet, thumbWidth is 0 and ACTION_DOWN reads it again.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageThumdParent.getLayoutParams();
            int               thumbWidth = imageThumdParent.getWidth();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The window follows the finger only while the touch point is more than
                        // half a window width from both container edges.
                        if ((event.getX() - thumdContainer.getLeft()) > thumbWidth / 2 && (thumdContainer.getRight() - event.getX()) > thumbWidth / 2) {
                            params.leftMargin = (int) (event.getX()) - thumbWidth / 2;
                            imageThumdParent.setLayoutParams(params);
                            // The time is the share of the travel range: with container left 0,
                            // width 1000, thumbWidth 100 and x 550, (550 - 0 - 50) / (1000 - 100)
                            // is about 0.556, so a 10000 ms video gives 5555 ms. x 50 maps to 0
                            // and x 950 to the full duration.
                            long timeMs = (long) (videodurations * ((event.getX() - thumdContainer.getLeft() - thumbWidth / 2) / (thumdContainer.getWidth() - thumbWidth)));
                            thumbTimeMs = timeMs;
                            executor.execute(frameUpdater);
                        }
                        else {
                            // Near an edge the window is pinned flush to that edge and thumbTimeMs
                            // is left unchanged.
                            if ((event.getX() - thumdContainer.getLeft()) <= thumbWidth / 2) {
                                params.leftMargin = thumdContainer.getLeft();
                                imageThumdParent.setLayoutParams(params);
                            }
                            if ((thumdContainer.getRight() - event.getX()) <= thumbWidth / 2) {
                                params.leftMargin = thumdContainer.getRight() - thumbWidth;
                                imageThumdParent.setLayoutParams(params);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        if (thumbWidth == 0) thumbWidth = imageThumdParent.getWidth();
                        int left = imageThumdParent.getLeft();
                        int right = imageThumdParent.getRight();
                        // When the window already touches an edge, a press centres it under the
                        // finger, nudged one pixel right at the left edge or one left at the right
                        // edge; the time is not updated here.
                        if ((left <= thumdContainer.getLeft())) { //滑动到左边
                            params.leftMargin = (int) (event.getX()) - thumbWidth / 2 + 1;
                            imageThumdParent.setLayoutParams(params);
                        }
                        else if (right >= thumdContainer.getRight()) { //滑动到右边
                            params.leftMargin = (int) (event.getX()) - thumbWidth / 2 - 1;
                            imageThumdParent.setLayoutParams(params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release within 50 px of the press counts as a tap, which moves
                        // the window and picks the time the same way ACTION_MOVE does.
                        if (Math.abs(event.getX() - downX) < 50.0) {
                            if ((event.getX() - thumdContainer.getLeft()) > thumbWidth / 2 && (thumdContainer.getRight() - event.getX()) > thumbWidth / 2) {
                                params.leftMargin = (int) (event.getX()) - thumbWidth / 2;
                                imageThumdParent.setLayoutParams(params);
                                long timeMs = (long) (videodurations * ((event.getX() - thumdContainer.getLeft() - thumbWidth / 2) / (thumdContainer.getWidth() - thumbWidth)));
                                thumbTimeMs = timeMs;
                                executor.execute(frameUpdater);
                            }
                            else {
                                if ((event.getX() - thumdContainer.getLeft()) <= thumbWidth / 2) {
                                    params.leftMargin = thumdContainer.getLeft();
                                    imageThumdParent.setLayoutParams(params);
                                }
                                if ((thumdContainer.getRight() - event.getX()) <= thumbWidth / 2) {
                                    params.leftMargin = thumdContainer.getRight() - thumbWidth;
                                    imageThumdParent.setLayoutParams(params);
                                }
                            }
                        }
                        break;
                }
                // Returning true consumes every event, so the container keeps receiving the whole
                // down-move-up sequence.
                return true;
            }
        });
    }

    @Override public void releaseViews() {
        super.releaseViews();
        // shutdownNow drops queued frame requests once the views are released; any later execute
        // on this executor is rejected.
        executor.shutdownNow();
    }

    /**
     * Returns thumbTimeMs passed through CommonUtils.getSeconds; it is 0 before any thumbnail
     * arrives and 1 right after the first.
     */
    public int getThumbPosition() {
        return CommonUtils.getSeconds(thumbTimeMs);
    }
}
