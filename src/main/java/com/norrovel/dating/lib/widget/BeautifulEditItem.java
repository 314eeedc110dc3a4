/*
 * Builds a vertical block in code: a header row of title, label and edit tip above a content text.
 * The title text and the content hint come from the android:text and android:hint attributes. The
 * setters then change the texts and toggle the label and edit tip, which start hidden.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A profile text block: a title line (title, label words, edit tip) over the content text;
 * the content shows the hint (android:hint) while empty. Title from android:text.
 */
public class BeautifulEditItem extends LinearLayout {
    private final TextView titleView;
    private final TextView labelView;
    private final TextView editTipsView;
    private final TextView contentView;

    public BeautifulEditItem(Context context) {
        this(context, null);
    }

    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Indexes 0 and 1 below follow the order of this array: text, then hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        LinearLayout header = new LinearLayout(context);
        titleView = new TextView(context);
        titleView.setText(a.getText(0));
        // Zero width with weight 1 lets the title take the spare width and pushes the label and
        // edit tip to the right end.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        labelView = new TextView(context);
        labelView.setVisibility(GONE);
        header.addView(labelView);
        editTipsView = new TextView(context);
        // The edit tip shows the platform edit icon to the right of its text.
        editTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_edit, 0);
        editTipsView.setVisibility(GONE);
        header.addView(editTipsView);
        addView(header);
        contentView = new TextView(context);
        contentView.setHint(a.getText(1));
        addView(contentView);
        a.recycle();
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setHint(int resId) {
        contentView.setHint(resId);
    }

    /** Shows the edit tip (the item can be tapped to edit) or hides it. */
    public void setEditAble(boolean editAble) {
        editTipsView.setVisibility(editAble ? VISIBLE : GONE);
    }

    public void setEditTipsText(int resId) {
        editTipsView.setText(resId);
        // Setting the tip text also shows it, whatever setEditAble set before.
        editTipsView.setVisibility(VISIBLE);
    }

    public void setLabelWords(String words) {
        labelView.setText(words);
        // A null or empty string hides the label.
        labelView.setVisibility(TextUtils.isEmpty(words) ? GONE : VISIBLE);
    }
}
