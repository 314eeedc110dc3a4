/*
 * Shows a user's album as a swipeable pager of photo pages, or an empty frame when the profile
 * reports zero pictures. viewCreated reads the two profile beans from the arguments, binds views
 * and clears the shared lists. It then either posts NoPhotoEvent(true) or calls initParams.
 * initParams builds one page per entry of listPictures, keeping listView and listPictures
 * index-aligned, hands both to the pager adapter and posts NoPhotoEvent(false). Pages whose
 * picture is not cached load in two stages, thumbnail then full picture, and a tap retries a
 * failed stage.
 */
package com.norrovel.dating.userprofile.fragment.albumbase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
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
import com.norrovel.dating.userprofile.fragment.LuxuryAlbumFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Subclasses supply pictures by filling listPictures before calling super.initParams(), and may
 * change the page layout by overriding getAlbumItemView().
 */
public class AlbumBaseFragment extends BaseFragment {

	protected RelativeLayout rlAlbumContent;
	protected ViewPager vpAlbum;
	protected TextView tvIndex;
	protected UserProfileBean userProfileBean;
	protected UserProfileItemBean userProfileItemBean;
	protected FrameLayout flEmpty;
	protected Button requestPhoto;
	/**
	 * Holds one page view per picture, in the same order as listPictures, so pager position i
	 * shows listPictures.get(i). viewCreated clears it because initParams only appends.
	 */
	protected List<View> listView = new ArrayList<>();
	/**
	 * Holds the last selected pager position, counted from 0; PageChangeListener updates it.
	 */
	private int index = 0;
	/**
	 * This class leaves the list empty after viewCreated clears it, so a subclass must assign it
	 * before initParams runs or the empty frame is shown.
	 */
	protected List<PictureBean> listPictures = new ArrayList<>();
	private UserProfileAlbumViewPagerAdapter mUserProfileAlbumViewPagerAdapter;

	public AlbumBaseFragment() {
	}


	/**
	 * The beans go into the arguments Bundle under "user_profile" and "user_profile_item", the
	 * keys viewCreated reads back. Arguments are kept when Android re-creates the fragment.
	 */
	public static AlbumBaseFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
		AlbumBaseFragment mPublicAlbumBaseFragment = new AlbumBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_profile", userProfileBean);
		bundle.putSerializable("user_profile_item", userProfileItemBean);
		mPublicAlbumBaseFragment.setArguments(bundle);
		return mPublicAlbumBaseFragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_public, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
		userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
		// If either bean is missing, no view is bound and nothing is shown.
		if (userProfileBean != null && userProfileItemBean != null) {
			initUI();
			listView.clear();
			listPictures.clear();
			boolean isNoPhoto = false;
			// Only a picture count of exactly "0" takes the no-photo path; a null, empty or any
			// other count falls through to initParams.
			if (!TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0")) {
				isNoPhoto = true;
			}
			// A LuxuryAlbumFragment never takes the no-photo path, whatever the count.
			if (this instanceof LuxuryAlbumFragment) {
				isNoPhoto = false;
			}

			if (isNoPhoto) {
				EventBus.getDefault().post(new NoPhotoEvent(true));
				rlAlbumContent.setVisibility(View.GONE);
				flEmpty.setVisibility(View.VISIBLE);
			} else {
				// isAdded() guards the getChildFragmentManager() and getResources() calls further
				// down, which need the fragment attached.
				if (isAdded()) {
					initParams();
				}
			}
		}
	}

	protected void initUI() {
		rlAlbumContent = (RelativeLayout) bindViewById(R.id.rlAlbumContent);
		vpAlbum = (ViewPager) bindViewById(R.id.vpAlbum);
		tvIndex = (TextView) bindViewById(R.id.tvIndex);
		flEmpty = (FrameLayout) bindViewById(R.id.flEmpty);
		requestPhoto = (Button) bindViewById(R.id.bt_request_photo);
	}

	protected void requestPage(String user_id) {
		RestClient.sendPhotoRequest(user_id).enqueue(new CustomCallBack<BaseBean>() {

			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean response) {
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				super.onFailure(call, t);
			}

			@Override
			public void onError(BaseBean errorBean) {
			}
		});
	}


	protected void initParams() {
		// Returns without building pages when no host activity is set, since the adapter is built
		// with it.
		if (mActivity == null) {
			return;
		}
		int length = listPictures == null ? 0 : listPictures.size();
		if (length > 0) {
			rlAlbumContent.setVisibility(View.VISIBLE);
			flEmpty.setVisibility(View.GONE);
			for (int i = 0; i < length; i++) {
				View view = getAlbumItemView();
				final ProgressCombineView mProgressCombineView = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView);
				final ImageView mImageViewAlbumIcon = (ImageView) view.findViewById(R.id.ivAlbumIcon);
				final ImageView mImageViewAlbumDetails = (ImageView) view.findViewById(R.id.ivAlbumDetails);
				// If BitmapUtils already has the full picture cached for this view, it is shown at
				// once and the thumbnail stage is skipped.
				if (BitmapUtils.getInstance(App.getInstance()).isCache(listPictures.get(i).getPicture(), mImageViewAlbumDetails)) {
					BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumDetails, listPictures.get(i).getPicture());
					mImageViewAlbumIcon.setVisibility(View.GONE);
					mProgressCombineView.showContent();
				} else {
					requestPhotoIcon(mImageViewAlbumIcon, i, mProgressCombineView, mImageViewAlbumDetails);
				}
				// Each view is appended after its load starts, so the page at index i always
				// matches listPictures.get(i).
				listView.add(view);
			}
			mUserProfileAlbumViewPagerAdapter = new UserProfileAlbumViewPagerAdapter(mActivity, listView, listPictures, getChildFragmentManager(), userProfileItemBean.getUsr_id());
			// When the gallery dialog opened from a page is dismissed, the pager jumps without
			// animation to the index the dialog reports.
			mUserProfileAlbumViewPagerAdapter.mOnDismissListener = new GalleryDialogFragment.OnDismissListener() {
				@Override
				public void onDismiss(int index) {
					vpAlbum.setCurrentItem(index, false);
				}
			};
			vpAlbum.setAdapter(mUserProfileAlbumViewPagerAdapter);
			vpAlbum.setPageMargin(0);
			vpAlbum.addOnPageChangeListener(new PageChangeListener());
			// A single picture hides the counter; otherwise it starts at "1/N", for example "1/3"
			// for three pictures.
			if (listView.size() > 0) {
				if (listPictures.size() == 1) {
					tvIndex.setVisibility(View.GONE);
				} else {
					tvIndex.setText("1/" + listPictures.size());
				}
			}
			mUserProfileAlbumViewPagerAdapter.notifyDataSetChanged();
			// Tells listeners the album has photos; this is the counterpart of NoPhotoEvent(true)
			// in viewCreated.
			EventBus.getDefault().post(new NoPhotoEvent(false));
		} else {
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call inflates a fresh, unattached page. An override must keep the ids
	 * mProgressCombineView, ivAlbumIcon and ivAlbumDetails, which initParams looks up.
	 */
	public View getAlbumItemView() {
		return LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_album, null);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {


		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pager positions count from 0 and the counter from 1: position 2 of 5 pictures shows
			// "3/5".
			index = position;
			tvIndex.setText((index + 1) + "/" + listPictures.size());
		}

	}

	/**
	 * This is the first loading stage. A non-empty icon URL is loaded into the thumbnail view,
	 * with a gray drawable while loading and on failure, and its completion starts the
	 * full-picture load. An empty icon hides the thumbnail and goes straight to
	 * requestPhotoDetail.
	 */
	private void requestPhotoIcon(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView, final ImageView mImageViewAlbumDetails) {
		if (!TextUtils.isEmpty(listPictures.get(i).getIcon())) {
			BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
			bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
			bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));
			BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumIcon, listPictures.get(i).getIcon(), bitmapDisplayConfig, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
					super.onLoading(container, uri, config, total, current);
					// Progress callbacks put the page in its loading state until
					// requestPhotoDetail shows the content.
					combineView.showLoading();
				}

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					mImageViewAlbumIcon.setVisibility(View.VISIBLE);
					// The thumbnail becomes the icon view's background, and then the full picture
					// is requested for the details view.
					mImageViewAlbumIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
					requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					// On failure the details view becomes the retry target: a tap restarts this
					// icon stage for the same index.
					mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestPhotoIcon(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
						}
					});
				}
			});
		} else {
			mImageViewAlbumIcon.setVisibility(View.GONE);
			requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
		}
	}

	/**
	 * This is the second loading stage: it loads the full picture into the details view and, on
	 * success, hides the thumbnail and switches the page from loading to content.
	 */
	private void requestPhotoDetail(final View mImageViewAlbumIcon, final int i, final ProgressCombineView combineView, final ImageView mImageViewAlbumDetails) {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		// Gray drawables are added only when getIcon() is null; an empty-string icon reaches here
		// without them.
		if (listPictures.get(i).getIcon() == null) {
			bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.image_gray));
			bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.image_gray));
		}

		BitmapUtils.getInstance(App.getInstance()).display(mImageViewAlbumDetails, listPictures.get(i).getPicture(), bitmapDisplayConfig, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				mImageViewAlbumDetails.setImageBitmap(bitmap);
				mImageViewAlbumIcon.setVisibility(View.GONE);
				combineView.showContent();
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// A tap retries only the full-picture stage, because the thumbnail has already
				// loaded or was skipped.
				mImageViewAlbumDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPhotoDetail(mImageViewAlbumIcon, i, combineView, mImageViewAlbumDetails);
					}
				});
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void setAlbumDrawable(int drawableRes) {
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first. The drawable goes left of the counter. tvIndex must already be
		// bound, so call this after initUI.
		Drawable drawable = getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvIndex.setCompoundDrawables(drawable, null, null, null);
	}
}
