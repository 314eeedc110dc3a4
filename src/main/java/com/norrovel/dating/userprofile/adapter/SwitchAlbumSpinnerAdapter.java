/*
 * Backs an album-switch spinner whose items are strings split on "_". Each row shows the second
 * field and marks the row at selectedIndex as selected with a visible check image. As a
 * SectionIndexer, getPositionForSection ignores its argument and returns the first item whose
 * first field equals sectionStr, maps each position to itself, and exposes no section array.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.R;

import java.util.List;

public class SwitchAlbumSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private List<String> sortTypeList;
    private String sectionStr = "";
    private Context mContext;
    /**
     * The field is public and read only during getView, so a new value shows after
     * notifyDataSetChanged.
     */
    public int selectedIndex = 0;


    public SwitchAlbumSpinnerAdapter(Context context, List<String> sortTypeList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_switch_album_pop, null);
            // The holder's constructor stores itself as the view's tag, which the next line reads
            // back.
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String settingItem = getItem(position);
        // items have the form "sort_content"
        String[] splitString = settingItem.split("_");
        // Only the second field is shown: "a_b_c" displays "b", and an item without "_" throws
        // ArrayIndexOutOfBoundsException.
        String strContent = splitString[1];
        holder.tvContent.setText(strContent);
        if (position == selectedIndex) {
            holder.tvContent.setSelected(true);
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.tvContent.setSelected(false);
            // INVISIBLE keeps the check image's space so the row text stays aligned with the
            // selected row.
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 由Category名来获取在该ListView中的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // The first match wins; -1 means no item has that sort key.
        for (int i = 0; i < getCount(); i++) {
            String item = getItem(i);
            String[] splitString = item.split("_");
            String strSort = splitString[0];
            if (strSort.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        return pos;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class ViewHolder {

        TextView tvContent;
        ImageView ivSelected;

        public ViewHolder(View view) {
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
            view.setTag(this);
        }
    }
}
