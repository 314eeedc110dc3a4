/*
 * Browse list without a search view whose adapter depends on a sort type chosen at creation.
 * newInstance stores the type both on the fragment through setLoad_TYPE and in the arguments
 * bundle, and onCreate reads the bundle copy back into sortByType. initBrowseRecyclerView reads
 * sortByType to choose between the nearby adapter and the Taurus adapter and lays the items out in
 * one vertical column.
 */
package com.norrovel.dating.browse.fragment.gemini;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.adapter.BrowserAdapterNearBy2;
import com.norrovel.dating.browse.adapter.taurus.BrowserAdapterTaurus;
import com.norrovel.dating.browse.fragment.browsebase.BrowseBaseNoSearchFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;

public class BrowseFragmentNoSearchGemini extends BrowseBaseNoSearchFragment {

    public static BrowseFragmentNoSearchGemini newInstance(int type) {
        BrowseFragmentNoSearchGemini fragment = new BrowseFragmentNoSearchGemini();
        fragment.setLoad_TYPE(type);
        Bundle bundle = new Bundle();
        // Arguments survive fragment recreation, so the type is kept when the system rebuilds this
        // fragment.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the bundle set by newInstance; a missing key reads as 0, which selects the
        // Taurus adapter.
        sortByType = getArguments().getInt("type");
    }

    @Override
    protected void initBrowseRecyclerView() {
        // sort type 4 shows the nearby list
        if (sortByType == 4) {
            // Any value other than 4, including 0, falls through to the Taurus adapter.
            mBrowseAdapter = new BrowserAdapterNearBy2(getActivity(),
                    mBrowseItemBeanList);
        } else {
            mBrowseAdapter = new BrowserAdapterTaurus(getActivity(),
                    mBrowseItemBeanList);
        }

        // Single vertical column, with the item spacing taken from the same browse_list_item_space
        // dimension used by the grid layouts.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mBrowseRecyclerView.setLayoutManager(mLayoutManager);

        int spacingInPixels = getResources()
                .getDimensionPixelSize(R.dimen.browse_list_item_space);
        mBrowseRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mBrowseRecyclerView.setAdapter(mBrowseAdapter);
    }

}
