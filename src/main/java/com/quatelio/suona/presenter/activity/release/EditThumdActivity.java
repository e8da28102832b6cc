/*
 * Lets the user choose a video position and saves the frame there as the cover. onCreate reads the
 * source and cover paths and gives the view the video and its duration. A tap on the title's right
 * button grabs the frame on a worker thread and reports back on the UI thread. There the page
 * either closes with RESULT_OK or shows a failure tip and stays open, and the saving flag keeps
 * one save running at a time.
 */
package com.quatelio.suona.presenter.activity.release;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.release.EditThumdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.EventTracker;

/**
 * Picks the cover frame of a video note; opened by ReleaseView for result 2005 with the extras
 * path, durition and thumdpath. The chosen frame overwrites the thumdpath file.
 */
@Route(path = "/activity/EditThumdActivity")
public class EditThumdActivity extends BasePresentActivity<EditThumdView> {
    private String path;
    private String thumdPath;
    /**
     * Set on the UI thread when a save starts and cleared on the UI thread when it ends; taps in
     * between are ignored.
     */
    private boolean saving;

    @Override
    public Class<EditThumdView> getViewClass() {
        return EditThumdView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        thumdPath = getIntent().getStringExtra("thumdpath");
        // A missing durition extra gives 0.
        viewDelegate.setVideo(path, getIntent().getLongExtra("durition", 0));
        EventTracker.getInstance().trackStartCover();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right && !saving) {
            saving = true;
            viewDelegate.showLoading();
            // getFrameAtTime takes microseconds, so a position of 3 becomes 3,000,000.
            final long timeUs = viewDelegate.getThumbPosition() * 1000000L;
            // Decoding and compressing run off the UI thread; only the flag, the view and the
            // result are touched back on it.
            new Thread(() -> {
                final boolean saved = saveFrame(timeUs);
                runOnUiThread(() -> {
                    saving = false;
                    viewDelegate.hideLoading();
                    EventTracker.getInstance().trackEndCover(saved);
                    if (saved) {
                        // No data is returned: the caller reads the new cover from the thumdpath
                        // file it passed in.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        viewDelegate.showTip("封面保存失败");
                    }
                });
            }).start();
        }
    }

    /**
     * Writes the frame at timeUs into thumdPath, as PNG when the name says so, else as JPEG.
     */
    private boolean saveFrame(long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST_SYNC takes the nearest sync frame, which may lie a little before or
            // after the requested time; a null frame counts as failure.
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            File file = new File(thumdPath);
            // Missing parent folders are made so the stream can be opened.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The stream is closed on every way out of this block, and the existing file is
            // truncated before the write.
            try (OutputStream out = new FileOutputStream(file)) {
                boolean png = thumdPath.endsWith(".png");
                // The quality of 90 applies to JPEG; PNG is lossless and ignores it.
                return frame.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            // Any exception, from the data source to the write, ends as false and so as the
            // failure tip.
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The retriever is released whatever the outcome.
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
