/*
 * Draws expanding, fading circles from the view's center. While running, the createWave task
 * reposts itself every SPEED_MS and records a start time in waves. onDraw turns each start time
 * into a radius and an alpha, drops finished waves and keeps redrawing every 16 ms while any
 * remain. stop() ends the task and clears the list.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Ripples: circles that grow from the center and fade out, a new one every so often, until stop(). */
public class WaveView extends View {
    private static final int SPEED_MS = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times, in milliseconds, of the waves still on screen.
     */
    private final List<Long> waves = new ArrayList<>();
    private float maxRadiusRate = 0.85f;
    private long duration = 2000;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    /**
     * Start time of the newest wave; it is 0 before the first, so start() adds a wave at once.
     */
    private long lastCreate;

    private final Runnable createWave = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                // Skips a wave when the last one is under SPEED_MS old, keeping waves at least
                // that far apart.
                if (now - lastCreate >= SPEED_MS) {
                    waves.add(now);
                    lastCreate = now;
                }
                invalidate();
                postDelayed(this, SPEED_MS);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Largest radius as a share of half the view's smaller side. */
    public void setMaxRadiusRate(float rate) {
        maxRadiusRate = rate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second start() from posting a second repeating task.
        if (!running) {
            running = true;
            createWave.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(createWave);
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxRadiusRate;
        int alpha = paint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> it = waves.iterator();
        while (it.hasNext()) {
            // Age as a share of duration. Example: with duration 2000, a wave 500 ms old gives t =
            // 0.25; with the linear interpolator its radius is a quarter of the maximum and its
            // alpha 75% of the paint's, about 191 of 255.
            float t = (now - it.next()) / (float) duration;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float p = interpolator.getInterpolation(t);
            paint.setAlpha((int) (alpha * (1f - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        // Restores the base alpha, which each wave overwrote, so the next frame fades from the
        // same starting value.
        paint.setAlpha(alpha);
        if (!waves.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
