/*
 * Shows a WeightPicker in a bottom-anchored dialog as wide as the screen and capped at half its
 * height. Done cancels the dialog and hands the listener the low and high choice converted to
 * pounds, while Back only dismisses. The listener is optional and set through
 * setOnWeightSetListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class WeightPickerDialog extends Dialog {

    public WeightPicker mWeigthPicker;
    public TextView btnBack;
    TextView mBtnDone;

    private ViewGroup lnlContent;

    /**
     * Uses the library's dialog theme by default.
     */
    public WeightPickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public WeightPickerDialog(Context context, int themeResId) {
        super(context, themeResId);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.weight_picker_dialog, null);
        setContentView(view);

        mWeigthPicker = (WeightPicker) view.findViewById(R.id.datePicker);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        mBtnDone = (TextView) view.findViewById(R.id.ibDone);

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rather than dismiss, so a cancel listener on the dialog also runs; the
                // picker values are still read afterwards from the same views.
                cancel();
                if (mOnWeightSetListener != null) {
                    // Wheel values are doubled to match the pound labels, so wheels at 75 and 90
                    // give 150 and 180; min comes before max here, the reverse of WeightPicker's
                    // own callbacks.
                    mOnWeightSetListener.onWeightSet(mWeigthPicker, mWeigthPicker.getMinWeight() * 2, mWeigthPicker.getMaxWeight() * 2);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss closes without the cancel callback and without reporting a value.
                dismiss();
            }
        });

        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);

        int dialogWidth = ScreenUtils.getScreenWidth(getContext());
        // Evaluates to half the screen height, the cap for the dialog.
        int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * (1 > 0 ? 1 : 1) / (1 > 0 ? 2 : 1); // Default

        lnlContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // width height(wrap_content) 才能得到真实wrap_content的值
        // For example, on a 1920-pixel-tall screen the cap is 960: content measuring 700 keeps
        // 700, and content measuring 1100 is cut to 960.
        int height = lnlContent.getMeasuredHeight();
        if (height >= dialogHeight) { // Max value
            height = dialogHeight;
        }

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(dialogWidth, height);
        setCanceledOnTouchOutside(true);
    }

    public void setOnWeightSetListener(onWeightSetListener listener) {
        mOnWeightSetListener = listener;
    }

    public interface onWeightSetListener {
        void onWeightSet(WeightPicker weightPicker, int minWeight, int maxWeight);
    }

    /**
     * Null until setOnWeightSetListener is called; until then Done reports nothing.
     */
    private onWeightSetListener mOnWeightSetListener;
}
