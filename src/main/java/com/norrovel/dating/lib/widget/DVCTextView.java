/*
 * onDraw runs getTopCanvas before the normal text drawing. getTopCanvas picks the top compound
 * drawable, or the bottom one if there is no top. It then rewrites the top padding and shifts the
 * canvas, and sets or clears the tint from the current state. It also caches the chosen drawable
 * in drawableTop. setPressed, setSelected and setEnabled retint that cached drawable at once.
 * Before the first draw the cache is null, so those setters only change the view state and leave
 * tinting to onDraw.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Centers the top (or bottom) compound drawable together with the text vertically
 * and tints the drawable with the theme color when pressed, selected or disabled.
 */
public class DVCTextView extends TextView {

    private Drawable drawableTop;
    /**
     * Read from the needTheme attribute of the ThemeImageView styleable, default false. Every tint
     * change in this class is skipped while it is false.
     */
    private Boolean needTheme = false;


    public DVCTextView(Context context) {
        this(context, null, 0);
    }

    public DVCTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DVCTextView(final Context context, final AttributeSet attrs, final int def_style) {
        super(context, attrs, def_style);
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = mTypedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas = getTopCanvas(canvas);
        super.onDraw(canvas);
    }

    private Canvas getTopCanvas(Canvas canvas) {
        Drawable drawables[] = getCompoundDrawables();
        if (drawables != null) {
            // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top
            // drawable and index 3 is the bottom one.
            drawableTop = drawables[1];
            if (drawableTop == null)
                drawableTop = drawables[3];
            if (drawableTop != null) {
                float textWidth = getPaint().getTextSize();
                int drawableWidth = drawableTop.getIntrinsicHeight();
                int paddingTop = getCompoundDrawablePadding();
                // bodyWidth is a vertical extent: text size plus the drawable's intrinsic height
                // plus the compound padding. For example, text size 30, drawable height 48 and
                // padding 6 give 84.
                float bodyWidth = textWidth + drawableWidth + paddingTop;

                int topPadding = (int) (getHeight() - bodyWidth);
                // With view height 120 and body 84, top padding becomes 36 and the translate below
                // is -18. The content therefore starts 18 px from the top, which centers it: (120
                // - 84) / 2 = 18. Left, right and bottom padding are forced to zero.
                setPadding(0, topPadding, 0, 0);
                float mmTranslateH = (bodyWidth - getHeight()) / 2;
                canvas.translate(0, mmTranslateH);
                if (needTheme) {
                    // Pressed, selected and disabled all share the same theme tint. The tint is
                    // only cleared when none of them holds.
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawableTop.setColorFilter(ContextCompat.getColor(getContext(),
                                R.color.text_theme), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawableTop.clearColorFilter();
                    }
                }
            }
        }
        return canvas;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (drawableTop == null || !needTheme) return;
        if (pressed) {
            drawableTop.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.text_theme), PorterDuff.Mode.SRC_IN);
        } else {
            // Releasing a press keeps the tint while the view is still selected.
            if (!isSelected()) {
                drawableTop.clearColorFilter();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (drawableTop == null || !needTheme) return;
        if (selected) {
            drawableTop.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.text_theme), PorterDuff.Mode.SRC_IN);
        } else {

            // Cleared even if the view is pressed or disabled. The next onDraw recomputes the tint
            // from all three states.
            drawableTop.clearColorFilter();

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (drawableTop == null || !needTheme) return;
        // The tint marks the disabled state, the reverse of the other two setters.
        if (!enabled) {
            drawableTop.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.text_theme), PorterDuff.Mode.SRC_IN);
        } else {

            drawableTop.clearColorFilter();

        }
    }
}
