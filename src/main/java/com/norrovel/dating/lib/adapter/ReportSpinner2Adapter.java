/*
 * Builds an action-sheet style list of report reasons from "sort_text" strings, where the second
 * underscore-separated part is the label and the label "Cancel" marks a cancel row. Normal rows
 * inflate a layout with an icon looked up by name from the label, a top background for the first
 * row and a middle one for the rest. Cancel rows are plain centered text views with a bottom
 * background. The section methods match rows by their sort prefix against sectionStr.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.util.List;

public class ReportSpinner2Adapter extends BaseAdapter implements SectionIndexer {


    private Context mContext;

    private List<String> sortTypeList;

    private static final int CANCEL_ITEM = 2;
    private static final int NORMAL_ITEM = 1;
    private String sectionStr = "";

    public ReportSpinner2Adapter(Context context, List<String> sortTypeList) {
        this.mContext = context;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item needs at least one underscore; the part after it decides the row type.
        if (getItem(position).split("_")[1].equals("Cancel")) {
            return CANCEL_ITEM;
        }
        return NORMAL_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        String item = getItem(position);
        String sortStr = item.split("_")[0];
        String content = item.split("_")[1];
        if (itemViewType == NORMAL_ITEM) {
            ViewHolder holder;
            // A recycled view may be a cancel TextView that has no holder tag, so that case
            // inflates a fresh row instead of reading the tag.
            if (convertView == null || convertView instanceof TextView) {
                convertView = View.inflate(mContext, R.layout.item_dialog_report2, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(content);
            // icon drawable is named after the item text, e.g. "asd_fake_profile"
            content = content.replaceAll(" |/", "_");
            content = content.toLowerCase();
            // For example "Spam/Scam" becomes "spam_scam", so the drawable asd_spam_scam is
            // requested.
            holder.imageView.setImageResource(getResourceID(String.format("asd_%s", content)));
            // Only position 0 gets the top background; the cancel row supplies the bottom piece.
            if (position == 0) {
                holder.mView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.actionsheet_top_android));
            } else {
                holder.mView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.actionsheet_middle_android));
            }
        } else {
            // The cancel row is built fresh on every call, with its text fixed to "Cancel". Using
            // dp2px makes the 15 dp text and 16 dp padding scale with screen density.
            final TextView tv = new TextView(mContext);
            convertView = tv;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(15));
            tv.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            convertView.setPadding(0, dp2px(16), 0, dp2px(16));
            tv.setText("Cancel");
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.actionsheet_bottom_android);
        }
        return convertView;
    }


    /**
     * Looks up a drawable id in the app's own package by name; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getResourceID(String name) {
        Resources resources = mContext.getResources();
        return resources.getIdentifier(name, "drawable", mContext.getPackageName());
    }

    /**
     * Converts dp to pixels with the display density and truncates: 15 dp at density 2.0 gives 30
     * px.
     */
    private int dp2px(float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getPositionForSection(int section) {
        // Ignores section and returns the first row whose sort prefix equals sectionStr.
        // sectionStr stays empty here, so only an item starting with an underscore matches;
        // otherwise it returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Each position is treated as its own section.
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The holder is stored as the row's tag when it is created, which is how getView finds it on a
     * recycled row. lineView is made visible for every normal row.
     */
    static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public View lineView;
        public View mView;
        public Button button;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_report_icon);
            textView = (TextView) view.findViewById(R.id.item_report_textview);
            lineView = view.findViewById(R.id.item_report_line);
            lineView.setVisibility(View.VISIBLE);
            view.setTag(this);
            mView = view;
        }
    }


}
