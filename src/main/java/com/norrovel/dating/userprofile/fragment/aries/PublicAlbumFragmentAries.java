/*
 * Album variant for the Aries layout: it fills the base album's picture list from the profile bean
 * and uses its own fragment and page layouts. It also watches horizontal swipes on the pager to
 * decide whether the parent may intercept touches. The base viewCreated drives initParams, so the
 * list is assigned here before any page is built.
 */
package com.norrovel.dating.userprofile.fragment.aries;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;

import org.greenrobot.eventbus.EventBus;

public class PublicAlbumFragmentAries extends AlbumBaseFragment {


	public PublicAlbumFragmentAries() {
	}

	public static PublicAlbumFragmentAries getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
		PublicAlbumFragmentAries mPublicAlbumFragmentAries = new PublicAlbumFragmentAries();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_profile", userProfileBean);
		bundle.putSerializable("user_profile_item", userProfileItemBean);
		mPublicAlbumFragmentAries.setArguments(bundle);
		return mPublicAlbumFragmentAries;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_public_aries, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Runs the base setup first, then repeats the base class's check for a picture count of
		// "0".
		super.viewCreated(view,savedInstanceState);
		boolean isNoPhoto = false;
		if (!TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0")) {
			isNoPhoto = true;
		}
		if (isNoPhoto) {
			EventBus.getDefault().post(new NoPhotoEvent(true));
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getAlbumItemView() {
		return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
	}

	@Override
	protected void initParams() {
		// This must come before super.initParams(), whose loop reads listPictures. A null list
		// from the bean counts as zero pictures.
		listPictures = userProfileBean.getPictures();
		super.initParams();
		int length = listPictures == null ? 0 : listPictures.size();
		if (length <= 0) {
			rlAlbumContent.setVisibility(View.GONE);
			flEmpty.setVisibility(View.VISIBLE);
		}

		// Compares the x positions of the down and up events. A move of 10px or more to the right,
		// for example from 100 to 150, stops the parent from intercepting; a leftward one allows
		// it again. Returning false leaves the pager's own swipe handling intact.
		vpAlbum.setOnTouchListener(new View.OnTouchListener() {
			float lastX = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						// moves shorter than 10px count as a tap and are left alone
						if (!(Math.abs(lastX - event.getX()) < 10)) {
							if (lastX < event.getX()) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
							} else if (lastX > event.getX()) {
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

}
