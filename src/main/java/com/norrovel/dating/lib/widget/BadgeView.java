/*
 * Shows a small count or dot badge over another view. The constructor styles the text and hides
 * it, then attach() wraps the target in a BadgeContainer and adds the badge on top. Layout gravity
 * and margins come from applyPosition() and the rounded background from updateBackground(); each
 * is rebuilt when a setter changes its fields. show() sizes the badge as a square dot when the
 * text is empty and as wrap-content when it has text.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red point or count badge drawn over a target view. The target is put into a FrameLayout
 * (in its place in the parent) that also holds the badge.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center, 16 center right.
 */
public class BadgeView extends TextView {
    private final View target;
    private int badgePosition = 2;
    private int marginH;
    private int marginV;
    private int badgeColor = Color.RED;
    private boolean hasCircle;
    /**
     * True while show() has forced the layout size to a square dot, so the size can be set back
     * when text appears.
     */
    private boolean dotSized;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        int p = dip(4);
        setPadding(p, 0, p, 0);
        setMinWidth(dip(8));
        setMinHeight(dip(8));
        // Starts hidden; show() makes it visible.
        setVisibility(GONE);
        attach();
        updateBackground();
    }

    private int dip(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void attach() {
        ViewParent parent = target.getParent();
        FrameLayout container;
        // A target that already has a badge keeps its container, so several badges share one
        // FrameLayout.
        if (parent instanceof BadgeContainer) {
            container = (FrameLayout) parent;
        } else {
            container = new BadgeContainer(getContext());
            // A target without a ViewGroup parent gets a container that is not added anywhere.
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // The container takes the target's index and layout params, so it sits where the
                // target was; the target then fills the container.
                int index = group.indexOfChild(target);
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                group.removeView(target);
                group.addView(container, index, lp);
                container.setId(View.NO_ID);
            }
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the target, so the badge draws above it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Null only when the badge has no layout params yet.
        if (lp == null) {
            return;
        }
        switch (badgePosition) {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 3:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            case 16:
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                // Position 2 and any unknown value put the badge at the top right.
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        // The horizontal margin applies to both sides and the vertical one to top and bottom,
        // whichever edges the gravity touches.
        lp.setMargins(marginH, marginV, marginH, marginV);
        setLayoutParams(lp);
    }

    private void updateBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // A 10 dp radius with the 8 dp minimum size makes a dot round and a count pill-shaped.
        bg.setCornerRadius(dip(10));
        bg.setColor(badgeColor);
        if (hasCircle) {
            bg.setStroke(dip(1), Color.WHITE);
        }
        // A new drawable is built on each change.
        setBackground(bg);
    }

    public View getTarget() {
        return target;
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginH = horizontal;
        marginV = vertical;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        updateBackground();
    }

    /** Draws a white ring around the badge. */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        updateBackground();
    }

    public void show() {
        if (TextUtils.isEmpty(getText())) {
            // WRAP_CONTENT is negative, so on the first call the max picks 8 dp; a larger width
            // set through setWidth is kept and used for both sides.
            int size = Math.max(getLayoutParams().width, dip(8));
            getLayoutParams().width = size;
            getLayoutParams().height = size;
            dotSized = true;
        } else if (dotSized) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
            dotSized = false;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        // Mirrors the size into the layout params so show() reads it; the params exist because
        // attach() added the badge.
        getLayoutParams().width = pixels;
    }

    @Override
    public void setHeight(int pixels) {
        super.setHeight(pixels);
        getLayoutParams().height = pixels;
    }

    /** The FrameLayout that holds a target and its badges. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
