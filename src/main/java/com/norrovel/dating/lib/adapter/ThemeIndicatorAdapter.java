/*
 * Supplies a tab indicator and its view pager with one tab label and one fragment per SubTabBean,
 * using title for the tab view and pageFragment for the page. A null list gives zero tabs.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    protected List<SubTabBean> subTabList;
    protected LayoutInflater layoutInflater;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> subTabList) {
        super(fragmentManager);
        this.subTabList = subTabList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subTabList == null ? 0 : subTabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // A tab view handed back is reused, and only its title text is reset.
            convertView = layoutInflater.inflate(R.layout.item_sub_tab, container, false);
        }

        TextView textView = (TextView) ViewUtils.findViewById(convertView, R.id.tvSubTab);
        textView.setText(subTabList.get(position).title);

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns the fragment instance stored in the bean rather than creating a new one.
        return subTabList == null ? null : subTabList.get(position).pageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning -1, the value of PagerAdapter.POSITION_NONE, marks every page as changed, so
        // notifyDataSetChanged makes the pager drop all pages and request them again.
        return -1;
    }
}
