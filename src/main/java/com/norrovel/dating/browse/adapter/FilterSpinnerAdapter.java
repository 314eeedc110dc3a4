package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.R;

import java.util.List;

/**
 * The browse sort menu: items are "Section_Name"; a section title shows above the first item of each section.
 */
public class FilterSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> sortTypeList;

    public FilterSpinnerAdapter(Context context, List<String> sortTypeList) {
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
            convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
        }
        TextView tvHead = (TextView) convertView.findViewById(R.id.tvHead);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        String[] item = getItem(position).split("_");
        String section = item[0];
        if (position == 0 || !section.equals(getItem(position - 1).split("_")[0])) {
            tvHead.setVisibility(View.VISIBLE);
            tvHead.setText(section);
        } else {
            tvHead.setVisibility(View.GONE);
        }
        tvContent.setText(item.length > 1 ? item[1] : section);
        return convertView;
    }
}
