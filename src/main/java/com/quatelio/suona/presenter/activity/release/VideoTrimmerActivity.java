/*
 * Shows the picked video in VideoTrimmerView and hands back what the user chose. onCreate loads
 * the FFmpeg binary, wires the view's cancel and done listeners, and only then gives the view the
 * file. Done packs six extras and finishes with RESULT_OK; cancel finishes with no result.
 * Playback pauses with the page, and the view is released when the page is destroyed.
 */
package com.quatelio.suona.presenter.activity.release;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.VideoTrimmerView;

import java.io.File;

import unnamed.CommonUtils;
import unnamed.EventTracker;
import unnamed.ToastHelper;

/**
 * Chooses the range and the cover frame of a picked video; opened for result 2003 with the extra
 * path. The trim itself happens later, on the release page: this returns the range
 * (video_cut_start, video_cut_end, video_cut_length), the source (video_path), the cover file
 * (video_thumd) and whether a trim is needed (is_need_trim).
 */
@Route(path = "/activity/VideoTrimmerActivity")
public class VideoTrimmerActivity extends AppCompatActivity {
    private VideoTrimmerView trimmerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        trimmerView = (VideoTrimmerView) findViewById(R.id.trimmer_view);
        loadFFmpeg();
        // Cancelling finishes without setResult, so the caller sees RESULT_CANCELED.
        trimmerView.setOnTrimVideoListener(this::finish);
        trimmerView.setVideoEditorLisentor((source, startMs, endMs, coverPath, isTrim) -> {
            // The cut length in milliseconds: a range from 2000 to 17000 gives 15000.
            long length = endMs - startMs;
            EventTracker.getInstance().trackEndCutVideo(CommonUtils.getSeconds(length));
            Intent data = new Intent();
            data.putExtra("video_path", source);
            data.putExtra("video_cut_start", startMs);
            data.putExtra("video_cut_end", endMs);
            data.putExtra("video_cut_length", length);
            data.putExtra("video_thumd", coverPath);
            data.putExtra("is_need_trim", isTrim);
            setResult(RESULT_OK, data);
            finish();
        });
        String path = getIntent().getStringExtra("path");
        // Without a path there is nothing to show, so the page closes at once; the listeners and
        // the FFmpeg load above are already set up by then.
        if (path == null) {
            finish();
            return;
        }
        trimmerView.setVideoUri(Uri.fromFile(new File(path)));
        EventTracker.getInstance().trackStartCutVideo();
    }

    /**
     * FFmpeg needs its binary in place before the first command (the cover frame here, the trim on
     * the release page); a device it doesn't support is told so.
     */
    private void loadFFmpeg() {
        // Failure comes two ways: the device is refused at once with the exception, or the load
        // fails later through onFailure. Both only show a toast and leave the page open.
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupported();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupported();
        }
    }

    private void showUnsupported() {
        ToastHelper.getInstance().setMessage(this, "当前设备不支持视频剪辑").show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the page is not in front.
        trimmerView.pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trimmerView.release();
    }
}
