package com.norrovel.dating.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.event.ImportFbPhotosSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.main.callback.OnInitUserProfileListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Onboarding step for the profile photo. The host activity must implement
 * OnInitUserProfileListener. After an upload succeeds, the host is told to move on after
 * GOTO_NEXT_PAGE_TIMEOUT.
 */
public class UploadPhotoFragment extends BaseFragment {

    @BindViewById
    private SimpleDraweeView ivUploadPhoto;

    @BindViewById
    private TextView tvUploadPhotoTips;

    @BindViewById
    private ImageView ivUploadPhotoTips;


    @BindViewById
    private TextView tvSkip;

    private int defaultIcon;

    private OnInitUserProfileListener mOnInitUserProfileListener;

    private SharedPreferences pre;

    private static final int MSG_UPLOADED_PHOTO = 1;

    /**
     * Delay in milliseconds before the host is told to advance: 3000 ms is 3 s after the last
     * upload event.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    // A delayed message can still arrive after onDetach has cleared the listener,
                    // so a null listener is skipped.
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_upload_photo, container, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 宽
                LinearLayout.LayoutParams.MATCH_PARENT); // 高
        contentView.setLayoutParams(lp);

        return contentView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        // The gender placeholder is applied only when the user has a gender. Otherwise the view
        // keeps the hierarchy from its layout.
        if (getUser() != null && !TextUtils.isEmpty(getUser().getGender())) {
            MustacheManager mustacheManager = MustacheManager.getInstance();
            if (mustacheManager.getGender().isMale(getUser().getGender())) {
                defaultIcon = R.drawable.complete_profile_man;
            } else if (mustacheManager.getGender().isFemale(getUser().getGender())) {
                defaultIcon = R.drawable.complete_profile_women;
            } else if (mustacheManager.getGender().isCouple(getUser().getGender())) {
                defaultIcon = R.drawable.complete_profile_couple;
            }

            // Reuse the view's own hierarchy if it has one. The same icon serves as placeholder
            // and failure image, so a failed load still shows the gender picture.
            GenericDraweeHierarchy hierarchy = ivUploadPhoto.getHierarchy();
            if (hierarchy == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
                hierarchy = builder.setFadeDuration(300)
                        .setPlaceholderImage(mResources.getDrawable(defaultIcon))
                        .setFailureImage(mResources.getDrawable(defaultIcon))
                        .build();
            } else {
                hierarchy.setFadeDuration(300);
                hierarchy.setPlaceholderImage(mResources.getDrawable(defaultIcon));
                hierarchy.setFailureImage(mResources.getDrawable(defaultIcon));
            }
            ivUploadPhoto.setHierarchy(hierarchy);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fail at attach time so later code can call the listener without checking its type.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a pending MSG_UPLOADED_PHOTO does not call into a host that is gone.
        mOnInitUserProfileListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }


    @OnClickEvent(ids = {"ivUploadPhoto", "btnUploadPhoto", "tvSkip"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Avatar and button open the same picker; only the logged analytics event differs.
        if (id == R.id.ivUploadPhoto || id == R.id.btnUploadPhoto) {
            if (id == R.id.ivUploadPhoto) {
                AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
            }
            if (id == R.id.btnUploadPhoto) {
                AnalyticsHelper.logEvent("Button_Upload a photo_RS4");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            // onPhotoUploaded compares this same source string against the event's
            // uploadPhotoFrom.
            bundle.putString("UploadPhotoFrom", "uploadPhoto");
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
        } else if (id == R.id.tvSkip) {
            if (mOnInitUserProfileListener != null) {
                AnalyticsHelper.logEvent("Button_Skip_RS4");
                pre = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                // The skip flag is keyed per user, e.g. "<usr_id>_isSkipped", so another account
                // on the same device is not marked as skipped.
                pre.edit().putBoolean(getUser().getUsr_id() + "_isSkipped", true).commit();
                mOnInitUserProfileListener.onSkipClickListener(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportFbPhotosSuccessEvent(ImportFbPhotosSuccessEvent importFbPhotosSuccessEvent) {

    }

    /**
     * Both this method and onPhotoUploaded subscribe to PhotoUploadSuccessEvent, so both run for
     * every post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent uploadSuccessEvent) {
        tvUploadPhotoTips.setText(R.string.successful_please_wait_for_approval);
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setImageResource(R.drawable.complete_profile_upload_photo_successful);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        // Drop any pending message first. Repeated success events then restart the 3-second
        // countdown, and the host is told only once.
        mHandler.removeMessages(MSG_UPLOADED_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (photoUploadSuccessEvent != null && (photoUploadSuccessEvent.picturesBean != null
                || photoUploadSuccessEvent.code == 2 || !TextUtils.isEmpty(photoUploadSuccessEvent.uploadPhotoFrom)
                || "uploadPhoto".equals(photoUploadSuccessEvent.uploadPhotoFrom))) {
            tvUploadPhotoTips.setText(R.string.successful_please_wait_for_approval);
            tvSkip.setVisibility(View.GONE);
            ivUploadPhotoTips.setImageResource(R.drawable.complete_profile_upload_photo_successful);
            // The thumbnail is loaded from the event only when it carries a picture, with the
            // gender icon as fallback.
            if (photoUploadSuccessEvent.picturesBean != null) {
                PhotoLoader.setCropPictureSmall(ivUploadPhoto, photoUploadSuccessEvent.picturesBean.getPicture().getPicture(), getResources().getDrawable(defaultIcon));
            }
            mHandler.removeMessages(MSG_UPLOADED_PHOTO);
            mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
        }
    }
}
