/*
 * Feeds a list of report reasons given as "sort_text" strings. Each row shows the second
 * underscore-separated part, and a separate cancel layout is used when that part is "Cancel".
 * Every call inflates a new row and holder without reusing convertView. The first row and the last
 * normal row get 10 dp of padding at their outer edge. The section methods match rows by sort
 * prefix against sectionStr.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;

    private List<String> sortTypeList;

    private static final int CANCEL_ITEM = 2;
    private static final int NORMAL_ITEM = 1;

    private String sectionStr = "";

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }

    public ReportSpinnerAdapter(Context context, List<String> sortTypeList) {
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
            convertView = View.inflate(mContext, R.layout.item_normal_report_spinner, null);
            // Each setPadding call replaces all four sides, so in a single-item list the later
            // call leaves only the bottom padding.
            if (position == 0)
                convertView.setPadding(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
            if (position == sortTypeList.size() - 1)
                convertView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 10));
            boolean b = false;
            // Scans the whole list for a Cancel item on every normal row, so the work per row
            // grows with the list length.
            for (String s : sortTypeList
                    ) {
                if (s.split("_")[1].equals("Cancel")) {
                    b = true;
                    break;
                }
            }
            // with a trailing cancel item, the last normal item is the one before it
            if (b) {
                // With items A, B and Cancel, B at index 1 = 3 - 2 gets the bottom padding, while
                // A at index 0 keeps only its top padding.
                if (position == sortTypeList.size() - 2)
                    convertView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 10));
            }

            ViewHolder viewHolder = new ViewHolder(convertView);
            // The header text is hidden on both row types, so only the content text shows.
            viewHolder.tvHead.setVisibility(View.GONE);
            viewHolder.tvContent.setText(content);
            return convertView;
        } else {
            convertView = View.inflate(mContext, R.layout.item_cancel_report_spinner, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.tvHead.setVisibility(View.GONE);
            viewHolder.tvContent.setText(content);
            // The cancel row's text gets the bottom action-sheet background.
            viewHolder.tvContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.actionsheet_bottom_android));
            return convertView;
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose sort prefix equals sectionStr, which stays empty, or -1 if
        // none does.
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
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
