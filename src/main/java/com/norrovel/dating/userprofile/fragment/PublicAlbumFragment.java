/*
 * Shows the viewed user's public photos, or an empty panel with a request-photo button when there
 * are none. viewCreated sets up the button from a CacheUtils flag kept for each viewed user. It
 * posts a NoPhotoEvent when the item bean reports zero pictures, and it replaces the button text
 * with the hidden reason when the privacy settings give one. initParams takes the public picture
 * list and shows the empty panel when that list is null or empty.
 */
package com.norrovel.dating.userprofile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;

import org.greenrobot.eventbus.EventBus;

public class PublicAlbumFragment extends AlbumBaseFragment {
    public static PublicAlbumFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        PublicAlbumFragment mPublicAlbumFragmentTaurus = new PublicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mPublicAlbumFragmentTaurus.setArguments(bundle);
        return mPublicAlbumFragmentTaurus;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        if (requestPhoto != null) {
            // The flag is kept for each viewed user id, so the sent state stays when the fragment
            // is created again.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPhoto.setText("Request sent");
                requestPhoto.setEnabled(false);
            } else {
                requestPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        App.getUser_2().getComplete_profile_info().getPictures();

                        // The flag is stored and the button disabled before the request is made,
                        // so repeated clicks send nothing more.
                        CacheUtils.getInstance().putIsRequested(userProfileItemBean.getUsr_id());
                        requestPhoto.setEnabled(false);
                        requestPhoto.setText("Request sent");

                        // Both lists are emptied before requestPage loads data for that user.
                        listView.clear();
                        listPictures.clear();
                        requestPage(userProfileItemBean.getUsr_id());
                    }
                });
            }
        }

        // True only when the count string is exactly "0"; null, empty or any other count means
        // photos may exist.
        boolean hasNophoto = TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) ? false : userProfileItemBean.getNumberofpictures().equals("0");

        if (hasNophoto) {
            EventBus.getDefault().post(new NoPhotoEvent(true));

            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(userProfileBean.getPrivacy().getPhoto_hidden_reason())) {
                // Reason 0 keeps the default text. Reasons 1 to 4 pick the array entry one lower;
                // for example, "2" gives Visible_to_favorites_only. After that the button no
                // longer takes clicks.
                int photo_hidden_reason = Integer.parseInt(userProfileBean.getPrivacy().getPhoto_hidden_reason());
                if(photo_hidden_reason != 0) {
                    requestPhoto.setText(getResources().getString(photo_hidden_reasons[photo_hidden_reason - 1]));
                    requestPhoto.setClickable(false);
                }
            }

        }
        // The button is shown in every case, whether or not the profile has photos.
        requestPhoto.setVisibility(View.VISIBLE);
        setAlbumDrawable(R.drawable.camera);
    }


    /**
     * Order matters: position n - 1 holds the text for hidden reason n.
     */
    private int[] photo_hidden_reasons = new int[]{R.string.Visible_to_gold_members_only,
                                                    R.string.Visible_to_favorites_only,
                                                    R.string.Visible_to_selected_gender,
                                                    R.string.Upload_a_photo_to_view_this};


    @Override
    protected void initParams() {
        listPictures = userProfileBean.getPictures();

        super.initParams();
        int size = 0;
        if (listPictures != null) {
            size = listPictures.size();
        }
        // A null list counts as size 0, so the empty panel is shown after the base setup.
        if (size <= 0) {
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }

}
