package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A profile detail row (title and value) for the profile pages. */
public class BeautifulEditTextview extends BeautyTextView {

    public BeautifulEditTextview(Context context) {
        super(context);
    }

    /**
     * Adds nothing to BeautyTextView; all behavior is inherited.
     */
    public BeautifulEditTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
