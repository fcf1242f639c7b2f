/*
 * Draws a half ring whose green arc grows clockwise from the left end over the top, in 50 steps
 * posted 30 ms apart on the view's own message queue. The runnable advances step and redraws until
 * step reaches STEPS, and only then calls the listener, so a resetFill before that point cancels
 * the call.
 */
package com.app.akash_bkash.sv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A semicircular track that fills over about 1.5 s while startFill runs. A complete fill calls the
 * listener once; resetFill stops the fill and empties the bar.
 */
public class SemiCircularProgressBar extends View {
    public interface OnProgressCompleteListener {
        void onProgressComplete();
    }

    private static final int STEPS = 50, STEP_MS = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int step = 0;
    private OnProgressCompleteListener listener;

    private final Runnable fill = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            if (step < STEPS) {
                postDelayed(this, STEP_MS);
            } else if (listener != null) {
                listener.onProgressComplete();
            }
        }
    };

    public SemiCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
        this.listener = listener;
    }

    public void startFill() {
        // Removing the pending runnable first keeps a second startFill from running two chains at
        // once, which would fill the bar twice as fast.
        resetFill();
        postDelayed(fill, STEP_MS);
    }

    public void resetFill() {
        removeCallbacks(fill);
        step = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is twice the view's height so its upper half fills the view, and the 8 px inset
        // is half the 16 px stroke.
        oval.set(8, 8, getWidth() - 8, getHeight() * 2 - 8);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        // The sweep is 180 × step / 50 degrees in float, so step 25 gives 90 degrees and reaches
        // the top.
        canvas.drawArc(oval, 180, 180f * step / STEPS, false, paint);
    }
}
