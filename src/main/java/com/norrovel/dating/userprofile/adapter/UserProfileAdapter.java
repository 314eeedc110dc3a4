/*
 * Supplies the tabs of a member's profile pager. Each addTab call appends a name and a fragment to
 * two parallel lists, and getCount, getViewForTab and getFragmentForPage read them by position.
 * About comes from getAboutFragment, which a subclass can override, and Details from
 * UserProfileDetailsFragment. A third tab is added only when hasMoments is true, taken from
 * CorePageManager's "Activity" page.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.userprofile.fragment.UserProfileDetailsFragment;
import com.norrovel.dating.userprofile.fragment.UserProfileFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a member's profile: About, Details and, when the member has posted some, Moments.
 */
public class UserProfileAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Public, so it can be read from outside. It must stay the same length and order as mTabNames,
     * since both are read by the same position.
     */
    public List<Fragment> mTabContents = new ArrayList<>();
    private List<String> mTabNames = new ArrayList<>();
    private LayoutInflater inflater;

    public UserProfileAdapter(Context context, FragmentManager fragmentManager, UserProfileItemBean userProfileItemBean,
                              UserProfileBean userProfileBean, boolean hasMoments, boolean needBottomBlank) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        addTab(context.getString(R.string.profile_About), getAboutFragment(userProfileBean, userProfileItemBean));
        addTab(context.getString(R.string.profile_Details), new UserProfileDetailsFragment(userProfileBean, needBottomBlank, userProfileItemBean));
        if (hasMoments) {
            Bundle args = new Bundle();
            // These arguments name the member whose moments are shown and turn off the page's own
            // menu and title inside the tab.
            args.putString("activity_profile_id", userProfileItemBean.getUsr_id());
            args.putBoolean("activity_need_menu", false);
            args.putBoolean("activity_need_title", false);
            args.putInt("EXTRA_FROM_ME", 1);
            addTab(context.getString(R.string.profile_activity), CorePageManager.getInstance().getPage("Activity", args, false));
        }
    }

    protected Fragment getAboutFragment(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        return UserProfileFragment.getInstance(userProfileBean, userProfileItemBean);
    }

    private void addTab(String name, Fragment fragment) {
        mTabNames.add(name);
        mTabContents.add(fragment);
    }

    @Override
    public int getCount() {
        return mTabContents.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and only its text is set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sub_tab, container, false);
        }
        ((TextView) convertView.findViewById(R.id.tvSubTab)).setText(mTabNames.get(position));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return mTabContents.get(position);
    }
}
