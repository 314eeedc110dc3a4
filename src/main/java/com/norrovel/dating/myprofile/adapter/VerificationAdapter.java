/*
 * Pages through a fixed array of drawable ids for a ViewPager, creating one centred ImageView for
 * each page when the pager asks and removing it when the pager lets it go.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The example pictures of a verification, one a page.
 */
public class VerificationAdapter extends PagerAdapter {

    private final int[] mPictures;
    private final Context mContext;

    public VerificationAdapter(int[] pictures, Context context) {
        mPictures = pictures;
        mContext = context;
    }

    @Override
    public int getCount() {
        // One page per drawable id in the array.
        return mPictures.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ImageView returned by instantiateItem is the pager's key, so the view and its key
        // are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh ImageView is made each time; destroyItem removes it again.
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(mPictures[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
