package com.gartevia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 横向循环滚动的文字（跑马灯）
 *
 * The text enters at the right edge, runs left until it has fully left the view, and starts again.
 */
public class AutoScrollTextView extends TextView {

	private Paint paint;
	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	/** How far the text has moved; it starts at textLength so the text begins at the right edge. */
	private float step = 0f;
	private float y = 0f;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures the current text. Before the first layout the view has no width yet, so the screen
	 * width stands in for it.
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0) {
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			viewWidth = size.x;
		}
		step = textLength;
		y = getTextSize() + getPaddingTop();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, viewWidth + textLength - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += 0.5f;
		if (step > viewWidth + textLength * 2) {
			step = textLength;
		}
		invalidate();
	}
}
