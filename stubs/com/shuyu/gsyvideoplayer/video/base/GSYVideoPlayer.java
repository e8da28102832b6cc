package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * Stands in for GSYVideoPlayer's GSYVideoPlayer: adds the touch gestures on the picture (in full
 * screen, or everywhere when touch widgets are on): a horizontal drag seeks, a vertical drag on
 * the right half sets the volume and on the left half the window's brightness. Each gesture
 * shows its overlay through a hook, which does nothing here.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SEEK = 1;
    private static final int TOUCH_VOLUME = 2;
    private static final int TOUCH_BRIGHTNESS = 3;

    private float downX;
    private float downY;
    private int touchMode = TOUCH_NONE;
    private long downPosition;
    private long seekTimePosition;
    private int downVolume;
    private float downBrightness;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onSurfaceTouch(View v, MotionEvent event) {
        if (!mIfCurrentIsFullscreen && !mIsTouchWiget) {
            return super.onSurfaceTouch(v, event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchMode = TOUCH_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                int threshold = CommonUtil.dip2px(getContext(), 20);
                if (touchMode == TOUCH_NONE) {
                    if (Math.abs(deltaX) > threshold && isInPlayingState()) {
                        touchMode = TOUCH_SEEK;
                        downPosition = getGSYVideoManager().getCurrentPosition();
                    } else if (Math.abs(deltaY) > threshold) {
                        if (downX > v.getWidth() / 2f) {
                            touchMode = TOUCH_VOLUME;
                            downVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        } else {
                            touchMode = TOUCH_BRIGHTNESS;
                            downBrightness = currentBrightness();
                        }
                    }
                }
                if (touchMode == TOUCH_SEEK) {
                    long duration = getGSYVideoManager().getDuration();
                    seekTimePosition = Math.max(0, Math.min(duration,
                            downPosition + (long) (deltaX * duration / Math.max(1, v.getWidth()))));
                    showProgressDialog(deltaX, CommonUtil.stringForTime((int) seekTimePosition), (int) seekTimePosition,
                            CommonUtil.stringForTime((int) duration), (int) duration);
                } else if (touchMode == TOUCH_VOLUME) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, downVolume + (int) (-deltaY * 3 * max / Math.max(1, v.getHeight()))));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeDialog(-deltaY, max > 0 ? volume * 100 / max : 0);
                } else if (touchMode == TOUCH_BRIGHTNESS) {
                    float percent = Math.max(0.01f, Math.min(1f, downBrightness - deltaY * 3 / Math.max(1, v.getHeight())));
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.screenBrightness = percent;
                        activity.getWindow().setAttributes(params);
                    }
                    showBrightnessDialog(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == TOUCH_SEEK) {
                    dismissProgressDialog();
                    getGSYVideoManager().seekTo(seekTimePosition);
                } else if (touchMode == TOUCH_VOLUME) {
                    dismissVolumeDialog();
                } else if (touchMode == TOUCH_BRIGHTNESS) {
                    dismissBrightnessDialog();
                }
                break;
            default:
                break;
        }
        if (touchMode == TOUCH_NONE) {
            return super.onSurfaceTouch(v, event);
        }
        return true;
    }

    private float currentBrightness() {
        Activity activity = findActivity(getContext());
        float brightness = activity == null ? -1f : activity.getWindow().getAttributes().screenBrightness;
        return brightness < 0 ? 0.5f : brightness;
    }

    /**
     * Does nothing here; in GSYVideoPlayer the seek, volume and brightness overlays are drawn by
     * subclasses such as StandardGSYVideoPlayer, so with this stub the gestures still take effect
     * but show nothing unless a subclass overrides these hooks.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }
}
