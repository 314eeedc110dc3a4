/*
 * Sets up a two-column staggered browse grid and a matching search grid on the shared browse base
 * fragment, and gates the options menu on one flag. The flag is written both by the user-visible
 * hint and by MenuValidEvent posts delivered to the EventBus subscriber, so whichever arrives last
 * decides whether onCreateOptionsMenu delegates to the base menu.
 */
package com.norrovel.dating.browse.fragment.aries;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.adapter.aries.BrowserAdapterAries;
import com.norrovel.dating.browse.fragment.browsebase.BrowseBaseFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.event.MenuValidEvent;

import org.greenrobot.eventbus.Subscribe;

public class BrowseFragmentAries extends BrowseBaseFragment {
    /**
     * Starts false; becomes true when the page turns visible to the user or an event carries index
     * 0.
     */
    private boolean menuValid;

    @Override
    protected void initBrowseRecyclerView() {
        // The normal list and the search list each get their own adapter over separate bean lists,
        // both with this fragment as the third argument.
        mBrowseAdapter = new BrowserAdapterAries(getActivity(),
                mBrowseItemBeanList, this);
        mBrowseSearchAdapter = new BrowserAdapterAries(getActivity(),
                mBrowseItemBeanSearchList, this);

        // A layout manager can be attached to only one RecyclerView, so two identical two-column
        // vertical managers are created.
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        StaggeredGridLayoutManager mLayoutManagerSearch =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mBrowseRecyclerView.setLayoutManager(mLayoutManager);
        mBrowseRecyclerViewSearch.setLayoutManager(mLayoutManagerSearch);

        int spacingInPixels = getResources()
                .getDimensionPixelSize(R.dimen.browse_list_item_space);
        mBrowseRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mBrowseRecyclerViewSearch.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        mBrowseRecyclerView.setAdapter(mBrowseAdapter);
        mBrowseRecyclerViewSearch.setAdapter(mBrowseSearchAdapter);
    }

    /**
     * Only builds the menu while this page is the active one.
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuValid) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Empty override, so the base class's menu preparation never runs for this page.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            menuValid = true;
        } else {
            menuValid = false;
        }
    }

    @Subscribe
    public void setMenuShow(MenuValidEvent menuValidEvent) {
        // Index 0 enables the menu and any other index disables it, overriding whatever the
        // visibility hint set.
        menuValid = menuValidEvent.index == 0 ? true : false;
    }

}
