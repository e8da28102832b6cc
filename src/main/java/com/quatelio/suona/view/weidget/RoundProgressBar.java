/*
 * Draws a circular progress indicator. It first draws a full circle outline in the progress color,
 * then an arc in the bar color. The arc starts at the leftmost point and sweeps clockwise by
 * currentAngle × 360 degrees, so currentAngle is a fraction from 0 to 1. Both shapes sit in a
 * square of side 2 × radius, placed at the top-left padding corner. While the fraction is below 1,
 * onDraw schedules another draw after every frame, so the arc picks up new values without further
 * invalidate calls.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quatelio.suona.R;

public class RoundProgressBar extends View {

    /*
	 * 画笔
	 */
    private Paint paint;
    /*
     * 画圆环的半径
     */
    private float radius;

    /*
     * 画圆环的颜色
     */
    private int ringColor;

    /*
    * 进度的颜色
    */
    private int progressColor;

    /*
    *同心小竖线的颜色
    */
    private int barColor;
    /*
	 * 画圆环的宽度
	 */
    private float ringWidth;
    /*
    *进度的宽度
     */
    private float progressWidth;
    /*
	 * 当前进度
	 */
    private float currentAngle;

    /*
	 * 最大进度
	 */
    private double maxProgress;

    /*
     * 当前进度的文字颜色
     */
    private int textColor;

    /*
    *文字宽度
    */
    private float textStrokeWidth;
    /*
     * 当前进度的字体大小
     */
    private float textSize;

    /*
    *线的宽度
    */
    private float barWidth;
    /*
     * 扇形和圆弧动画开始标识
     */
    private boolean started = false;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Each read falls back to its default when the attribute is absent from the layout or
        // style. The colour defaults 0xFFFFFF and 0x000000 have a zero alpha byte, so they are
        // fully transparent.
        TypedArray mtypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        radius = mtypedArray.getDimension(R.styleable.RoundProgressBar_radius, 10);
        ringColor = mtypedArray.getColor(R.styleable.RoundProgressBar_ringColor, 0xFFFFFF);
        progressColor = mtypedArray.getColor(R.styleable.RoundProgressBar_progressColor, 0xFFFFFF);
        textColor = mtypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFFFF);
        barColor = mtypedArray.getColor(R.styleable.RoundProgressBar_barColor, 0x000000);
        ringWidth = mtypedArray.getDimension(R.styleable.RoundProgressBar_ringWidth, 100);
        progressWidth = mtypedArray.getDimension(R.styleable.RoundProgressBar_progressWidth, 5);
        textStrokeWidth = mtypedArray.getDimension(R.styleable.RoundProgressBar_textStroke, 5);
        barWidth = mtypedArray.getDimension(R.styleable.RoundProgressBar_barWidth, 5);
        textSize = mtypedArray.getDimension(R.styleable.RoundProgressBar_textSizeRound, 6);
        maxProgress = mtypedArray.getInteger(R.styleable.RoundProgressBar_maxProgress, 100);
        // Recycling returns the TypedArray to the framework's pool, so it must come after every
        // read above.
        mtypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifts the origin so that 0,0 is the inner corner of the padding. The view needs at
        // least 2 × radius plus padding in each direction to show the whole circle.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        //圆环的画笔设置
        paint.setColor(ringColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(ringWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿

        //画最外圈的大圆环
        paint.setColor(progressColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(progressWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿
        // A sweep of 360 degrees draws the complete outline. The stroke is centred on the edge of
        // the rectangle, so half of progressWidth lies outside the 2 × radius square.
        canvas.drawArc(new RectF(0, 0, radius * 2 , radius *2),
                -90, 360, false, paint);
        //同心小竖线
        paint.setStrokeWidth(barWidth);
        paint.setColor(barColor);
        // A start of 180 is the 9 o'clock point, and positive sweeps run clockwise on an Android
        // canvas. For example, a currentAngle of 0.5 sweeps 180 degrees over the top to the 3
        // o'clock point.
        canvas.drawArc(new RectF(0, 0, radius * 2 , radius *2),
                180, currentAngle * 360, false, paint);
        // Once currentAngle reaches 1 or more, no further draw is scheduled. The view then stays
        // still until something else invalidates it.
        if(currentAngle<1) {
            canvas.restore();
            invalidate();
        }

    }

    /**
     * Only a value of 0 forces a redraw here. Other values show up on the next frame of the loop
     * in onDraw, but only while that loop is still running, that is, while the previous value was
     * below 1.
     */
    public void setmCurrentAngle(float angle) {
        currentAngle = angle;
        if(angle==0){
            invalidate();
        }
    }

    /**
     * The radius is in pixels. Nothing is invalidated or re-laid out, so the new size appears at
     * the next draw.
     */
    public void setmRadius(int radius) {
        this.radius = radius;
    }
}
