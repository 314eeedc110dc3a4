/*
 * A title-less dialog holding a title, a text box of at least three lines, an optional length
 * counter, and Cancel/OK buttons, all built in the constructor. Cancel calls cancel(). OK has no
 * default action, so setOKOnClickListener must supply one, and that listener closes the dialog
 * itself if needed. setLetterMaxCount stores mMax, caps input and reveals the counter, which the
 * TextWatcher refreshes after every edit.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog to write a text: title, the text box (with a letter counter once a maximum is set),
 * Cancel and OK (built in code). OK runs its listener; the caller closes the dialog.
 */
public class EditDialog extends Dialog {

    private final TextView mTitle;
    private final EditText mEdit;
    private final TextView mCount;
    private final Button mOk;
    /**
     * 0 until setLetterMaxCount runs; before then the watcher still writes "n/0" into the hidden
     * counter.
     */
    private int mMax;

    public EditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mEdit = new EditText(context);
        mEdit.setMinLines(3);
        mCount = new TextView(context);
        mCount.setVisibility(View.GONE);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setContent, so the counter stays current; for
                // example, 12 letters with a maximum of 140 shows "12/140".
                mCount.setText(s.length() + "/" + mMax);
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mOk = new Button(context);
        mOk.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(mOk);
        root.addView(mTitle);
        root.addView(mEdit);
        root.addView(mCount);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Writes to the label inside the layout, since the window's own title is turned off.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setContent(String content) {
        mEdit.setText(content);
        // The cursor moves to the end so typing continues after the given text.
        mEdit.setSelection(mEdit.length());
    }

    public String getContent() {
        return mEdit.getText().toString();
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setHint(int hintId) {
        mEdit.setHint(hintId);
    }

    public void setLetterMaxCount(int max) {
        mMax = max;
        // Replaces any filters already on the box with just this length cap; the filter acts on
        // new input and leaves text already present as it is.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Sets the counter at once, because the watcher only runs on the next edit.
        mCount.setText(mEdit.length() + "/" + max);
        mCount.setVisibility(View.VISIBLE);
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        // Replaces the OK handler; the dialog stays open unless this listener closes it.
        mOk.setOnClickListener(listener);
    }
}
