/*
 * Pages through views prepared by the caller, one for each album photo. instantiateItem adds the
 * view for a position and attaches a click that opens GalleryDialogFragment at that same position
 * with the whole picture list and the member id. destroyItem removes the view again. The dismiss
 * listener is copied into each dialog when it opens.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;

import java.util.List;

/**
 * The photo pages of a member's album; a tap on a page opens the photos in the full screen gallery.
 */
public class UserProfileAlbumViewPagerAdapter extends PagerAdapter {

    private List<View> listView;
    private List<PictureBean> listPictures;
    private FragmentManager fragmentManager;
    private String userId;
    public GalleryDialogFragment.OnDismissListener mOnDismissListener;

    /**
     * The context is not kept; the lists are held as passed in.
     */
    public UserProfileAlbumViewPagerAdapter(Context context, List<View> listView, List<PictureBean> listPictures,
                                            FragmentManager fragmentManager, String userId) {
        this.listView = listView;
        this.listPictures = listPictures;
        this.fragmentManager = fragmentManager;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // The count comes from the views, and a tapped view's position is used as its start index
        // in listPictures.
        return listView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the views themselves, since instantiateItem returns the view as the page
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = listView.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryDialogFragment dialog = GalleryDialogFragment.newInstance(position, listPictures, userId);
                // The listener is read at tap time, so one set after the pages were built still
                // reaches the dialog.
                dialog.mOnDismissListener = mOnDismissListener;
                dialog.show(fragmentManager, "GalleryDialogFragment");
            }
        });
        container.addView(view);
        return view;
    }
}
