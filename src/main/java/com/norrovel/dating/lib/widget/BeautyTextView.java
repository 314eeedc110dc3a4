package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a title (android:text) on the left and the chosen value on the right; the value
 * shows the hint (android:hint) while nothing is chosen.
 */
public class BeautyTextView extends LinearLayout {
    protected TextView titleView;
    protected TextView contentView;
    private CharSequence hint;
    private int defaultColor;

    public BeautyTextView(Context context) {
        this(context, null);
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp on each side, e.g. 36px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        CharSequence title = a.getText(0);
        hint = a.getText(1);
        a.recycle();
        titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Keeps the theme's text color before any showContent(content, color) call changes it, so
        // the other methods can restore it.
        defaultColor = contentView.getCurrentTextColor();
        resetContent();
    }

    public String getText() {
        return contentView.getText().toString();
    }

    public void showContent(String content) {
        showContent(content, false);
    }

    /** Shows the value (the hint when empty); returns true when there is no value. */
    public boolean showContent(String content, boolean asHint) {
        // Undoes any color set by the prompt overload.
        contentView.setTextColor(defaultColor);
        // Null or empty content shows the hint and returns true. Any non-empty content is shown
        // and returns false, with or without asHint.
        if (TextUtils.isEmpty(content) || asHint) {
            contentView.setText(TextUtils.isEmpty(content) ? hint : content);
            return TextUtils.isEmpty(content);
        }
        contentView.setText(content);
        return false;
    }

    /** Shows a prompt (e.g. "edit") in the given color. */
    public void showContent(String content, int color) {
        contentView.setText(content);
        contentView.setTextColor(color);
    }

    /** Clears the value; returns true (no value). */
    public boolean noContent() {
        resetContent();
        return true;
    }

    public void resetContent() {
        contentView.setTextColor(defaultColor);
        contentView.setText(hint);
    }

    public void setSingleLine(boolean singleLine) {
        contentView.setSingleLine(singleLine);
    }

    /** Free (true) or locked (false, dimmed) row; taps still reach the page's listener. */
    public void setEnableClick(boolean enable) {
        contentView.setEnabled(enable);
        titleView.setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    /** Row background by its place in a group: 1 first, 2 and 4 last, 5 single, else middle. */
    public void setBackgroundType(int type) {
        // Radius is 8dp, e.g. 16px at density 2.
        float r = 8 * getResources().getDisplayMetrics().density;
        float top = type == 1 || type == 5 ? r : 0;
        float bottom = type == 2 || type == 4 || type == 5 ? r : 0;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Corners run top-left, top-right, bottom-right, bottom-left, with an x and a y radius
        // each. So type 5 rounds all four corners, and a type such as 3 rounds none.
        bg.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(bg);
    }
}
