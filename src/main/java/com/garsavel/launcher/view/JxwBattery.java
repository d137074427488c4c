/*
 * Draws a battery icon: a stroked rounded body, a solid head at the right edge, and a fill bar
 * whose length is the charge fraction. setPower clamps the level, stores the charging flag and
 * starts or cancels a looping ValueAnimator. While charging below 100, the fill length follows the
 * animator's 0..100 value instead of the level, so the bar sweeps repeatedly. onMeasure builds the
 * body and head rectangles that onDraw reads, so a measure pass must come before drawing. Each
 * colour setter rebuilds all paints and redraws.
 */
package com.garsavel.launcher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.garsavel.launcher.R;

public class JxwBattery extends View {

    private float mUnitStrokeWidth;// 基础线宽
    private float mOuterStrokeWidth;// 外框线宽
    private float mBatteryHeadWidth;// 电池头部宽度
    private float mBatteryHeadHeight;// 电池头部高度
    private float mBatteryHeadMargin;// 电池头部距离边缘的间距
    private float mOuterRound;// 外框圆角大小
    private float mMargin;// 距离边缘
    private float mMiddleWidth;// 边框和进度的距离
    private RectF mOuterRectF;// 外框矩形
    private RectF mBatteryHeadRectF;// 电池头矩形
    private Paint mOuterPaint;// 电池框画笔
    private Paint mProgressPaint;// 电池进度画笔
    private Paint mChargingBitmapPaint;// 电池充电图片画笔
    /**
     * Shown until the first setPower call; onProgressDraw reads it only while not charging.
     */
    private int quantity = 29;// 电量
    /**
     * Written on every animator frame, but onProgressDraw reads it only while isCharging is true.
     */
    private int chargingQuantity;// 充电时的电量
    private int width, height;
    private boolean isCharging;// 是否在充电
    private ValueAnimator animator;// 执行充电进度动画
    private int normalColor = Color.parseColor("#FFFFFF");
    private String normalColorString = "#FFFFFF";
    /**
     * Used only when not charging and the level is 15 or below. It starts as the same white as
     * normalColor, so the low state looks the same until setColor(int, int) changes it.
     */
    private int lowColor = Color.parseColor("#FFFFFF");

    public JxwBattery(Context context) {
        this(context, null);
    }

    public JxwBattery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JxwBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initParameter has to run before initAllPaints, because the progress paint copies
        // mUnitStrokeWidth when it is built.
        initParameter();
        initAllPaints();
        initBitmap();
        initAnimator();
    }

    private void initAnimator() {
        // Loops 0..100 forever, one sweep per 3000 ms. It starts at construction, so frames keep
        // redrawing until setPower or detaching cancels it.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                chargingQuantity = (int) animator.getAnimatedValue();
                invalidateView();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.start();
    }

    /**
     * Changes only the normal colour; lowColor keeps its value. The paints are rebuilt because
     * each one holds its colour.
     */
    public void setColor(int color) {
        normalColor = color;
        initAllPaints();
        invalidate();
    }

    /**
     * An unparseable string makes Color.parseColor throw IllegalArgumentException after
     * normalColorString has already been replaced, which leaves normalColor and the paints as they
     * were.
     */
    public void setColorx(String color) {
        normalColorString = color;
        normalColor = Color.parseColor(color);
        initAllPaints();
        invalidate();
    }

    /**
     * color1 becomes the normal fill and outline colour, and color2 becomes the low-level fill
     * colour.
     */
    public void setColor(int color1, int color2) {
        normalColor = color1;
        lowColor = color2;
        initAllPaints();
        invalidate();
    }

    // 初始化画笔、矩形的常用变量
    private void initParameter() {
        mUnitStrokeWidth = getResources().getDimension(R.dimen.x1);
        mOuterStrokeWidth = getResources().getDimension(R.dimen.x1);
        mBatteryHeadWidth = getResources().getDimension(R.dimen.x1);
        mBatteryHeadHeight = getResources().getDimension(R.dimen.x1);
        mBatteryHeadMargin = getResources().getDimension(R.dimen.x1);
        mOuterRound = getResources().getDimension(R.dimen.x1);
        mMargin = getResources().getDimension(R.dimen.x2);
        mMiddleWidth = getResources().getDimension(R.dimen.x2);
    }

    // 初始化画笔
    private void initAllPaints() {
        // New Paint objects are made on each call, so the colour setters replace them. The outer
        // paint gets its stroke and style in onOuterDraw because it draws two differently styled
        // shapes.
        mOuterPaint = new Paint();
        mOuterPaint.setDither(true);
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setColor(normalColor);
        mProgressPaint = new Paint();
        mProgressPaint.setDither(true);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(normalColor);
        mProgressPaint.setStrokeWidth(mUnitStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mChargingBitmapPaint = new Paint();
        mChargingBitmapPaint.setDither(true);
        mChargingBitmapPaint.setAntiAlias(true);
        mChargingBitmapPaint.setFilterBitmap(true);
    }

    private void initBitmap() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The body runs from mMargin to the right edge, less the head width and head margin. The
        // head is flush right, 2 * mBatteryHeadHeight tall and centred on height / 2, which is
        // integer division (a height of 21 gives 10).
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // 外框矩形
        mOuterRectF = new RectF(mMargin, mMargin, width - mMargin - mBatteryHeadWidth - mBatteryHeadMargin, height - mMargin);
        // 电池头矩形
        mBatteryHeadRectF = new RectF(width - mBatteryHeadWidth, height / 2 - mBatteryHeadHeight, width, height / 2 + mBatteryHeadHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outline first, then the fill on top; the charging overlay is drawn last and only while
        // charging.
        onOuterDraw(canvas);
        onProgressDraw(canvas);
        if (isCharging) {
            onChargingDraw(canvas);
        }
    }

    /**
     * 绘制外框（边框+电池头）
     *
     * @param canvas
     */
    private void onOuterDraw(Canvas canvas) {
        // 边框
        mOuterPaint.setStrokeWidth(mOuterStrokeWidth);
        // Reset on every draw because drawing the head below leaves the paint in fill style.
        mOuterPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mOuterRectF, mOuterRound, mOuterRound, mOuterPaint);
        // 电池头
        mOuterPaint.setStrokeWidth(mUnitStrokeWidth);
        mOuterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(mBatteryHeadRectF, mOuterPaint);
    }

    /**
     * 绘制电量
     *
     * @param canvas
     */
    private void onProgressDraw(Canvas canvas) {
        // Low colour only when idle and at or below 15: a level of 15 gives lowColor and 16 gives
        // normalColor. While charging the fill always uses normalColor.
        if (!isCharging) {// 未充电
            if (quantity > 15) {// 大于15%
                mProgressPaint.setColor(normalColor);
            } else {
                mProgressPaint.setColor(lowColor);
            }
        } else {
            mProgressPaint.setColor(normalColor);
        }
        // Full fill length: the view width less both margins, both gaps and four outer stroke
        // widths.
        float progressWidth = width - mMargin * 2 - mMiddleWidth * 2 - mOuterStrokeWidth * 4;
        // Fraction of the fill to draw: a chargingQuantity of 50 gives 0.5 while charging, and a
        // quantity of 29 gives 0.29 otherwise.
        float percent = isCharging ? chargingQuantity / 100f : quantity / 100f;
        // Left and top are inset by margin, stroke and gap. The right edge is left plus
        // progressWidth * percent, so 0 percent gives a zero-width rect. A new RectF is allocated
        // on each draw.
        RectF progressRectF = new RectF(mMargin + mOuterStrokeWidth + mMiddleWidth, mMargin + mOuterStrokeWidth + mMiddleWidth, mMargin + mOuterStrokeWidth + mMiddleWidth + progressWidth * percent, height - mMargin - mOuterStrokeWidth - mMiddleWidth);
        canvas.drawRect(progressRectF, mProgressPaint);
    }

    private void onChargingDraw(Canvas canvas) {
    }

    public void setPower(int level, boolean charging) {// 充电状态
        quantity = level;
        isCharging = charging;
        checkQuantity();
        // The sweep runs only while charging below 100. A full battery takes the else branch, so
        // it shows a static full bar.
        if (isCharging && quantity < 100) {
            // Calling start again on a running animator would reset the sweep to 0, so it is only
            // started when idle.
            if (!animator.isRunning() && !animator.isStarted()) {// 当前没有在执行动画、没有开始的状态下执行动画
                animator.start();
            }
        } else {
            if (animator.isStarted() || animator.isRunning()) {
                animator.cancel();
            }
            // Forcing the flag off makes onProgressDraw use quantity and the low-colour check
            // instead of the sweep value.
            isCharging = false;
            // No animator frame will trigger a redraw once it is cancelled, so the new level is
            // pushed explicitly.
            invalidateView();
        }
    }

    /**
     * Clamps into 0..100, so -5 becomes 0 and 120 becomes 100.
     */
    private void checkQuantity() {// 检查一下当前电量是否超出范围
        if (quantity < 0) {
            quantity = 0;
        } else if (quantity > 100) {
            quantity = 100;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless sweep would keep redrawing a detached view; setPower starts it again
        // while charging.
        animator.cancel();
    }

    /*** 判断主线程还是子线程 */
    private void invalidateView() {
        // invalidate may only be called on the main thread; from any other thread, postInvalidate
        // queues the redraw onto it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
