/*
 * Animates ViewPager pages as they scroll. Pages within one page-width of the centre shrink, fade
 * and shift toward the centre, while pages farther out stay at MIN_SCALE and MIN_ALPHA. The scale
 * actually drawn changes linearly with position, by 0.3 per page-width. Alpha and the sideways
 * shift instead follow scaleFactor, which is clamped at MIN_SCALE.
 */
package com.garsavel.launcher.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/*
 * 页面滑动时的缩放与透明度动画。
 *
 * position 为页面相对当前屏幕的位置：完全显示时为 0，
 * 向左离开屏幕时在 [-1, 0) 区间，从右侧进入屏幕时在 (0, 1] 区间，
 * 小于 -1 或大于 1 时页面完全不可见。
 *
 *           -1.0        0       1.0
 *            ----------*---------
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.6f;//最小缩放值
    private static final float MIN_ALPHA = 0.5f;//最小透明度


    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();//view 宽度
        int pageHeight = view.getHeight();//view 高度

        if (position < -1) { //离开可见页的左侧
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // [-1,1]
            // 获取缩放比例 取最大值（如果position = 0 ,则用 1 - 0）
            // view 向左移动时 position < 0, view 向右移动时 position > 0
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            // The margins are half the space freed by shrinking to scaleFactor. At position -0.2
            // the factor is 0.8, so horzMargin is 0.1 of the width, vertMargin is 0.1 of the
            // height, and offsetX is 0.1w - 0.05h.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            //页面向左移动时
            if (position < 0) {
                float offsetX = (horzMargin - vertMargin / 2);
                view.setTranslationX(offsetX);
                // 随 position 线性缩小
                float scale = 1 + position * 0.3f;
                // At position -0.2 the page is drawn at 0.94 and alpha is 0.5 + 0.2/0.4 × 0.5 =
                // 0.75. From position -0.4 onward the factor stays at 0.6, so alpha stays at 0.5
                // while the scale keeps falling, down to 0.7 at -1.
                view.setScaleX(scale);
                view.setScaleY(scale);
            } else { //页面向右移动时
                float scale = 1 - 3 * (position * 0.1f);
                view.setScaleX(scale);
                view.setScaleY(scale);
                float offsetX = -horzMargin + vertMargin / 2;
                view.setTranslationX(offsetX);
            }

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // 滑出可见页
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
