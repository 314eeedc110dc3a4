package com.norrovel.dating.lib.utils;

import android.text.Html;

/**
 * Decodes HTML character entities (&amp;#...; and named ones) into characters
 */
public class HtmlEncode {

    public static String EncodeCesToChars(String text) {
        // Text without '&' holds no entity and is returned as it is. Null is returned as null.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        // Newlines become <br> because fromHtml would fold them into spaces.
        return Html.fromHtml(text.replace("\n", "<br>")).toString();
    }
}
