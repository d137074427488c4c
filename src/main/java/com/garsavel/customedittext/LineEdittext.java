/*
 * Draws a one-pixel line in a fixed colour along the bottom of a text input, after the normal text
 * drawing so the line sits on top of it.
 */
package com.garsavel.customedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

// 底部带一条横线的输入框
public class LineEdittext extends EditText {

	private Paint mPaint;

	public LineEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 创建画笔
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE); // 描边的方式
		mPaint.setStrokeWidth(1); // 画笔的粗细
		mPaint.setColor(Color.parseColor("#18b4ed"));
	}

	// 画布
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 文本域的高度
		int height = this.getHeight() - 1;
		// Subtracting one keeps the line on the last visible pixel row rather than just past the
		// edge.
		int width = this.getWidth() - 1;
		// 底部的线
		canvas.drawLine(0, height, width, height, mPaint);

	}
}
