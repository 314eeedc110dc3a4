/*
 * Builds picture lists from a user profile bean: its public pictures, the extra-pictures entry
 * stored under key "9", and its private pictures. Each getter copies the pictures into a new
 * ArrayList, so adding to or removing from the result leaves the bean's own lists unchanged. The
 * combined getters join the three groups in public, luxury, private order, and one of them adds
 * private pictures only when the caller passes approval. A null profile or a missing list gives an
 * empty list, never null.
 */
package com.norrovel.dating.userprofile.model;

import android.content.Context;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserAlbumManager {

    /**
     * Used only to read the boolean resource that switches luxury pictures on or off in
     * getLuxuryAlbum.
     */
    private Context mContext;


    /**
     * Returns a new manager on every call rather than a shared one.
     */
    public static UserAlbumManager getInstance(Context mContext) {
        return new UserAlbumManager(mContext);
    }

    public UserAlbumManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * get all images list of the user, include public, luxury and private (private only when approved)
     *
     * @return List
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean mProfileBean, boolean isApprove) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (mProfileBean != null) {
            pictureBeanList.addAll(getPublicAlbum(mProfileBean));
            pictureBeanList.addAll(getLuxuryAlbum(mProfileBean));
            List<PictureBean> _list = getPrivateAlbum(mProfileBean);
            // Private pictures are added only when isApprove is true, so the result holds just
            // public and luxury pictures otherwise.
            if (_list.size() > 0 && isApprove) {
                pictureBeanList.addAll(_list);
            }
            return pictureBeanList;
        } else {
            return pictureBeanList;
        }
    }

    /**
     * get all images list of the user, include public, luxury and private
     *
     * @return List
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean mProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (mProfileBean != null) {
            pictureBeanList.addAll(getPublicAlbum(mProfileBean));
            pictureBeanList.addAll(getLuxuryAlbum(mProfileBean));
            // Unlike the overload with isApprove, private pictures are appended with no check.
            pictureBeanList.addAll(getPrivateAlbum(mProfileBean));
            return pictureBeanList;
        } else {
            return pictureBeanList;
        }
    }

    /**
     * get public images of the user
     *
     * @return List
     */
    public List<PictureBean> getPublicAlbum(UserProfileBean mProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        // The size check changes nothing in the result, since an empty source list also gives an
        // empty copy.
        if (mProfileBean != null && mProfileBean.getPictures() != null && mProfileBean.getPictures().size() > 0) {
            pictureBeanList.addAll(mProfileBean.getPictures());
            return pictureBeanList;
        } else {
            return pictureBeanList;
        }
    }

    /**
     * get luxury images of the user
     *
     * @return List
     */
    public List<PictureBean> getLuxuryAlbum(UserProfileBean mProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (mProfileBean != null) {
            int luxuryPhotoNum = 0;
            // Two things must hold: the resource flag must be on and the "9" entry must exist. For
            // example, with the flag off the count stays 0 and the result is empty even when the
            // bean holds luxury pictures.
            if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show)
                    && mProfileBean.getExtra_pictures() != null && mProfileBean.getExtra_pictures().get("9") != null) {
                // The entry is read as a LinkedList only to get its size; a count of 0 skips the
                // copy below.
                luxuryPhotoNum = ((LinkedList) mProfileBean.getExtra_pictures().get("9")).size();
            }
            if (luxuryPhotoNum > 0) {
                List<PictureBean> pictureList = (List) mProfileBean.getExtra_pictures().get("9");
                if (pictureList != null && pictureList.size() > 0) {
                    pictureBeanList.addAll(pictureList);
                }
            }
            return pictureBeanList;
        } else {
            return pictureBeanList;
        }
    }

    /**
     * get private images of the user
     *
     * @return List
     */
    public List<PictureBean> getPrivateAlbum(UserProfileBean mProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (mProfileBean != null && mProfileBean.getPrivate_pictures() != null && mProfileBean.getPrivate_pictures().size() > 0) {
            pictureBeanList.addAll(mProfileBean.getPrivate_pictures());
            return pictureBeanList;
        } else {
            return pictureBeanList;
        }
    }
}
