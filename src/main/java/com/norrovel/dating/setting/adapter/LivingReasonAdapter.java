/*
 * Lists the reasons from the living_reasons array as single-choice rows and remembers the one
 * tapped, redrawing the list so only that row is checked and telling the listener which reason it
 * was.
 */
package com.norrovel.dating.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norrovel.dating.R;

/**
 * The reasons for leaving (one can be chosen) of SettingAccountDisable.
 */
public class LivingReasonAdapter extends BaseAdapter {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String option);
    }

    private final Context mContext;
    private final String[] mReasons;
    /**
     * -1 means nothing is chosen yet, so no row is checked.
     */
    private int mSelected = -1;
    private OnOptionSelectedListener mListener;

    public LivingReasonAdapter(Context context) {
        mContext = context;
        mReasons = context.getResources().getStringArray(R.array.living_reasons);
    }

    public void setListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mReasons.length;
    }

    @Override
    public String getItem(int position) {
        return mReasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; the platform single-choice layout's root is a
        // CheckedTextView, which the cast relies on.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(mReasons[position]);
        view.setChecked(position == mSelected);
        // A new listener is set on every bind so it captures this row's position even in a
        // recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the position and redrawing unchecks whichever row was checked before.
                mSelected = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onOptionSelected(position, mReasons[position]);
                }
            }
        });
        return view;
    }
}
