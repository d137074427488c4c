/*
 * Draws a battery as a stroked pill, or a plain rectangle when isSquare is set, with the level
 * number centred in bold white text. A fill rect is then drawn over the text and clipped to a
 * rounded inner shape. setPower clamps the level and starts or cancels a looping 0..100 animator,
 * whose value replaces the level as the fill fraction while charging. onMeasure computes the
 * corner radii and the outer rect that onDraw depends on. The fill is drawn after the number, so
 * the translucent normal colour lets the text show through, while the opaque low colour covers it.
 */
package com.garsavel.launcher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.garsavel.launcher.R;

/**
 * desc 电池自定义view
 *
 * Pill-shaped (or square) battery with the percent drawn as centred text and a fill clipped to
 * the inner rounded shape.
 **/
public class JxwBatteryCircular extends View {

    private float mUnitStrokeWidth;// 基础线宽
    private float mOuterStrokeWidth;// 外框线宽
    private float mBatteryHeadMargin;// 电池头部距离边缘的间距
    private float mOuterRound;// 外框圆角大小
    private float mProgressRadius;// 进度几何形状中的半径
    private float mMargin;// 距离边缘
    private float mMiddleWidth;// 边框和进度的距离
    private Paint mOuterPaint;// 电池框画笔
    private Paint mProgressPaint;// 电池进度画笔
    private Paint mChargingBitmapPaint;// 电池充电图片画笔
    private Bitmap mChargingBitmap;// 电池充电图片
    private int normalColor;
    private int lowColor = Color.parseColor("#FF0000");
    private int width, height;
    private boolean isCharging;// 是否在充电
    private ValueAnimator animator;// 执行充电进度动画
    private int chargingQuantity;// 充电时的电量
    private RectF mOuterRectF = new RectF();// 外框矩形
    private int quantity = 29;// 电量
    /**
     * Rect and path objects are reused and reset on each draw instead of being allocated in
     * onDraw.
     */
    private RectF mProgressRectF = new RectF();// 电量矩形
    private RectF mClipRectF = new RectF();// 电量剪切矩形
    private Path mClipProgressPath = new Path();// 进度的裁剪路径
    private boolean isSquare = false;// 外框是否为方形
    /**
     * While not charging, a level of 30 or below is filled with lowColor.
     */
    private int lowBatteryThreshold = 30;// 电池低电量阈值

    public JxwBatteryCircular(Context context) {
        this(context, null);
    }

    public JxwBatteryCircular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JxwBatteryCircular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParameter();
        initAllPaints();
        initBitmap();
        initAnimator();
    }

    private void initAnimator() {
        // Sweeps once every 2000 ms, repeating forever, starting at construction. Frames keep
        // invalidating even before setPower, but chargingQuantity affects drawing only while
        // isCharging.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                chargingQuantity = (int) animator.getAnimatedValue();
                invalidateView();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.start();
    }

    // 初始化画笔、矩形的常用变量
    private void initParameter() {
        // An alpha of 0x77 out of 0xFF is about 47% opacity.
        normalColor = 0x77FFFFFF;// 半透明白色
        mUnitStrokeWidth = getResources().getDimension(R.dimen.x1);
        mOuterStrokeWidth = getResources().getDimension(R.dimen.x1);
        // Only shortens the outer rect on the right; there is no separate head shape in this view.
        mBatteryHeadMargin = getResources().getDimension(R.dimen.x1);
        mMargin = getResources().getDimension(R.dimen.x1);
        mMiddleWidth = getResources().getDimension(R.dimen.x1);
    }

    // 初始化画笔
    private void initAllPaints() {
        // Both paints start white. The progress colour is replaced on every draw by
        // onProgressDraw.
        mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterPaint.setDither(true);
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setColor(Color.WHITE);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setDither(true);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(Color.WHITE);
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
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A radius of half the height makes the outer ends semicircular. For a height of 40,
        // mMargin 2 and stroke 1, the inner radius is (40 - 4 - 2) / 2 = 17.
        mOuterRound = height / 2f;// 外框矩形的圆角
        mProgressRadius = (height - mMargin * 2 - mOuterStrokeWidth * 2) / 2f;// 进度矩形的圆角
        // 外框矩形
        mOuterRectF.set(mMargin, mMargin, width - mMargin - mBatteryHeadMargin, height - mMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outline and number first, then the fill, which paints over the number.
        onOuterDraw(canvas);
        onProgressDraw(canvas);
    }

    /**
     * 绘制外框和电量数字
     *
     * @param canvas
     */
    private void onOuterDraw(Canvas canvas) {
        // 外框线
        mOuterPaint.setStrokeWidth(mOuterStrokeWidth);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        // isSquare picks sharp corners; otherwise the pill radius from onMeasure is used.
        if (isSquare) {// 方形
            canvas.drawRect(mOuterRectF, mOuterPaint);
        } else {//圆角矩形
            canvas.drawRoundRect(mOuterRectF, mOuterRound, mOuterRound, mOuterPaint);
        }


        // 数字
        mOuterPaint.setStrokeWidth(mUnitStrokeWidth);
        mOuterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mOuterPaint.setAntiAlias(true);
        // A fresh text paint on each draw, using the bold default typeface sized by R.dimen.x10.
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        paint.setTextSize(getResources().getDimension(R.dimen.x10));//设置字体大小
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);//打开抗锯齿
        Rect bounds = new Rect();
        // Measures the actual glyph width so that two-digit and three-digit levels, such as "29"
        // and "100", are both centred horizontally.
        paint.getTextBounds(String.valueOf(quantity), 0, String.valueOf(quantity).length(), bounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the measured text width; drawText then moves it left by one R.dimen.x1.
        int x = getMeasuredWidth() / 2 - bounds.width() / 2;//设置字体的位置
        // Centres the font's top-to-bottom box vertically. For a height of 40, top -12 and bottom
        // 4: (40 - 4 - 12) / 2 = 12, and 12 - (-12) gives a baseline of 24, so the box spans
        // 12..28 around 20.
        int y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Sets no flags to clear and adds anti-aliasing and bitmap filtering to every later draw
        // on this canvas, including the fill.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawText(String.valueOf(quantity), x - getResources().getDimension(R.dimen.x1), y, paint);// 画文字
    }

    /**
     * 绘制电量
     *
     * @param canvas
     */
    private void onProgressDraw(Canvas canvas) {
        // Idle levels above the threshold use normalColor: 31 is normal and 30 is low.
        if (!isCharging) {
            if (quantity > lowBatteryThreshold) {
                mProgressPaint.setColor(normalColor);
            } else {
                mProgressPaint.setColor(lowColor);
            }
        } else {
            mProgressPaint.setColor(normalColor);
        }
        // The mMargin * 3 terms cancel, so this equals width - 2 * mMiddleWidth - 4 *
        // mOuterStrokeWidth.
        float progressWidth = width + mMargin * 3 - mMargin * 3 - mMiddleWidth * 2 - mOuterStrokeWidth * 4;
        float percent = isCharging ? chargingQuantity / 100f : quantity / 100f;
        // Left and top are inset by stroke plus gap only, not by mMargin.
        float progressLeft = mOuterStrokeWidth + 0f + mMiddleWidth;
        float progressTop = 0f + mOuterStrokeWidth + mMiddleWidth;
        // The whole right-edge offset is scaled by percent, so with a full-length edge R, 50%
        // gives R * 0.5 and 0% gives 0.
        float progressRight = (mMargin + mOuterStrokeWidth + mMiddleWidth + progressWidth) * percent;
        float progressBottom = height + 0 - mOuterStrokeWidth - mMiddleWidth;
        mProgressRectF.set(progressLeft, progressTop, progressRight, progressBottom);
        // The clip covers the full inner length whatever the percent, so the fill's ends follow
        // the pill's rounded inner outline.
        mClipRectF.set(progressLeft, progressTop, mMargin + mOuterStrokeWidth + mMiddleWidth + progressWidth, progressBottom);
        // 进度裁剪
        mClipProgressPath.reset();
        mClipProgressPath.addRoundRect(mClipRectF, mProgressRadius, mProgressRadius, Path.Direction.CCW);
        // The square shape draws an unclipped rect. The rounded branch clips without save/restore,
        // but the fill is the last drawing in onDraw.
        if (isSquare) {
            canvas.drawRect(mProgressRectF, mProgressPaint);
        } else {
            canvas.clipPath(mClipProgressPath);
            canvas.drawRoundRect(mProgressRectF, mProgressRadius, mProgressRadius, mProgressPaint);
        }
    }

    /**
     * 绘制充电图片
     *
     * @param canvas
     */
    private void onChargingDraw(Canvas canvas) {
        canvas.drawBitmap(mChargingBitmap,
                new Rect(0, 0, mChargingBitmap.getWidth(), mChargingBitmap.getHeight()),
                new RectF(width / 2 - mChargingBitmap.getWidth() / 2,
                        mMargin + mOuterStrokeWidth + mMiddleWidth,
                        width / 2 + mChargingBitmap.getWidth() / 2,
                        height - mMargin - mOuterStrokeWidth - mMiddleWidth),
                mChargingBitmapPaint);
    }

    // 设置当前电池状态
    public void setPower(int level, boolean charging) {
        // Unlike the rounded-body battery view, charging at any level, including 100, keeps the
        // sweep running.
        quantity = level;
        isCharging = charging;
        checkQuantity();
        if (isCharging) {
            if (!animator.isRunning() && !animator.isStarted()) {
                animator.start();
            }
        } else {
            if (animator.isStarted() || animator.isRunning()) {
                animator.cancel();
            }
            // Once the animator is cancelled nothing else invalidates, so the settled level is
            // redrawn here.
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
        if (mChargingBitmap != null && !mChargingBitmap.isRecycled()) {
            mChargingBitmap.recycle();
        }
    }

    /*** 判断主线程还是子线程 */
    private void invalidateView() {
        // Direct invalidate on the main thread, postInvalidate from any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

}
