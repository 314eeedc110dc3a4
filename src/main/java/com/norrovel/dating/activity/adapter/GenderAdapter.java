/*
 * Feeds a multiple-choice list of gender options: each row shows an entry's value as its label and
 * is checked when the entry's key is in the shared selected set. Rows come from the platform's
 * simple multiple-choice layout and are reused through convertView. The check mark is worked out
 * again from the set on every getView, so a caller changes the set and then notifies the adapter
 * to update the marks.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The genders of the moments filter: each row is checked when its key is in the selected set.
 */
public class GenderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map.Entry<String, String>> dataList;
    private Set<String> selectDataSet;

    public GenderAdapter(Context context, List<Map.Entry<String, String>> dataList, Set<String> selectDataSet) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.selectDataSet = selectDataSet;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView tvGender = (CheckedTextView) convertView;
        Map.Entry<String, String> entry = getItem(position);
        tvGender.setText(entry.getValue());
        tvGender.setChecked(selectDataSet.contains(entry.getKey()));
        return convertView;
    }
}
