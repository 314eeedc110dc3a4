/*
 * Shows a bottom-anchored dialog where the user picks a minimum and maximum age on an AgePicker.
 * The constructor inflates the layout, wires all four buttons to this class's onClick, and sizes
 * the window to the content's natural height, capped at half the screen. Forward buttons report
 * the chosen range through onAgeSetListner, and backward buttons notify OnPreviousClickListener.
 * setHasPrevious and setHasNext decide which button of each pair is visible, so the dialog can act
 * as one step in a sequence.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import net.simonvt.datepicker.AgePicker;

public class AgePickerDialog extends Dialog implements View.OnClickListener {

    public interface onAgeSetListner {
        void onAgeSet(AgePicker view, int minAge, int maxAge);
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    private onAgeSetListner mOnAgeSetListner;

    private OnPreviousClickListener mOnPreviousClickListener;

    public void setOnAgeSetListener(onAgeSetListner listner) {
        this.mOnAgeSetListner = listner;
    }

    TextView mSave;
    private TextView mTitle;
    private ViewGroup lnlContent;
    public AgePicker mAgePicker;
    public TextView btnBack;

    private ImageView ivPrevious, ivNext;

    public AgePickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.age_picker_dialog, null);

        setContentView(view);

        mAgePicker = view.findViewById(R.id.datePicker);
        btnBack = view.findViewById(R.id.ibBack);
        lnlContent = view.findViewById(R.id.lnlContent);
        mSave = view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);

        mTitle.setText(getContext().getString(R.string.label_age_range));

        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        int dialogWidth = ScreenUtils.getScreenWidth(getContext());
        int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;

        // Passing 0 for both specs means UNSPECIFIED, so the content reports its full natural
        // height. For example, on a 2000 px tall screen the cap is 1000; content measuring 1200 is
        // clipped to 1000, while content measuring 800 keeps 800.
        lnlContent.measure(0,0);
        int height = lnlContent.getMeasuredHeight();

        if (height >= dialogHeight) {
            height = dialogHeight;
        }
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(dialogWidth, height);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Next and Done share this branch, so both deliver the same min and max ages. cancel()
        // runs before the callback, which means the dialog is already closing when the listener
        // reacts.
        if (viewId == R.id.ivNext || viewId == R.id.ibDone) {
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
            }
        } else if (viewId == R.id.ivPrevious || viewId == R.id.ibBack) {
            dismiss();
            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }
    }

    public void setOnPreviousClickListener(OnPreviousClickListener mOnPreviousClickListener) {
        this.mOnPreviousClickListener = mOnPreviousClickListener;
    }

    /**
     * Exactly one backward button is visible, and both lead to the same onClick branch. The
     * argument is unboxed, so a null value throws.
     */
    public void setHasPrevious(Boolean hasPrevious){
        if (hasPrevious) {
            btnBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }else{
            btnBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    /**
     * Same swap as setHasPrevious, for the forward pair: the Next icon for a middle step, or the
     * Done text for the last one.
     */
    public void setHasNext(Boolean hasNext){
        if (hasNext) {
            mSave.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        }else{
            mSave.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }
}
