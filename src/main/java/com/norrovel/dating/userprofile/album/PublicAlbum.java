/*
 * Shows a profile owner's public photos and a photo request button. createView sets up the button,
 * which is shown disabled when CacheUtils already records a request for this owner. Otherwise a
 * click records the request, disables the button, clears the lists and calls requestPage. When the
 * profile's picture count is "0", it posts a NoPhotoEvent, switches to the empty panel and, when
 * one is given, shows why the photos are hidden. initParams loads the public pictures and falls
 * back to the empty panel when there are none.
 */
package com.norrovel.dating.userprofile.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;

import org.greenrobot.eventbus.EventBus;

public class PublicAlbum extends BaseAlbum {

    /**
     * Indexed by the hidden-reason code minus one, so codes 1 to 4 map in order, e.g. "2" gives
     * Visible_to_favorites_only; a code of 0 shows no reason.
     */
    private int[] photo_hidden_reasons = new int[]{R.string.Visible_to_gold_members_only, R.string.Visible_to_favorites_only, R.string.Visible_to_selected_gender, R.string.Upload_a_photo_to_view_this};

    public PublicAlbum(Context context) {
        mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_user_profile_public_taurus, null, false);
    }

    @Override
    public void createView(ViewGroup view) {
        super.createView(view);
        if (requestPhoto != null) {
            // The requested flag lives in CacheUtils per owner id, so the sent state survives
            // recreating the view.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPhoto.setText("Request sent");
                requestPhoto.setEnabled(false);
            } else {
                requestPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getUser_2().getComplete_profile_info().getPictures();

                        CacheUtils.getInstance().putIsRequested(userProfileItemBean.getUsr_id());
                        requestPhoto.setEnabled(false);
                        requestPhoto.setText("Request sent");

                        // The shown pictures are discarded before requestPage loads them again.
                        listView.clear();
                        if (listPictures != null) {
                            listPictures.clear();
                        }
                        requestPage(userProfileItemBean.getUsr_id());

                    }
                });
            }
        }
        // Only an explicit "0" count means no pictures; an empty or null count is treated as
        // having some.
        boolean noPicture = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0");
        if (noPicture) {
            EventBus.getDefault().post(new NoPhotoEvent(true));
            rlAlbumContent.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userProfileBean.getPrivacy().getPhoto_hidden_reason())) {
                int photoHiddenReason = Integer.parseInt(userProfileBean.getPrivacy().getPhoto_hidden_reason());
                // A non-zero reason replaces the button text and makes the button non-clickable.
                if (photoHiddenReason != 0) {
                    requestPhoto.setText(mContext.getResources().getString(photo_hidden_reasons[photoHiddenReason - 1]));
                    requestPhoto.setClickable(false);
                }
            }
        }
        requestPhoto.setVisibility(View.VISIBLE);
        setAlbumDrawable(R.drawable.camera);
    }


    @Override
    protected void initParams() {
        listPictures = userProfileBean.getPictures();
        super.initParams();
        // A null list counts as zero pictures, so it also shows the empty panel.
        int size = listPictures == null ? 0 : listPictures.size();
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
