/*
 * Pager indicator adapter that wraps each sub-tab's text view in a hidden BadgeView and stores the
 * badges in a map keyed by tab position. Tab views themselves come from the parent
 * ThemeIndicatorAdapter; this class only adds and hides badges.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPagerAdapter extends ThemeIndicatorAdapter {

    private Map<Integer, BadgeView> badgeViewMap;


    public ConnectionPagerAdapter(Context ctx, FragmentManager fm, List<SubTabBean> subTabList) {
        super(ctx, fm, subTabList);

        badgeViewMap = new HashMap<>();

    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup parent) {
        View v = super.getViewForTab(position, convertView, parent);
        TextView textView = (TextView) ViewUtils.findViewById(v, R.id.tvSubTab);

        // A new badge is built while the map holds no more entries than there are sub-tabs; for
        // example, with 3 tabs the first call for position 0 sees size 0 <= 3 and creates one.
        // Putting at an existing position replaces its stored badge, and the else branch hides the
        // stored one instead.
        if(badgeViewMap.size() <= subTabList.size()) {
            BadgeView badgeView = new BadgeView(v.getContext(), textView);
            badgeView.setHeight(20);
            badgeView.setWidth(20);
            badgeView.setBadgeMargin(30);
            badgeView.hide();
            badgeViewMap.put(position, badgeView);
        }else{
            BadgeView badgeView = badgeViewMap.get(position);
            badgeView.hide();
        }



        return v;
    }


}
