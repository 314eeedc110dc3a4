/*
 * A ClickableSpan that paints its text in a fixed color, with underline on or off, and passes taps
 * to an optional listener. The static helper wraps a string and places one such span over the
 * first match of a substring.
 */
package com.norrovel.dating.lib.clickable;

import android.text.SpannableString;
import android.text.Spanned;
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
        // With a null listener, a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the link color and underline that ClickableSpan would otherwise apply with this
        // span's own settings.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    /** The text with the span on the first place where part stands in it */
    public static SpannableString getSpannableString(String text, String part, MasonClickableSpan span) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(part);
        // For text "Read the Terms" and part "Terms", start is 9 and the span covers 9 to 14; with
        // no match, the text is returned without a span.
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public interface OnClickListener {
        void onClick(View widget);
    }
}
