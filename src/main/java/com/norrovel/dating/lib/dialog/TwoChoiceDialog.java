/*
 * Confirmation DialogFragment with a title, a description and two actions. A Builder holds the
 * texts and the listener; build calls newInstance, which stores the four texts in the arguments
 * Bundle, and then attaches the listener directly. onAttach copies the texts back out of the
 * Bundle. onCreateDialog puts each non-empty text into the layout and routes the two taps to
 * OnTwoChoiceClickListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class TwoChoiceDialog extends DialogFragment {
    /**
     * Not stored in the arguments; it lives only on this instance and is set through the setter or
     * by build.
     */
    private OnTwoChoiceClickListener mOnTwoChoiceClickListener;
    private String mTitle;
    private String mDes;
    private String mFirstBtnText;
    private String mSecondBtnText;

    /**
     * Bundle keys shared by newInstance and onAttach; changing a key on only one side loses that
     * text.
     */
    private static String keyTitle = "twoTitle";
    private static String keyDes = "twoDes";
    private static String keyFirstBtnText = "firstBtnText";
    private static String keySecondBtnText = "secondBtnText";
    private Dialog mDialog;

    private TextView textViewTitleDialogTwoChoice;
    private TextView textViewDesDialogTwoChoice;
    private Button btnFirstOfTwoChoice;
    private TextView textViewBtnSecondOfTwoChoice;

    /**
     * Reads the texts through the builder's getters. The listener is not copied here, so a caller
     * that uses newInstance directly has to set the listener itself.
     */
    public static TwoChoiceDialog newInstance(Builder builder) {
        TwoChoiceDialog twoChoiceDialog = new TwoChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString(keyTitle, builder.getTitle());
        bundle.putString(keyDes, builder.getDes());
        bundle.putString(keyFirstBtnText, builder.getFirstBtnText());
        bundle.putString(keySecondBtnText, builder.getSecodnBtnText());
        twoChoiceDialog.setArguments(bundle);
        return twoChoiceDialog;
    }

    public void setOnTwoChoiceClickListener(OnTwoChoiceClickListener onTwoChoiceClickListener) {
        mOnTwoChoiceClickListener = onTwoChoiceClickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read here, before onCreateDialog uses the four fields. With no
        // arguments all four stay null and the layout's texts remain.
        Bundle bundle = getArguments();
        if (null != bundle){
            mTitle = bundle.getString(keyTitle);
            mDes = bundle.getString(keyDes);
            mFirstBtnText = bundle.getString(keyFirstBtnText);
            mSecondBtnText = bundle.getString(keySecondBtnText);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog. Neither button dismisses it, so the listener has to
        // do that.
        mDialog = new Dialog(getActivity(), R.style.spinner_dialog);
        mDialog.setContentView(R.layout.dialog_two_choice);
        mDialog.setCanceledOnTouchOutside(true);
        textViewTitleDialogTwoChoice = (TextView) mDialog.findViewById(R.id.textViewTitleDialogTwoChoice);
        textViewDesDialogTwoChoice = (TextView) mDialog.findViewById(R.id.textViewDesDialogTwoChoice);
        btnFirstOfTwoChoice = (Button) mDialog.findViewById(R.id.btnFirstOfTwoChoice);
        textViewBtnSecondOfTwoChoice = (TextView) mDialog.findViewById(R.id.textViewBtnSecondOfTwoChoice);
        // A null or empty string leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mTitle)){
            textViewTitleDialogTwoChoice.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mDes)){
            textViewDesDialogTwoChoice.setText(mDes);
        }
        if (!TextUtils.isEmpty(mFirstBtnText)){
            btnFirstOfTwoChoice.setText(mFirstBtnText);
        }

        if (!TextUtils.isEmpty(mSecondBtnText)){
            textViewBtnSecondOfTwoChoice.setText(mSecondBtnText);
        }
        btnFirstOfTwoChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTwoChoiceClickListener != null){
                    mOnTwoChoiceClickListener.firstClick();
                }
            }
        });

        textViewBtnSecondOfTwoChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTwoChoiceClickListener != null){
                    mOnTwoChoiceClickListener.secondClick();
                }
            }
        });
        return mDialog;
    }

    /**
     * firstClick comes from the Button, secondClick from the TextView used as the second action.
     */
    public interface OnTwoChoiceClickListener {
        void firstClick();
        void secondClick();
    }

    /**
     * The constructor takes the title and description; the button texts and the listener are
     * optional.
     */
    public static class Builder {
        private String mTitle;
        private String mDes;
        private String firstBtnText;
        private String secondBtnText;
        private OnTwoChoiceClickListener mTwoChoiceClickListener;

        public Builder(String title, String des) {
            mTitle = title;
            mDes = des;
        }

        /**
         * Same effect as setTwoChoiceClickListener; both set the same field.
         */
        public Builder twoClickListener(OnTwoChoiceClickListener twoChoiceClickListener) {
            mTwoChoiceClickListener = twoChoiceClickListener;
            return this;
        }

        public String getTitle() {
            return mTitle;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public String getDes() {
            return mDes;
        }

        public Builder setDes(String mDes) {
            this.mDes = mDes;
            return this;
        }

        public String getFirstBtnText() {
            return firstBtnText;
        }

        public Builder setFirstBtnText(String firstBtnText) {
            this.firstBtnText = firstBtnText;
            return this;
        }

        public String getSecodnBtnText() {
            return secondBtnText;
        }

        public Builder setSecondBtnText(String secodnBtnText) {
            this.secondBtnText = secodnBtnText;
            return this;
        }

        public OnTwoChoiceClickListener getTwoChoiceClickListener() {
            return mTwoChoiceClickListener;
        }

        public Builder setTwoChoiceClickListener(OnTwoChoiceClickListener twoChoiceClickListener) {
            mTwoChoiceClickListener = twoChoiceClickListener;
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller has to show it.
         */
        public TwoChoiceDialog build() {
            TwoChoiceDialog dialog = newInstance(this);
            dialog.setOnTwoChoiceClickListener(mTwoChoiceClickListener);
            return dialog;
        }

    }

}
