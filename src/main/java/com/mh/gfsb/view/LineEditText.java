/*
 * Text input that draws a gray one-pixel line along its bottom edge, on top of its normal
 * rendering.
 */
package com.mh.gfsb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint mPaint;

	/**
	 * Only the constructor taking attributes exists, so the view is meant to be inflated from
	 * layouts.
	 */
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The line is drawn after super so it sits over the field's own drawing; y = height - 1
		// keeps it inside the view bounds.
		super.onDraw(canvas);
		// 画底部横线
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);
	};
}
