/*
 * White-background view that fills its top half grey; onSizeChanged caches the size that onDraw
 * reads.
 */
package com.gartevia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 白色背景、上半部分绘制灰色的双色View
 */
public class DoubleColorView extends View {

    private Paint paint = new Paint();
    /**
     * Cached height and width; both stay 0 until the first size change, so nothing grey is drawn
     * before layout.
     */
    private int sh;
    private int sw;

    public DoubleColorView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#cacaca"));
        setBackgroundColor(Color.WHITE);
    }

    public DoubleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#cacaca"));
        setBackgroundColor(Color.WHITE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses integer division: a 300×101 view gets Rect(0, 0, 300, 50), so the odd extra row
        // goes to the white half.
        canvas.drawRect(new Rect(0, 0, sw, sh / 2), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sw = w;
        sh = h;
    }
}
