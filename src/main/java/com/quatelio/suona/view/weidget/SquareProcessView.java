/*
 * Draws a rectangular border along the view's edges and a progress line that travels clockwise
 * around it from the top-left corner: top, then right, then bottom, then left. Progress is a
 * percentage of the perimeter. The constructor splits it among the edges in proportion to an
 * assumed size, the screen width minus 30dp by 195dp, rather than the measured size. Every edge
 * helper draws on the canvas stored at the start of onDraw, so they only work inside onDraw. The
 * view redraws itself every frame until a progress of 100 or more marks it completed.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quatelio.suona.R;

import unnamed.DensityUtil;

/**
 * 一个起点，沿边框走一圈的视图
 */
public class SquareProcessView extends View {

    /**
     * Percentage of the perimeter covered, from 0 to 100. Its initial value comes from the
     * labelText attribute.
     */
    private int progress;
    private Context context;
    /**
     * Percentage share of one horizontal edge. verticalRatio is the share of one vertical edge,
     * and 2 × horizontalRatio + 2 × verticalRatio = 100.
     */
    private float horizontalRatio;
    private float verticalRatio;
    private Paint borderPaint;
    private Paint progressPaint;
    private Paint labelPaint;


    /**
     * Set at the start of every onDraw and read by the edge helpers, so it is only meaningful
     * during a draw.
     */
    private Canvas currentCanvas;

    /**
     * While this is false, onDraw schedules another draw after each frame.
     */
    private boolean completed = false;


    //边框属性值 开始
    private int borderColor = Color.BLACK;
    private float borderWidth = 5;
    //边框属性值 截止

    //路线属性值 开始
    private int progressColor = Color.RED;
    //路线属性值 截止

    //标签属性值 开始
    private int labelColor = Color.BLUE;
    private float labelSize = 10;



    //标签属性值 截止

    public SquareProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        //读取自定义的行为属性
        readAttributes(attrs);

        // The assumed size is the screen width minus 15dp on each side, by 195dp high. The edge
        // proportions match the drawing only when the view is laid out at this size.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 15) * 2;
        int height = DensityUtil.dp2px(context, 195);
        float perimeter =  width * 2 + height * 2;
        // For example, 1000 × 400 px gives a perimeter of 2800, a horizontalRatio of about 35.71
        // and a verticalRatio of about 14.29.
        horizontalRatio = width * 100 / perimeter;
        verticalRatio = height * 100 / perimeter;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareProcessView);
        progress = array.getInteger(R.styleable.SquareProcessView_labelText, 0);
        borderColor = array.getColor(R.styleable.SquareProcessView_borderColor, ContextCompat.getColor(context, R.color.colorPrimary));
        // The field's value of 5 px is the fallback when the attribute is absent.
        borderWidth = array.getDimension(R.styleable.SquareProcessView_borderWidth,borderWidth);
        progressColor = array.getColor(R.styleable.SquareProcessView_progressColor, ContextCompat.getColor(context, R.color.colorAccent));
        labelColor = array.getColor(R.styleable.SquareProcessView_labelTextColor, ContextCompat.getColor(context, R.color.colorAccent));
        labelSize = array.getDimension(R.styleable.SquareProcessView_labelTextSize, labelSize);
        //初始化
        initBorderPaint();
    }

    private void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        initProgressPaint();
        initLabelPaint();
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        // The progress paint reuses borderWidth, so the progress line covers the border stroke
        // exactly.
        progressPaint.setStrokeWidth(borderWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    private void initLabelPaint() {
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(labelSize);
    }

    public void setCurrentPogress(int progress) {
        // A value of 0 is ignored, so this setter cannot rewind progress to 0.
        if (progress == 0) return;
        this.progress = progress;
        // At 100 or more, progress is reset to 0 and the view is marked completed. The next draw
        // shows only the border, and no further draw is scheduled. invalidate only schedules that
        // draw, so completed is already set when the draw runs on the UI thread.
        if(progress >= 100){
            this.progress = 0;
            invalidate();
            completed = true;
        }else{
            completed = false;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.currentCanvas = canvas;

        //绘制边框
        drawBorder();

        //绘制动画
        drawProgress(progress);

        // This keeps an endless redraw loop going while the progress is unfinished.
        if (!completed) {
            invalidate();
        }
    }

    private void drawBorder() {
        drawTopEdge();
        drawRightEdge();
        drawBottomEdge();
        drawLeftEdge();
    }

    private void drawTopEdge() {
        Path path_top = new Path();
        path_top.moveTo(0, 0);
        // The stroke is centred on the edge line, so half of its width falls outside the canvas.
        // The other three edges behave the same way.
        path_top.lineTo(currentCanvas.getWidth(), 0);
        currentCanvas.drawPath(path_top, borderPaint);
    }

    private void drawRightEdge() {
        Path path_top = new Path();
        path_top.moveTo(currentCanvas.getWidth(), 0);
        path_top.lineTo(currentCanvas.getWidth(), currentCanvas.getHeight());
        currentCanvas.drawPath(path_top, borderPaint);
    }

    private void drawBottomEdge() {
        Path path_top = new Path();
        path_top.moveTo(currentCanvas.getWidth(), currentCanvas.getHeight());
        path_top.lineTo(0, currentCanvas.getHeight());
        currentCanvas.drawPath(path_top, borderPaint);
    }

    private void drawLeftEdge() {
        Path path_top = new Path();
        path_top.moveTo(0, 0);
        path_top.lineTo(0, currentCanvas.getHeight());
        currentCanvas.drawPath(path_top, borderPaint);
    }

    private void drawProgress(int progress) {
        float top_progress = 0;
        float right_progress = 0;
        float bottom_progress = 0;
        float left_progress = 0;
        // With the 35.71/14.29 split above, a progress of 45 fills the top edge and gives the
        // right edge 45 - 35.71 = 9.29, which is about 65% of its length.
        if (progress <= horizontalRatio) { //画该向右画top边
            top_progress = progress;
        } else if (progress <= horizontalRatio + verticalRatio) { //画top别同时画向右画right
            top_progress = horizontalRatio;
            right_progress = progress - horizontalRatio;
        } else if (progress <= horizontalRatio * 2 + verticalRatio) { //画top别,right边同时画向右画bottom
            top_progress = horizontalRatio;
            right_progress = verticalRatio;
            bottom_progress = progress - horizontalRatio - verticalRatio;
        } else if(progress <= 100){
            top_progress = horizontalRatio;
            right_progress = verticalRatio;
            bottom_progress = horizontalRatio;
            left_progress = progress - horizontalRatio * 2 - verticalRatio;
        }
        drawTopProgress(top_progress);
        drawRightProgress(right_progress);
        drawBottomProgress(bottom_progress);
        drawLeftProgress(left_progress);
    }


    /**
     * 绘制上边的进度
     */
    private void drawTopProgress(float length) {
        Path top_path = new Path();
        top_path.moveTo(0, 0);
        // width / horizontalRatio is pixels per percentage point, so a length equal to
        // horizontalRatio reaches the right corner.
        top_path.lineTo(currentCanvas.getWidth()/horizontalRatio * length, 0);
        currentCanvas.drawPath(top_path, progressPaint);
    }

    private void drawRightProgress(float length) {
        Path top_path = new Path();
        top_path.moveTo(currentCanvas.getWidth(), 0);
        top_path.lineTo(currentCanvas.getWidth(), currentCanvas.getHeight() / verticalRatio * length);
        currentCanvas.drawPath(top_path, progressPaint);
    }

    private void drawBottomProgress(float length) {
        Path top_path = new Path();
        top_path.moveTo(currentCanvas.getWidth(), currentCanvas.getHeight());
        // height / verticalRatio equals width / horizontalRatio when the canvas has the assumed
        // size; both are perimeter / 100. The end x is therefore measured back from the right: a
        // length of 0 ends at x = width, which draws nothing, and a full horizontalRatio ends at x
        // = 0.
        top_path.lineTo(currentCanvas.getHeight() / verticalRatio * Math.abs(length - horizontalRatio), currentCanvas.getHeight());
        currentCanvas.drawPath(top_path, progressPaint);
    }

    private void drawLeftProgress(float length) {
        Path top_path = new Path();
        top_path.moveTo(0, currentCanvas.getHeight());
        // The end y is measured up from the bottom: a length of 0 ends at y = height, which draws
        // nothing, and a full verticalRatio reaches y = 0, the starting corner.
        top_path.lineTo(0, currentCanvas.getHeight()/ verticalRatio * Math.abs(length - verticalRatio));
        currentCanvas.drawPath(top_path, progressPaint);
    }
}
