/*
 * Backs a single-choice list of key/label entries. Each row shows its label and shows a check
 * image only when the entry's key equals the stored value. Tapping a row stores that key, passes
 * the entry to the optional ChooseItem listener and redraws the list. setValue writes the stored
 * key to the shared filter in CacheUtils as a location, clearing the country, state and city
 * fields.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.utils.CacheUtils;

import java.util.List;
import java.util.Map;

public class SelectItemAdapter extends BaseAdapter {

    private Context mContext;
    private ChooseItem chooseItem;
    /**
     * Key of the marked entry; while null or empty, no row is marked.
     */
    private String value = null;
    private List<Map.Entry<String, String>> dataList;

    public SelectItemAdapter(Context mContext, List<Map.Entry<String, String>> list, ChooseItem chooseItem, String value) {
        this.mContext = mContext;
        this.dataList = list;
        this.chooseItem = chooseItem;
        this.value = value;
    }

    public interface ChooseItem {
        void chooseItem(Map.Entry<String, String> data);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still index it directly.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Rows are inflated once and then reused, and the holder kept in the tag skips repeated
        // view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_choose_item_view, null);

            holder = new ViewHolder();

            holder.mItemText = (TextView) convertView.findViewById(R.id.multiple_choose_item_text);
            holder.mSelectImg = (ImageView) convertView.findViewById(R.id.multiple_choose_item_selected_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map.Entry<String, String> mData = dataList.get(position);

        holder.mItemText.setText(mData.getValue());
        // An empty key never matches, so an entry with an empty key is never marked.
        if (!TextUtils.isEmpty(mData.getKey()) && mData.getKey().equals(value)) {
            holder.mSelectImg.setVisibility(View.VISIBLE);
            holder.mSelectImg.setSelected(true);
        } else {
            // Hiding is needed because a reused row may still show an earlier mark.
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }
        // The listener is rebound on every call so a reused row reports its current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectItem(mData);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
    }

    public void setSelectItem(Map.Entry<String, String> data) {
        value = data.getKey();
        if(chooseItem != null) {
            chooseItem.chooseItem(data);
        }
        // Redrawing moves the mark from the old row to the new one.
        notifyDataSetChanged();
    }

    public void setListBean(List<Map.Entry<String, String>> listBean) {
        dataList = listBean;
        notifyDataSetChanged();
    }
    public void setValue() {
        if(TextUtils.isEmpty(value)) {
            // Falls back to the last entry, so with three entries and no value, index 2's key is
            // used; the list must be non-empty here.
            value = dataList.get(dataList.size() - 1).getKey();
        }
        CacheUtils.getInstance().getFilterBean().setCountry(null);
        CacheUtils.getInstance().getFilterBean().setCountryItem(null);
        CacheUtils.getInstance().getFilterBean().setState(null);
        CacheUtils.getInstance().getFilterBean().setStateItem(null);
        CacheUtils.getInstance().getFilterBean().setCityItem(null);
        CacheUtils.getInstance().getFilterBean().setLocationType(2);
        CacheUtils.getInstance().getFilterBean().setLocation(value);
        // Only the first matching entry supplies the label and is passed to the listener; with no
        // match, neither happens.
        for(Map.Entry<String, String> entry : dataList) {
            if(value.equals(entry.getKey())) {
                CacheUtils.getInstance().getFilterBean().setLocationItem(entry.getValue());
                if (chooseItem != null) {
                    chooseItem.chooseItem(entry);
                }
                break;
            }
        }
        CacheUtils.getInstance().getFilterBean().setRadius(value);
    }
}
