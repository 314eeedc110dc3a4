/*
 * Adds two things to the parent's edit row: it applies android:inputType from the XML to the inner
 * editText, and it passes focus and text changes from that field to the page. The text listener
 * learns only that the text changed; it is not given the text.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/** An edit row (android:hint, android:inputType) that tells a listener when its text changes. */
public class BeautyEditText extends BeautifulEdittextParent {

    public BeautyEditText(Context context) {
        this(context, null);
    }

    public BeautyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // A result of -1 means the attribute is absent, so the editText keeps its inherited
            // input type.
            int type = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", -1);
            if (type != -1) {
                editText.setInputType(type);
            }
        }
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    public void setOnTextChangedListener(final onTextChangedListener listener) {
        // Each call adds another watcher, so listeners passed earlier stay attached and all of
        // them fire.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, typed or set in code; read the new text from the field.
                listener.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public interface onTextChangedListener {
        void onTextChanged();
    }
}
