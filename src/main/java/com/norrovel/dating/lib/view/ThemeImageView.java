/*
 * Tints an ImageView from two styled attributes and picks the tint again whenever its drawable
 * state changes. For pressed, selected or disabled states updateTint uses the theme color when
 * needTheme is set; otherwise it uses fixedColor, and with neither it clears the tint.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;

/**
 * An ImageView tinted in the theme: fixedColor always tints it; with needTheme it takes the
 * theme color while pressed, selected or disabled (as DrawableColorTextView does for its drawables).
 */
public class ThemeImageView extends ImageView {
    private boolean needTheme;
    /**
     * 0 means no fixed tint, so a fully transparent color cannot be chosen here.
     */
    private int fixedColor;

    public ThemeImageView(Context context) {
        // This constructor reads no attributes, so needTheme stays false, fixedColor stays 0 and
        // the view is never tinted.
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = a.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        fixedColor = a.getColor(R.styleable.ThemeImageView_fixedColor, 0);
        a.recycle();
        // Applies the attributes at once instead of waiting for the next drawable state change.
        updateTint();
    }

    private void updateTint() {
        if (needTheme && (isPressed() || isSelected() || !isEnabled())) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else if (fixedColor != 0) {
            setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }
}
