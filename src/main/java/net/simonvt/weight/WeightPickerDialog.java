/*
 * A themed dialog that hosts a WeightPicker with a back button and a done button. Done closes the
 * dialog and then reports the chosen range to the listener as shown weights, which are the picker
 * indices doubled. Back closes it without reporting.
 */
package net.simonvt.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

public class WeightPickerDialog extends Dialog {

    /**
     * Gets shown weights rather than indices, low first and then high.
     */
    public interface onWeightSetListener {
        public void onWeightSet(WeightPicker view, int lowweight, int highweight);
    }

    private onWeightSetListener mOnWeightSetListener;
    public WeightPicker mWeigthPicker;
    public ImageView btnBack;
    Button mBtnDone;

    public void setOnWeightSetListener(onWeightSetListener listener) {
        mOnWeightSetListener = listener;
    }

    public WeightPickerDialog(Context context) {
        this(context, R.style.Theme_dialog);
    }

    public WeightPickerDialog(Context context, int theme) {
        super(context, theme);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, and then set as the whole dialog content.
        View view = inflater.inflate(R.layout.weight_picker_dialog, null);
        setContentView(view);
        mWeigthPicker = (WeightPicker) view.findViewById(R.id.datePicker);
        btnBack = (ImageView) view.findViewById(R.id.dialog_btn_back);
        mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so any cancel listener fires
                // first. For example, min index 30 and max index 45 are reported as 60 and 90.
                cancel();
                if (mOnWeightSetListener != null) {
                    mOnWeightSetListener.onWeightSet(mWeigthPicker, mWeigthPicker.getMinWeight() * 2, mWeigthPicker.getMaxWeight() * 2);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only dismisses, so the set listener is not called.
                dismiss();
            }
        });
    }
}
