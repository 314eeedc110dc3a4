/*
 * Shows a number wheel in a dialog fragment for picking one age from MIN_AGE to MAX_AGE. The
 * constructor's flags decide whether the previous arrow is visible and whether the confirm text
 * reads continue or done. Either tap closes the dialog. Only the confirm tap reports the wheel's
 * value to the listener set by setListener.
 */
package com.norrovel.dating.usercenter.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Picks the member's age (18 to 99) on a wheel.
 */
public class AgePickDialog extends DialogFragment implements View.OnClickListener {

    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 99;

    public interface OnDataPickedListener {
        void onDataPicked(int oldVal, int newVal, boolean showOldVal);
    }

    private final boolean hasPrevious;
    private final boolean hasNext;
    private OnDataPickedListener mListener;
    private NumberPicker npAge;

    /**
     * The flags only affect the view built in onCreateView.
     */
    public AgePickDialog(boolean hasPrevious, boolean hasNext) {
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_age_pick, container, false);
        npAge = (NumberPicker) view.findViewById(R.id.npAgePick);
        npAge.setMinValue(MIN_AGE);
        npAge.setMaxValue(MAX_AGE);
        npAge.setValue(MIN_AGE);
        // Wrapping is off, so the wheel stops at 18 and 99 instead of rolling from one end to the
        // other.
        npAge.setWrapSelectorWheel(false);
        View previous = view.findViewById(R.id.ivAgePickPrevious);
        // INVISIBLE rather than GONE keeps the arrow's space, so the row does not shift when the
        // arrow is hidden.
        previous.setVisibility(hasPrevious ? View.VISIBLE : View.INVISIBLE);
        previous.setOnClickListener(this);
        TextView done = (TextView) view.findViewById(R.id.tvAgePickDone);
        done.setText(hasNext ? R.string.account_continue : R.string.complete_profile_done);
        done.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // "previous" leaves the age as it was; "done" (or "next") reports the picked one
        if (v.getId() == R.id.tvAgePickDone && mListener != null) {
            // The callback always gets MIN_AGE as oldVal and false for showOldVal; for example, a
            // wheel on 30 reports (18, 30, false).
            mListener.onDataPicked(MIN_AGE, npAge.getValue(), false);
        }
    }
}
