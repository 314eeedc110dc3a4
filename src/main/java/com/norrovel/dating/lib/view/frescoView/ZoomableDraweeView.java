/*
 * Adds zoom and pan to a Fresco image view by transforming the canvas in onDraw. Both gesture
 * detectors see every touch. Pinch, double tap and drag update scale, transX and transY, and each
 * of these paths ends in limit(), which clamps the offsets and redraws. Confirmed single taps and
 * long presses go to the optional tap listener.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/** A SimpleDraweeView that zooms: pinch, double tap (1x / 2x), drag while zoomed; single taps go to a tap listener. */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    /**
     * Between 1 and MAX_SCALE; a content point x is drawn at transX + scale * x.
     */
    private float scale = 1f;
    private float transX;
    private float transY;
    private GestureDetector.SimpleOnGestureListener tapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 1 with no offset, a pinch factor of 2 centered at x = 100
                // gives newScale 2, f 2 and transX = 100 - 100 * 2 = -100, so content point 100 is
                // drawn at -100 + 2 * 100 = 100.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float f = newScale / scale;
                // keep the point under the fingers in place
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * f;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * f;
                scale = newScale;
                limit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only after the double-tap timeout passes, so the first tap of a double tap
                // never reaches the listener; the listener's onSingleTapUp result is passed back.
                return tapListener != null && tapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    // Zooming out leaves the offsets to limit(), which forces both to 0 at scale
                    // 1.
                    scale = 1f;
                } else {
                    scale = DOUBLE_TAP_SCALE;
                    // Offsets of -x and -y keep the tapped point still at 2x: x = 300 gives transX
                    // -300, and 300 is drawn at -300 + 2 * 300 = 300.
                    transX = e.getX() - e.getX() * scale;
                    transY = e.getY() - e.getY() * scale;
                }
                limit();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags at 1x are not consumed here.
                if (scale <= 1f) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, so subtracting them
                // moves the picture with the finger.
                transX -= dx;
                transY -= dy;
                limit();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e);
                }
            }
        });
    }

    /** Keeps the zoomed picture covering the view. */
    private void limit() {
        // The offset stays between width - width * scale and 0, so no edge of the scaled picture
        // comes inside the view; width 1000 at scale 2 allows -1000 to 0.
        transX = Math.min(0, Math.max(getWidth() - getWidth() * scale, transX));
        transY = Math.min(0, Math.max(getHeight() - getHeight() * scale, transY));
        invalidate();
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event, and neither result decides the return value.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // while zoomed the drag moves the picture, not the pager
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Always consumed so the later events of the gesture keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore keep the zoom transform from reaching whatever draws after this
        // view.
        int save = canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
