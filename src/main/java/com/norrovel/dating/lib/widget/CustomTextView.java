/*
 * One call converts line breaks, parses the HTML and enables taps on links.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows HTML text with tappable links. */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextHtml(String html) {
        // Plain newlines would fold into spaces in HTML, so they become <br>. A null string shows
        // empty text.
        setText(html == null ? "" : Html.fromHtml(html.replace("\n", "<br>")));
        // LinkMovementMethod makes link spans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
