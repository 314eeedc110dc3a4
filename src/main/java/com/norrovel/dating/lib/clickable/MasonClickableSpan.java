package com.norrovel.dating.lib.clickable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A tappable piece of text in the given color, underlined or not. */
public class MasonClickableSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private final OnClickListener listener;

    public MasonClickableSpan(int color, boolean underline, OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface OnClickListener {
        void onClick(View widget);
    }
}
