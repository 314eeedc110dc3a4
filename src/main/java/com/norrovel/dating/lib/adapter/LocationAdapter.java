/*
 * Serves a list of views as ViewPager pages, each view being its own page key. The list is the
 * caller's object, not a copy, so changes to it show after notifyDataSetChanged. getItemPosition
 * then reports each view's new index, or POSITION_NONE for a removed view.
 */
package com.norrovel.dating.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of the location dialog (country, state, city or zip code lists), one view each. */
public class LocationAdapter extends PagerAdapter {
    private final List<View> views;

    public LocationAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it leaves any container still holding it before
        // being added; otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Falls back to the list's view at that position when no object is given.
        container.removeView(object != null ? (View) object : views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
