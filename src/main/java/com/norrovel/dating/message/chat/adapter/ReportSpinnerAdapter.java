/*
 * Renders a spinner list of strings of the form "key_content", showing the content in each row and
 * the key as a header above the first row of each key group. getView splits each item and stores
 * its key in sectionStr. It then asks getPositionForSection for the first row with that key, and
 * only that row shows the header. Text colour is picked from the key and the content.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.R;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {
	private List<String> sortTypeList;
	private Context mContext;
	/**
	 * Key of the row most recently bound by getView; getPositionForSection searches for this
	 * value, so getView sets it before calling that method.
	 */
	private String sectionStr = "";

	public ReportSpinnerAdapter(Context mContext,List<String> sortTypeList) {
		this.mContext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String item = getItem(position);

		// Each item needs at least one underscore, or index 1 is out of range; only the segment
		// after the first underscore is shown, so "A_b_c" shows "b".
		String key = item.split("_")[0];
		String content = item.split("_")[1];

		//change header
		if (!key.equals("No Category")) {
			sectionStr = key.equals(sectionStr) ? sectionStr : key;
			int section = getSectionForPosition(position);
			// Example: for items A_x, A_y, B_z, position 1 finds the first A row at 0, so its
			// header is hidden, while position 2 finds the first B row at 2 and shows "B".
			if (position == getPositionForSection(section)) {
				holder.tvHead.setVisibility(View.VISIBLE);
				holder.tvHead.setText(key);
			} else {
				holder.tvHead.setVisibility(View.GONE);
			}
		} else {
			holder.tvHead.setVisibility(View.GONE);
		}

		//change item color
		if (key.equals("Adjust filter")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
		} else {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
		}

		// These checks run in order, so a "Cancel" content colour overrides the Other colour,
		// which overrides the two key-based colours.
		if (key.equals("Other")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
		}

		if (content.equalsIgnoreCase("Cancel")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_cancel));
		}

		holder.tvContent.setText(content);
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		int position;
		// Scans from the top using sectionStr and not the section argument; returns -1 when no
		// item's key matches.
		for (position = 0; position < getCount(); position++) {
			String sortStr = getItem(position).split("_")[0];
			if (sortStr.equals(sectionStr)) {
				break;
			}
		}
		if (position == getCount()) {
			return -1;
		} else {
			return position;
		}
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
		TextView tvHead;
		TextView tvContent;

		public ViewHolder(View view) {
			tvHead = (TextView) view.findViewById(R.id.tvHead);
			tvContent = (TextView) view.findViewById(R.id.tvContent);
			view.setTag(this);
		}
	}
}
