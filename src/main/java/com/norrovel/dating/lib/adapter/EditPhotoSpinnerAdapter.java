/*
 * List adapter for a spinner whose entries are strings of the form section_name, showing the name
 * in each row and a section header above the first row of each section. getView records the
 * current row's section in the shared field sectionStr, and getPositionForSection then finds the
 * first entry with that prefix. The header is visible only when that first index equals the row
 * being drawn.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoSpinnerAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private List<String> sortTypeList;
    /**
     * Section prefix of the row most recently drawn by getView; getPositionForSection reads this
     * instead of its argument.
     */
    private String sectionStr="";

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

    private Context mContext;

    public EditPhotoSpinnerAdapter(Context context , List<String> sortTypeList) {
        this.mContext = context;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();
        String item = getItem(position);
        // Each item needs text after an underscore: "Room_" or "Room" splits to one element, and
        // index 1 then throws.
        String sortStr = item.split("_")[0];
        String sortName = item.split("_")[1];
        if (!sortStr.equals("No Category")) {
            if (sortStr.equals(sectionStr)) {
            } else {
                sectionStr = sortStr;
            }

            int section = getSectionForPosition(position);
            // With items A_x, A_y, B_z: row 0 finds the first A at 0 and shows header A, row 1
            // also finds 0 and hides it, row 2 finds the first B at 2 and shows header B.
            if (position == getPositionForSection(section)) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(sortStr);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }

        holder.tvContent.setText(sortName);

        return convertView;
    }

    static class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }

    /*
     * 获取分区的第一个位置
     *
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {

        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }

        return -1;
    }

    /*
     * 获取分区所在的位置
     *
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int pos) {
        // Returns the position unchanged; getView passes it on, but getPositionForSection ignores
        // it.
        return  pos;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void resetList(List list) {
        // A null list becomes an empty one, so getCount keeps working.
        sortTypeList = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }
}
