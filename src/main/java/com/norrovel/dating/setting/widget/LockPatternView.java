/*
 * Draws a square 3x3 grid of dots and records which dots a finger passes over, in order and each
 * at most once, as cell numbers row * 3 + column. A touch down starts a new pattern, moves add
 * cells, and lifting the finger hands a copy of the cells to the listener if any were hit. Other
 * actions such as a cancel stop the drawing without reporting. The grid is redrawn after every
 * touch, with a line between consecutive cells and, while drawing, a line from the last cell to
 * the finger.
 */
package com.norrovel.dating.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a finger drawn across them makes a pattern (cells 0 to 8, row by row, in drawing order).
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> pattern);
    }

    /**
     * Ordered cells of the current drawing, with no repeats; cleared on each new touch and by
     * clearPattern.
     */
    private final List<Integer> mCells = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    /**
     * Last finger position, used by onDraw for the trailing line.
     */
    private float mFingerX, mFingerY;
    private boolean mDrawing;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mCells.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is set to the width so the three cells are square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the switch so onDraw always has the latest point.
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCells.clear();
                mDrawing = true;
                addCellAt(mFingerX, mFingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(mFingerX, mFingerY);
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (!mCells.isEmpty() && mListener != null) {
                    // A copy is passed so later clears here do not empty the listener's list.
                    mListener.onPatternDetected(new ArrayList<>(mCells));
                }
                break;
            // Any other action, such as a cancel, ends the drawing without notifying the listener.
            default:
                mDrawing = false;
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the cell whose dot is under (x, y), once. */
    private void addCellAt(float x, float y) {
        // Example: width 300 gives cells of 100, centres at 50, 150 and 250, and a hit radius of
        // 100 / 3; a touch at (60, 140) is column 0, row 1, dx 10, dy -10, and 200 is within 1111,
        // so cell 3 is added.
        float cell = getWidth() / 3f;
        int column = (int) (x / cell);
        int row = (int) (y / cell);
        // Touches outside the view, left, right, above or below, add nothing.
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return;
        }
        float dx = x - centre(column), dy = y - centre(row);
        // The finger must be within a third of a cell from the dot, so passing through a cell's
        // corner adds nothing.
        if (dx * dx + dy * dy <= cell * cell / 9 && !mCells.contains(row * 3 + column)) {
            mCells.add(row * 3 + column);
        }
    }

    private float centre(int index) {
        return getWidth() / 3f * (index + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is width / 24, an eighth of a cell.
        float radius = getWidth() / 24f;
        for (int i = 0; i < 9; i++) {
            // Chosen cells are drawn blue, the rest grey.
            mPaint.setColor(mCells.contains(i) ? 0xFF2196F3 : 0xFFBDBDBD);
            canvas.drawCircle(centre(i % 3), centre(i / 3), radius, mPaint);
        }
        mPaint.setColor(0xFF2196F3);
        // Each pair of consecutive cells is joined in drawing order.
        for (int i = 1; i < mCells.size(); i++) {
            int a = mCells.get(i - 1), b = mCells.get(i);
            canvas.drawLine(centre(a % 3), centre(a / 3), centre(b % 3), centre(b / 3), mPaint);
        }
        // The line to the finger shows only while the finger is down and at least one cell is
        // chosen.
        if (mDrawing && !mCells.isEmpty()) {
            int last = mCells.get(mCells.size() - 1);
            canvas.drawLine(centre(last % 3), centre(last / 3), mFingerX, mFingerY, mPaint);
        }
    }
}
