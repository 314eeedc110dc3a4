/*
 * Turns a member's album into a pager of photo pages inside a host view, with an index label such
 * as 2/5 and an empty frame when there is nothing to show. createView attaches rootView and looks
 * up the child views. It then either shows the empty frame, when the profile reports "0" pictures,
 * or calls initParams. initParams builds one page per entry of listPictures, loads each image in
 * the background and hands the pages to UserProfileAlbumViewPagerAdapter. NoPhotoEvent is posted
 * on the default EventBus with true for a "0" count and false once photos are shown. Subclasses
 * supply the page layout through getAlbumItemView.
 */
package com.norrovel.dating.userprofile.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.userprofile.adapter.UserProfileAlbumViewPagerAdapter;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * An album of the profile page shown as a plain view (not a fragment): the subclass inflates rootView,
 * the owner sets the beans and calls createView(parent).
 */
public abstract class BaseAlbum {

    /**
     * Must be set before createView; initParams also casts it to BaseActivity to get its
     * FragmentManager. Null after OnDestroy.
     */
    protected Context mContext;
    protected ViewGroup rootView;
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;

    protected RelativeLayout rlAlbumContent;
    public ViewPager vpAlbum;
    protected TextView tvIndex;
    protected FrameLayout flEmpty;
    protected Button requestPhoto;
    protected ImageView mAvatarImageViewPublicBg;
    protected boolean isHiddenPhoto;
    /**
     * listView holds one page per entry of listPictures, in the same order, so a page's position
     * is its picture's index.
     */
    protected List<View> listView = new ArrayList<>();
    protected List<PictureBean> listPictures = new ArrayList<>();

    public void createView(ViewGroup view) {
        view.addView(rootView);
        initUI();
        // Cleared so that calling createView again does not add the old pages twice.
        listView.clear();
        listPictures.clear();
        // Only the exact string "0" counts as no photos; a null or empty count goes on to
        // initParams.
        if (!TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0")) {
            EventBus.getDefault().post(new NoPhotoEvent(true));
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        } else {
            initParams();
        }
    }

    protected void initUI() {
        rlAlbumContent = (RelativeLayout) rootView.findViewById(R.id.rlAlbumContent);
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        flEmpty = (FrameLayout) rootView.findViewById(R.id.flEmpty);
        requestPhoto = (Button) rootView.findViewById(R.id.bt_request_photo);
        mAvatarImageViewPublicBg = (ImageView) rootView.findViewById(R.id.ivAvatarPublicBg);
    }

    // Shows listPictures in the pager; a tap on a photo opens it in the gallery.
    protected void initParams() {
        if (mContext == null) {
            return;
        }
        // No pictures gives the same empty frame as a "0" count, but posts no NoPhotoEvent.
        int length = listPictures == null ? 0 : listPictures.size();
        if (length == 0) {
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            return;
        }
        rlAlbumContent.setVisibility(View.VISIBLE);
        flEmpty.setVisibility(View.GONE);
        for (PictureBean picture : listPictures) {
            View view = getAlbumItemView();
            final ProgressCombineView combineView = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView);
            final ImageView ivIcon = (ImageView) view.findViewById(R.id.ivAlbumIcon);
            // Each page shows its spinner until its own image answers.
            combineView.showLoading();
            BitmapUtils.getInstance(mContext).display((ImageView) view.findViewById(R.id.ivAlbumDetails), picture.getPicture(),
                    new BitmapDisplayConfig(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                            // The placeholder icon is hidden only on success; a failed load leaves
                            // it in place and just stops the spinner.
                            ivIcon.setVisibility(View.GONE);
                            combineView.showContent();
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            combineView.showContent();
                        }
                    });
            listView.add(view);
        }
        UserProfileAlbumViewPagerAdapter adapter = new UserProfileAlbumViewPagerAdapter(mContext, listView, listPictures,
                ((BaseActivity) mContext).getSupportFragmentManager(), userProfileItemBean.getUsr_id());
        adapter.mOnDismissListener = new GalleryDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(int index) {
                // The gallery reports the photo it was closed on, and the pager jumps there
                // without animating.
                vpAlbum.setCurrentItem(index, false);
            }
        };
        vpAlbum.setAdapter(adapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 0 and the label counts from 1: with 4 photos, page 2 reads 3/4.
                tvIndex.setText((position + 1) + "/" + listPictures.size());
            }
        });
        // A single photo needs no index, so the label is hidden instead of reading 1/1.
        if (length == 1) {
            tvIndex.setVisibility(View.GONE);
        } else {
            tvIndex.setText("1/" + length);
        }
        EventBus.getDefault().post(new NoPhotoEvent(false));
    }

    // Asks the member to share photos (the request button of an empty album).
    protected void requestPage(String userId) {
        RestClient.sendPhotoRequest(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /**
     * Called once per picture; the returned view must contain mProgressCombineView, ivAlbumIcon
     * and ivAlbumDetails.
     */
    public abstract View getAlbumItemView();

    // The icon left of the index; -1 shows none.
    public void setAlbumDrawable(int drawableRes) {
        Drawable drawable = null;
        if (drawableRes != -1) {
            drawable = mContext.getResources().getDrawable(drawableRes);
            // setCompoundDrawables draws a drawable only if its bounds are already set, so it is
            // given its own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvIndex.setCompoundDrawables(drawable, null, null, null);
    }

    public void removeView() {
        // Does nothing when rootView was never attached or has already been removed.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    // The album is done: answers that come later leave the views alone (they check mContext).
    public void OnDestroy() {
        mContext = null;
    }
}
