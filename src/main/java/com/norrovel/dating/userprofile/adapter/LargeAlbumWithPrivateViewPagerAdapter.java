/*
 * Pages through a profile's pictures at full size, with optional extra pages. The constructor
 * takes the public, private and luxury album sizes and the combined picture list from
 * UserAlbumManager once, so later album changes are not reflected. getCount chooses the layout:
 * one extra private page after the public and luxury pages when private photos exist and access is
 * not approved, or one extra upgrade page when the current user is not golden and there are no
 * private photos, or else one page per picture. instantiateItem repeats these rules and depends on
 * needUpgradeView, which only getCount sets, so the count must be queried before pages are built.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.norrovel.dating.userprofile.model.UserAlbumManager;

import java.util.List;

public class LargeAlbumWithPrivateViewPagerAdapter extends PagerAdapter {

    private Context context;
    private UserProfileBean userProfileBean;
    private boolean isApproved;
    private Runnable runnable;
    /**
     * The same two view objects are added whenever their page is built, and a view can have only
     * one parent, so each must be removed by destroyItem before it is added again.
     */
    private View mPrivateView, mUpgradeView;
    /**
     * Only getCount ever sets this, and it is never set back to false here.
     */
    private boolean needUpgradeView;
    private int publicPhotoNum = 0, privatePhotoNum = 0, luxuryShowNum = 0;
    private UserAlbumManager userAlbumManager;
    private List<PictureBean> listPictures;

    /**
     * @param context
     * @param userProfileBean
     * @param privateView     私人相册需要显示的view
     * @param upgradeView     普通用户浏览黄金用户相册需要显示的view
     * @param runnable
     */
    public LargeAlbumWithPrivateViewPagerAdapter(Context context, UserProfileBean userProfileBean, boolean isApproved, View privateView, View upgradeView,
                                                 @Nullable Runnable runnable) {
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        this.mPrivateView = privateView;
        this.mUpgradeView = upgradeView;
        this.isApproved = isApproved;
        userAlbumManager = UserAlbumManager.getInstance(this.context);
        publicPhotoNum = userAlbumManager.getPublicAlbum(userProfileBean).size();
        privatePhotoNum = userAlbumManager.getPrivateAlbum(userProfileBean).size();
        luxuryShowNum = userAlbumManager.getLuxuryAlbum(userProfileBean).size();
        // The combined list depends on isApproved, and instantiateItem indexes it directly for
        // each ordinary page.
        listPictures = userAlbumManager.getUserAllPictureList(userProfileBean, isApproved);
    }

    @Override
    public int getCount() {
        int count;
        if (privatePhotoNum > 0 && !isApproved) {
            // With 4 public, 2 luxury and 3 private photos while not approved, there are 4+2+1 = 7
            // pages, and page 6 is the private view.
            count = publicPhotoNum + luxuryShowNum + 1;
        } else {
            UserBean userBean = App.getUser_2();
            // privatePhotoNum is 0 on this branch, so with 4 public and 1 luxury photos the count
            // is 6 and page 5 holds the upgrade view.
            if (userProfileBean != null && !userBean.isGolden() && privatePhotoNum == 0) {
                needUpgradeView = true;
                count = publicPhotoNum + luxuryShowNum + privatePhotoNum + 1;
            } else {
                // A null list gives zero pages.
                count = listPictures != null ? listPictures.size() : 0;
            }
        }
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem returned, which is what the identity
        // check in isViewFromObject relies on.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Any position from publicPhotoNum + luxuryShowNum onwards gets the private view; with 4
        // and 2 that is position 6.
        if (privatePhotoNum > 0 && !isApproved && position >= (publicPhotoNum + luxuryShowNum)) {
            view = mPrivateView;
            container.addView(view);
        } else if (position >= listPictures.size() && needUpgradeView) {
            view = mUpgradeView;
            container.addView(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
            ZoomableDraweeView photo = (ZoomableDraweeView) view.findViewById(R.id.photo);
            if (photo != null) {
                String url = listPictures.get(position).getPicture();
                PhotoLoader.setOriginPicture(photo, url, null);
                view.setTag(url);
                if (runnable != null) {
                    // When a callback is given, a single tap on the photo runs it; returning false
                    // leaves the gesture unconsumed.
                    photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            runnable.run();
                            return false;
                        }
                    });
                }
                container.addView(view);
            }
        }
        return view;
    }
}
