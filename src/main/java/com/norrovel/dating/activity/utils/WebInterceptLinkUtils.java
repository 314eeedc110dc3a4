/*
 * Turns a text into a SpannableString in which each web address found by the platform's WEB_URL
 * pattern becomes a clickable span. Clicking a span opens the address in whatever app handles
 * ACTION_VIEW.
 */
package com.norrovel.dating.activity.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;

import com.norrovel.dating.activity.view.NoLineSpan;

import java.util.regex.Matcher;

/**
 * Finds the web links in the text of a post and makes them clickable: a click opens the link.
 */
public class WebInterceptLinkUtils {

    private Context mContext;
    private String mText;

    public WebInterceptLinkUtils(Context context, String text) {
        mContext = context;
        mText = text;
    }

    public SpannableString makeSpanText() {
        SpannableString spannable = new SpannableString(mText);
        Matcher matcher = Patterns.WEB_URL.matcher(mText);
        while (matcher.find()) {
            String link = matcher.group();
            final String url = link.matches("(?i)^[a-z]+://.*") ? link : "http://" + link;
            spannable.setSpan(new NoLineSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the start work when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
