/*
 * Shows one choice in a list: selected() checks the view and shows the platform checkbox drawable,
 * and unSelected() unchecks it and removes the mark. New rows start unselected, with the text
 * centred vertically.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

/** A choice row (title android:text) with a check mark while selected. */
public class BeautifulSelectionItem extends CheckedTextView {

    public BeautifulSelectionItem(Context context) {
        this(context, null);
    }

    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        unSelected();
    }

    public void selected() {
        setChecked(true);
        setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
    }

    public void unSelected() {
        setChecked(false);
        // A resource id of 0 removes the check mark drawable.
        setCheckMarkDrawable(0);
    }
}
