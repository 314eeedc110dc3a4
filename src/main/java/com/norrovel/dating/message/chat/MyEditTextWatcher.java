/*
 * A TextWatcher that stores the current text on each change and, once the change is done, takes
 * its last character as a one-character string; isNullString counts a lone space or newline as
 * blank.
 */
package com.norrovel.dating.message.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class MyEditTextWatcher implements TextWatcher {

    CharSequence temp;

    public MyEditTextWatcher() {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count)
    {
        // Runs before afterTextChanged for the same edit, so temp holds this edit's text when that
        // method runs.
        temp = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String content = "";

        if (s.length() > 0)
        {
            // Only reached for non-empty text, so charAt never gets a negative index.
            content = s.charAt(s.length() - 1) + "";

            if ((TextUtils.isEmpty(temp.toString().trim()) && isNullString(content)) || !content.equals("\n") || !s.toString().contains("\n\n\n"))
            {
            }

        }
    }

    /**
     * True only for a single space or a single newline; a tab or two spaces give false.
     */
    private Boolean isNullString(String content) {
        Boolean isNull = false;
        if (content.equals(" ") || content.equals("\n")) {
            isNull = true;
        }
        return isNull;
    }

}
