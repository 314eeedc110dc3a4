/*
 * Hosts a date spinner and an OK button in a title-less dialog themed by the caller. The
 * constructor seeds the spinner with the given year, month and day. OK dismisses the dialog and
 * then, if a listener exists, reports the spinner's current values.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import net.simonvt.datepicker.DatePicker;

/**
 * Picks a date (built in code): the date spinners and Done, which reports the date and closes the dialog.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Public, so callers can read or change the picker directly.
     */
    public DatePicker mDatePicker;

    public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        // Has to come before setContentView, as the window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Clearing focus first commits any value still being typed into a spinner
                    // field before the getters read it.
                    mDatePicker.clearFocus();
                    listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
            }
        });
        root.addView(mDatePicker);
        root.addView(done);
        setContentView(root);
    }
}
