/*
 * Supplies a ViewPager with ready-made page views from a caller's list, adding each view to the
 * pager when it is shown and removing it when it is dropped. Pages whose
 * layoutRequestAlbumContainer carries the tag Boolean.TRUE get no tap handling. Every other page,
 * on a tap, either runs onTap or opens GalleryDialogFragmentAries at its own position and passes
 * mOnDismissListener on to it.
 */
package com.norrovel.dating.userprofile.adapter.aries;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.userprofile.dialog.GalleryDialogFragmentAries;

import java.util.List;

/**
 * The pages of a member's album: public, luxury and private photos, and the request-access / upgrade pages
 * (their layoutRequestAlbumContainer is tagged true). A tap on a photo opens the gallery at that photo.
 */
public class UserProfileAlbumWithPrivateViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private FragmentManager fragmentManager;
    private UserProfileBean userProfileBean;
    private Runnable onTap;
    /**
     * Read at tap time, not when the page is built, so it may be set after the adapter is
     * attached.
     */
    public GalleryDialogFragmentAries.OnDismissListener mOnDismissListener;

    /**
     * @param onTap run on a tap on a photo in place of the gallery, if given
     */
    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context, List<View> viewList, FragmentManager fragmentManager,
                                                       UserProfileBean userProfileBean, @Nullable Runnable onTap) {
        this.viewList = viewList;
        this.fragmentManager = fragmentManager;
        this.userProfileBean = userProfileBean;
        this.onTap = onTap;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object that instantiateItem returns is the view itself, so identity is the
        // whole test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewList and is added again when the pager comes
        // back to that position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = viewList.get(position);
        View requestContainer = view.findViewById(R.id.layoutRequestAlbumContainer);
        // A page without the container, or with any tag other than TRUE (null included), counts as
        // a photo.
        if (requestContainer == null || !Boolean.TRUE.equals(requestContainer.getTag())) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTap != null) {
                        onTap.run();
                        return;
                    }
                    // The index is the page's position in viewList, so any request pages that come
                    // before it are counted too.
                    GalleryDialogFragmentAries dialog = GalleryDialogFragmentAries.newInstance(position, userProfileBean);
                    dialog.mOnDismissListener = mOnDismissListener;
                    dialog.show(fragmentManager, "GalleryDialogFragment");
                }
            });
        }
        container.addView(view);
        return view;
    }
}
