/*
 * Stand-in for RangeBar: a bar of ticks from tick start to tick end by the interval, with a left
 * and a right pin that the user drags. Each pin shows its value through the formatter, and each
 * move tells the listener both pins' indices and values.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface a {
        void a(int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float inset;
    private float tickStart = 0, tickEnd = 5, tickInterval = 1;
    private int leftIndex, rightIndex;
    private boolean movingLeft;
    private c formatter;
    private a listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inset = 24 * context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        resetPins();
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        resetPins();
    }

    public void setFormatter(c formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnRangeBarChangeListener(a listener) {
        this.listener = listener;
    }

    private int lastIndex() {
        // There is no tick check here, while the library throws when the ticks come to fewer than
        // two; here the count is truncated and kept at zero or more, so a single tick puts both
        // pins together.
        return Math.max(0, (int) ((tickEnd - tickStart) / tickInterval));
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = lastIndex();
        invalidate();
    }

    /** A whole value is written without a decimal point: "125", not "125.0". */
    private String value(int index) {
        float value = tickStart + index * tickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private String label(int index) {
        return formatter == null ? value(index) : formatter.a(value(index));
    }

    private float x(int index) {
        int last = lastIndex();
        return last == 0 ? inset : inset + index * (getWidth() - 2 * inset) / last;
    }

    private int index(float x) {
        float step = (getWidth() - 2 * inset) / Math.max(1, lastIndex());
        return Math.max(0, Math.min(lastIndex(), Math.round((x - inset) / step)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 2 / 3f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(4);
        canvas.drawLine(inset, y, getWidth() - inset, y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(x(leftIndex), y, x(rightIndex), y, paint);
        for (int index : new int[]{leftIndex, rightIndex}) {
            canvas.drawCircle(x(index), y, inset / 2, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(label(leftIndex), 0, paint.getTextSize(), paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(label(rightIndex), getWidth(), paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touched = index(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            movingLeft = Math.abs(touched - leftIndex) < Math.abs(touched - rightIndex)
                    || (touched < leftIndex);
            return true;
        }
        int newLeft = movingLeft ? Math.min(touched, rightIndex) : leftIndex;
        int newRight = movingLeft ? rightIndex : Math.max(touched, leftIndex);
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            invalidate();
            if (listener != null) {
                listener.a(leftIndex, rightIndex, value(leftIndex), value(rightIndex));
            }
        }
        return true;
    }
}
