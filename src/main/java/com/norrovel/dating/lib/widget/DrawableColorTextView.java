/*
 * Tints one compound drawable of a TextView without moving it. The drawable is chosen by the
 * position attribute. It gets a fixed color if one is given, and the theme color while the view is
 * pressed, selected or disabled. Unlike DrawableCenterTextView there are no state setter
 * overrides, so the tint only changes when onDraw runs.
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

public class DrawableColorTextView extends TextView {

    private Drawable drawableLeft;
    /**
     * From the needTheme attribute, default false. When false, only the fixed color can tint the
     * drawable.
     */
    private Boolean needTheme = false;
    /**
     * 0 means no fixed tint, and it is the default when the attribute is absent.
     */
    private int fixedColor;//Fixed color
    private TypedArray mTypedArray;
    /**
     * Index into getCompoundDrawables: 0 left, 1 top, 2 right, 3 bottom. The default is 0 and it
     * must stay within 0 to 3.
     */
    private int position;

    public DrawableColorTextView(Context context) {
        super(context);
    }

    public DrawableColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = mTypedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = mTypedArray.getInt(R.styleable.ThemeImageView_position, 0);
        fixedColor = mTypedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    public DrawableColorTextView(Context context, AttributeSet attrs, int defStyle) {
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
                // The fixed color goes on first. With needTheme on, the theme branch replaces it,
                // and while idle it clears it completely.
                if (fixedColor != 0) {
                    drawableLeft.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                if (needTheme) {
                    // Any one of pressed, selected or disabled turns on the theme tint.
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),
                                R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawableLeft.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
