/*
 * Draws a TextView whose chosen compound drawable and text are centered horizontally as one block.
 * The drawable can be tinted with a fixed color, with the theme color when pressed, selected or
 * disabled, or with both. onDraw picks the drawable by the position attribute, caches it in
 * drawableLeft, shifts the canvas and applies the tints, then lets TextView draw. The state
 * setters retint the cached drawable straight away. They do nothing before the first draw, while
 * the cache is still null.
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

public class DrawableCenterTextView extends TextView {

    /**
     * Holds whichever drawable position selects, not only the left one. onDraw sets it and the
     * state setters read it.
     */
    private Drawable drawableLeft;
    private Boolean needTheme = false;
    /**
     * 0 means no fixed tint. That is also the value when the attribute is missing.
     */
    private int fixedColor;//Fixed color
    private TypedArray mTypedArray;
    /**
     * Index into getCompoundDrawables: 0 left, 1 top, 2 right, 3 bottom. The default is 0, and it
     * must stay within 0 to 3.
     */
    private int position;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = mTypedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = mTypedArray.getInt(R.styleable.ThemeImageView_position, 0);
        fixedColor = mTypedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = mTypedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = mTypedArray.getInt(R.styleable.ThemeImageView_position, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawables[] = getCompoundDrawables();
        if (drawables != null) {
            drawableLeft = drawables[position];
            if (drawableLeft != null) {
                // Width of the whole text measured as one line, so line wrapping is ignored.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding + getPaddingLeft() + getPaddingRight();
                // With empty text the gap between drawable and text is dropped, so the icon alone
                // is centered.
                if (textWidth == 0) {
                    bodyWidth = getPaddingLeft() + drawableWidth + getPaddingRight();
                }
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                // The fixed tint is applied first. When needTheme is set, the branch below
                // overrides it, and while idle it clears it, which removes the fixed tint too.
                if (fixedColor != 0) {
                    drawableLeft.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                if (needTheme) {
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),
                                R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawableLeft.clearColorFilter();
                    }
                }
            }
        }
        // Drawn after the translate, so text and drawable move together.
        super.onDraw(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (drawableLeft == null || !needTheme) return;
        if (pressed) {
            drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else {
            // A released press keeps the tint while the view stays selected.
            if (!isSelected()) {
                drawableLeft.clearColorFilter();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (drawableLeft == null || !needTheme) return;
        if (selected) {
            drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else {

            // Cleared regardless of pressed or enabled state. onDraw restores the right tint on
            // the next redraw.
            drawableLeft.clearColorFilter();

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (drawableLeft == null || !needTheme) return;
        // Disabled tints the drawable, the reverse of the pressed and selected cases.
        if (!enabled) {
            drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else {

            drawableLeft.clearColorFilter();
        }
    }
}
