/*
 * Lets the user pick a whole-number range with two pins on a horizontal track. The constructor
 * fixes the first value and the tick count from the min and max attributes. Pin positions are kept
 * as tick indexes, and xOf and indexAt convert between index and pixel over the same padded track.
 * Touches and setRangePinsByValue change the indexes, redraw, and report to the listener, which
 * always gets value = tickStart + index.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two pins choosing a range of whole values from android:min to android:max
 * (default 18 to 99); the listener is told the pins' indexes and values as they move.
 */
public class RangeBar extends View {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Value of index 0; the value of any index is tickStart plus that index.
     */
    private final int tickStart;
    /**
     * At least 2, so xOf never divides by zero; a max below min gives 2 ticks starting at min.
     */
    private final int tickCount;
    private int leftIndex;
    private int rightIndex;
    private boolean drawTicks = true;
    /**
     * Which pin the current drag moves; chosen on ACTION_DOWN and possibly flipped while both pins
     * share one tick.
     */
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int min = attrs == null ? 18 : attrs.getAttributeIntValue(ANDROID, "min", 18);
        int max = attrs == null ? 99 : attrs.getAttributeIntValue(ANDROID, "max", 99);
        tickStart = min;
        // The defaults give 99 - 18 + 1 = 82 ticks, indexes 0 to 81.
        tickCount = Math.max(2, max - min + 1);
        rightIndex = tickCount - 1;
        density = getResources().getDisplayMetrics().density;
    }

    public void setDrawTicks(boolean drawTicks) {
        this.drawTicks = drawTicks;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the pins to these values (kept within the bar). */
    public void setRangePinsByValue(float leftValue, float rightValue) {
        leftIndex = clamp(Math.round(leftValue) - tickStart);
        // The right pin never goes below the left: with the defaults, values 25 and 20 give
        // indexes 7 and 2, so both pins land on index 7.
        rightIndex = Math.max(leftIndex, clamp(Math.round(rightValue) - tickStart));
        invalidate();
        // Called even when the indexes did not change.
        notifyListener();
    }

    private int clamp(int index) {
        // Pins stay within 0..tickCount-1 whatever value or touch position comes in.
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    private float pad() {
        return 16 * density;
    }

    private float xOf(int index) {
        // The track runs from pad() to width - pad(). Example: width 1000 px, density 2, 82 ticks:
        // 32 + 936 * 41 / 81 ≈ 505.8 px for index 41.
        return pad() + (getWidth() - 2 * pad()) * index / (tickCount - 1);
    }

    private int indexAt(float x) {
        // Inverse of xOf, rounded to the nearest tick: x = 505.8 gives 473.8 / 936 * 81 ≈ 41.
        return clamp(Math.round((x - pad()) / (getWidth() - 2 * pad()) * (tickCount - 1)));
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(tickStart + leftIndex), String.valueOf(tickStart + rightIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 48 dp unless the parent's spec demands or caps otherwise; width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        // The gray track and ticks are drawn first so the colored range and pins paint over them.
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, paint);
        if (drawTicks) {
            for (int i = 0; i < tickCount; i++) {
                canvas.drawLine(xOf(i), y - 4 * density, xOf(i), y + 4 * density, paint);
            }
        }
        paint.setColor(Color.rgb(0xFF, 0x57, 0x22));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, 10 * density, paint);
        canvas.drawCircle(xOf(rightIndex), y, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pin nearer the touch is taken; at equal distance the right pin is chosen.
                draggingLeft = Math.abs(event.getX() - xOf(leftIndex)) < Math.abs(event.getX() - xOf(rightIndex));
                // Keeps a scrolling parent from taking the gesture once it starts on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // When both pins sit on one tick, the drag direction decides: moving left moves
                // the left pin and moving right moves the right pin, so the pins can separate
                // either way.
                if (leftIndex == rightIndex && index != leftIndex) {
                    draggingLeft = index < leftIndex;
                }
                // A pin cannot cross the other, and the listener hears only real index changes.
                if (draggingLeft && index <= rightIndex && index != leftIndex) {
                    leftIndex = index;
                    notifyListener();
                } else if (!draggingLeft && index >= leftIndex && index != rightIndex) {
                    rightIndex = index;
                    notifyListener();
                }
                invalidate();
                return true;
            // All other actions, ACTION_UP included, are consumed so the bar keeps the gesture.
            default:
                return true;
        }
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }
}
