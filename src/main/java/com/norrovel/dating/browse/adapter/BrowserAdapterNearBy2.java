/*
 * Reuses the nearby member list but ties the footer to canFilter instead of hasBottom. The footer
 * becomes a row whose filter control starts FilterActivity.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * The nearby list that, once no more members come (canFilter), ends with a row leading to the filter.
 */
public class BrowserAdapterNearBy2 extends BrowserAdapterNearBy {
    private boolean canFilter;

    public BrowserAdapterNearBy2(Context context, List<UserProfileItemBean> listBean) {
        super(context, listBean);
    }

    /**
     * Like setHasBottom, this does not notify the adapter; the caller must refresh the list.
     */
    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    @Override
    protected boolean hasFooter() {
        // Because this overrides the hook, setHasBottom has no effect on this adapter.
        return canFilter;
    }

    @Override
    protected View createFooter(ViewGroup parent) {
        View footer = mLayoutInflater.inflate(R.layout.item_browse_near_by_more, parent, false);
        // A listener is set each time a footer view is created, since footer holders are never
        // bound.
        footer.findViewById(R.id.near_by_more_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FilterActivity.class));
            }
        });
        return footer;
    }
}
