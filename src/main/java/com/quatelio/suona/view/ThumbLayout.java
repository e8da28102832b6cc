/*
 * A RelativeLayout whose setVisibility fades the view with an alpha ObjectAnimator instead of
 * switching at once. The real visibility change happens in the animator's end or cancel callback
 * through super.setVisibility. Showing uses duration 0, and the first hide request is turned into
 * an instant show. Later hides fade out over 400 ms and end in INVISIBLE, and GONE is handled as a
 * hide.
 */
package com.quatelio.suona.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 加入了显示动画
 */
public class ThumbLayout extends RelativeLayout {

    /**
     * The latest animator, kept so that a show request can cancel a fade still running.
     */
    private ObjectAnimator alphaAnimator = null;

    private boolean firstHide = true;

    public ThumbLayout(Context context) {
        super(context);
    }

    public ThumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility==VISIBLE){
            // An already visible view with no running animator needs nothing; a running fade is
            // cancelled, and its cancel callback applies that fade's final state before the new
            // show runs.
            if(getVisibility()==VISIBLE){
                if(alphaAnimator==null || !alphaAnimator.isRunning()){
                    return;
                }
                alphaAnimator.cancel();
            }
            animateVisibility(true,0);
        }else {
            // Only INVISIBLE returns early, so a GONE request still fades and ends as INVISIBLE.
            if(getVisibility()==INVISIBLE){
                return;
            }
            if(firstHide) {
                firstHide = false;
                animateVisibility(true,0);
            }else {
                animateVisibility(false,400);
            }
        }
    }

    private void animateVisibility(final boolean show, int anim_duration){
        if(show){
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        }else{
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        }
        alphaAnimator.setDuration(anim_duration);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset to 1 in both branches, so the view is never left hidden by
                // transparency and the next show starts from full alpha.
                if (show){
                    setAlpha(1f);
                    ThumbLayout.super.setVisibility(VISIBLE);
                }else {
                    ThumbLayout.super.setVisibility(INVISIBLE);
                    setAlpha(1f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (show){
                    setAlpha(1f);
                    ThumbLayout.super.setVisibility(VISIBLE);
                }else {
                    ThumbLayout.super.setVisibility(INVISIBLE);
                    setAlpha(1f);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

}
