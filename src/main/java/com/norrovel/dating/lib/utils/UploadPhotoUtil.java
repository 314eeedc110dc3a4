/*
 * Shows a picker for where a photo should come from and turns the user's choice into an integer
 * stored under "show_camera_intent" in the caller's Bundle before opening ImageSelectorActivity
 * through ActivityUtils with the value 131072. One entry point builds an ActionSheetDialog whose
 * entries depend on the "ImageSelectorCallFrom" value in the Bundle and on two boolean resources
 * for Facebook and Instagram. The other fills an UploadPhotoDialog whose fixed item positions map
 * to the same codes. Both methods write into the Bundle object they were given, so the caller's
 * Bundle is changed when an item is clicked. Both use the same source codes: library 0, camera 1,
 * Instagram 2, Facebook 3.
 */
package com.norrovel.dating.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.UploadPhotoDialog;

/**
 *   Functions:
 *   1.上传图片
 */

public class UploadPhotoUtil {
    /**
     * 普通头像，公共照片选择对话框
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {
        // The default 100 applies when the key is missing, and 100 selects the short menu with no
        // title. The values 1 and 2 only switch the tips text to the public-photo wording.
        final int ImageSelectorCallFrom = bundle.getInt("ImageSelectorCallFrom", 100);

        // These flags are only used outside the 100 case, where they decide whether the Facebook
        // and Instagram entries appear.
        final Boolean splash_has_face_book_button = context.getResources().getBoolean(R.bool.splash_has_face_book_button);
        final Boolean splash_has_instagram_button = context.getResources().getBoolean(R.bool.splash_has_instagram_button);
        boolean isPublicPhoto = false;
        if (ImageSelectorCallFrom == 1
                || ImageSelectorCallFrom == 2) {
            isPublicPhoto = true;
        }
        String selectPhotoTips = isPublicPhoto ? context.getString(R.string.public_photo_Select_photo_tips) : context.getString(R.string.Select_photo_tips);
        final String tips = selectPhotoTips;
        final String takePhoto = context.getString(R.string.take_a_photo);
        final String choiceFromLib = context.getString(R.string.choose_from_library);
        final String choiceFromFacebook = context.getString(R.string.choose_frome_facebook);
        final String choiceFromInstagram = context.getString(R.string.choose_frome_instagram);
        ActionSheetDialog mActionSheetPhotoSelectDialog = new ActionSheetDialog(context);
        mActionSheetPhotoSelectDialog.setCancelButtonTitle(context.getString(R.string.pub_cancel));
        final String ss[];
        // For the 100 case the menu has exactly two entries, library then camera. In every other
        // case the tips string comes first in the item array and matches no action when tapped.
        if (ImageSelectorCallFrom == 100) {
            mActionSheetPhotoSelectDialog.setNeedTitle(false);
            ss = new String[]{
                    choiceFromLib,
                    takePhoto,
            };
        } else {
            // The four combinations of the two flags give 3, 4, 4 or 5 entries. For example, with
            // both flags true the order is tips, Facebook, Instagram, library, camera.
            if (splash_has_face_book_button && (!splash_has_instagram_button)) {
                ss = new String[]{
                        tips,
                        choiceFromFacebook,
                        choiceFromLib,
                        takePhoto,
                };
            } else if (splash_has_instagram_button && (!splash_has_face_book_button)) {
                ss = new String[]{
                        tips,
                        choiceFromInstagram,
                        choiceFromLib,
                        takePhoto,
                };
            } else if (splash_has_instagram_button && splash_has_face_book_button) {
                ss = new String[]{
                        tips,
                        choiceFromFacebook,
                        choiceFromInstagram,
                        choiceFromLib,
                        takePhoto,
                };
            } else {
                ss = new String[]{
                        tips,
                        choiceFromLib,
                        takePhoto,
                };
            }
        }

        mActionSheetPhotoSelectDialog.addItems(ss);
        mActionSheetPhotoSelectDialog.setCancelableOnTouchMenuOutside(true);
        mActionSheetPhotoSelectDialog
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Repeated taps within the FastClickUtils.DIFF window are ignored. The
                        // check is keyed on the tapped position.
                        if (FastClickUtils.isFastDoubleClick(position, FastClickUtils.DIFF)) {
                            return;
                        }
                        // The choice is matched by label text rather than by index, because the
                        // index of each option shifts with the branch taken above. This relies on
                        // the dialog showing the items in the same order as ss.
                        String item_text = ss[position];

                        // If two of these resource strings ever held the same text, the first
                        // matching branch in this chain would win.
                        if (item_text.equals(choiceFromFacebook)) {
                            bundle.putInt("show_camera_intent",
                                    3);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle,
                                    131072);
                        } else if (item_text.equals(choiceFromInstagram)) {
                            bundle.putInt("show_camera_intent",
                                    2);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle,
                                    131072);

                        } else if (item_text.equals(choiceFromLib)) {
                            bundle.putInt("show_camera_intent",
                                    0);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle,
                                    131072);

                        } else if (item_text.equals(takePhoto)) {
                            bundle.putInt("show_camera_intent",
                                    1);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle,
                                    131072);

                        }
                    }

                });
        mActionSheetPhotoSelectDialog.showMenu();
    }

    /**
     * 活动照片选择对弹框
     */
    public static void showCenterUploadPhotoDialog(final Context context, final Bundle bundle,
                                                   final String desc, Boolean isCanSkip, Boolean isTieba) {
        // desc is shown in the dialog and is also reused in the click handler to decide whether to
        // log the analytics event.
        UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(context);
        uploadPhotoDialog.setTvDesc(desc);
        uploadPhotoDialog.setItemListener(new UploadPhotoDialog.OnItemListener() {
            @Override
            public void onItemClicked(Dialog dialog, int position) {

                // The event is logged on every click, for any position, but only when desc equals
                // the "upload a photo for more attention" resource string. An empty or null desc
                // never logs.
                boolean complete_profile_question = !TextUtils.isEmpty(desc) && desc.equals(context.getResources()
                        .getString(R.string.upload_a_photo_for_more_attention));
                if (complete_profile_question)
                    AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");

                // Positions 0 to 3 map to codes 0, 1, 3 and 2, so Facebook is position 2 but code
                // 3. Any other position only gets the analytics check and opens nothing.
                switch (position) {
                    case 0:
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(context,
                                ImageSelectorActivity.class, bundle,
                                131072);
                        break;
                    case 1:
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().switchActivity(context,
                                ImageSelectorActivity.class, bundle,
                                131072);
                        break;
                    case 2:
                        bundle.putInt("show_camera_intent",
                                3);
                        ActivityUtils.getInstance().switchActivity(context,
                                ImageSelectorActivity.class, bundle,
                                131072);
                        break;
                    case 3:
                        bundle.putInt("show_camera_intent",
                                2);
                        ActivityUtils.getInstance().switchActivity(context,
                                ImageSelectorActivity.class, bundle,
                                131072);
                        break;
                }
            }
        });
        uploadPhotoDialog.setCanSkip(isCanSkip);
        // The social sources are offered only when isTieba is true and the matching resource flag
        // is set. isTieba is a boxed Boolean, so passing null throws a NullPointerException during
        // unboxing.
        uploadPhotoDialog.setCanFromFacebook(
                isTieba && context.getResources().getBoolean(R.bool.splash_has_face_book_button));
        uploadPhotoDialog.setCanFromInstagram(
                isTieba && context.getResources().getBoolean(R.bool.splash_has_instagram_button));
        uploadPhotoDialog.show();
    }
}
