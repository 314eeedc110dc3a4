// Stand-in for android-image-cropper's CropImageView (not served): a picture with a square crop window that can be moved and resized.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final RectF crop = new RectF();
    private final Paint border = new Paint();
    private Bitmap bitmap;
    private int minCropLength;
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** smallest side of the crop window, in view pixels */
    public void setMiniCropLength(int length) {
        minCropLength = length;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        crop.setEmpty();
        super.setImageBitmap(bm);
    }

    // where the picture is drawn, in view coordinates
    private RectF imageBounds() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    // the largest centred square at first
    private RectF cropRect() {
        if (crop.isEmpty() && bitmap != null) {
            RectF img = imageBounds();
            float side = Math.min(img.width(), img.height());
            crop.set(img.centerX() - side / 2, img.centerY() - side / 2, img.centerX() + side / 2, img.centerY() + side / 2);
        }
        return crop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        crop.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = cropRect();
        canvas.save();
        canvas.clipOutRect(r);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(r, border);
    }

    // drag inside moves the window; drag near its bottom-right corner resizes it
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        RectF r = cropRect();
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float grip = 24 * getResources().getDisplayMetrics().density;
                // Only the bottom-right corner resizes here, and the window always stays square.
                // The library's crop window has handles on every corner and edge, and it changes
                // shape freely unless a fixed aspect ratio is set.
                resizing = Math.abs(x - r.right) < grip && Math.abs(y - r.bottom) < grip;
                break;
            case MotionEvent.ACTION_MOVE:
                RectF img = imageBounds();
                if (resizing) {
                    float side = Math.max(r.width() + Math.max(x - lastX, y - lastY), Math.min(minCropLength, Math.min(img.width(), img.height())));
                    side = Math.min(side, Math.min(img.right - r.left, img.bottom - r.top));
                    r.right = r.left + side;
                    r.bottom = r.top + side;
                } else {
                    float dx = Math.max(img.left - r.left, Math.min(x - lastX, img.right - r.right));
                    float dy = Math.max(img.top - r.top, Math.min(y - lastY, img.bottom - r.bottom));
                    r.offset(dx, dy);
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** the part of the bitmap under the crop window */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        RectF r = new RectF(cropRect());
        r.offset(-getPaddingLeft(), -getPaddingTop());
        toBitmap.mapRect(r);
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int w = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int h = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        if (w <= 0 || h <= 0) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }
}
