/*
 * Lays out a single-line EditText across a horizontal row and wraps access to its text. getText
 * returns the raw text, getContent the trimmed text, and setContent replaces the text and puts the
 * cursor at its end.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;

/** A form row holding one edit box (id etContent); android:hint is its hint. */
public class BeautifulEdittextParent extends LinearLayout {
    protected EditText editText;

    public BeautifulEdittextParent(Context context) {
        this(context, null);
    }

    public BeautifulEdittextParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // The fixed id lets code find the box by R.id.etContent.
        editText.setId(R.id.etContent);
        editText.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        // Zero width with weight 1 makes the box fill the row.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEdit() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getContent() {
        // Leading and trailing whitespace is removed; an empty box gives "".
        return getText().trim();
    }

    public void setContent(String content) {
        editText.setText(content);
        // The cursor moves to the end only for non-null content.
        if (content != null) {
            editText.setSelection(editText.length());
        }
    }

    public void showHint(String hint) {
        editText.setHint(hint);
    }
}
