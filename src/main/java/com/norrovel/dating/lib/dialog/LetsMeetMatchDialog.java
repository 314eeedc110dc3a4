/*
 * Shows a full-screen "it's a match" dialog over the host activity, with both avatars, a match
 * banner and a blurred copy of the screen behind it. Construction wires the views and immediately
 * writes an IMUser record for the matched user through MessageDao. Each show() snapshots the
 * activity's decor view on the UI thread, blurs it in BlurAsyncTask and fades in the shadow layer.
 * The field bitmap is shared by the task, show() and dismiss(). The profile button opens the Chat
 * page for that user. Cancel closes the dialog and may offer a rate-us prompt. dismiss() releases
 * the bitmap and closes the DAO's realm.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.MessageUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class LetsMeetMatchDialog extends Dialog implements View.OnClickListener {

    private AlphaAnimation alphaAnimation;
    private ImageView blurImage;
    private ImageView blurAlpha;
    private LinearLayout showView;
    private TextView mTitle_tv;
    private SimpleDraweeView mMyHeader;
    private SimpleDraweeView mUserHeader;
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private Activity mActivity;
    /**
     * Built by saveMessageUser during construction; onClick converts it back into a profile bean
     * for the Chat page.
     */
    private com.norrovel.dating.lib.bean.message.IMUser messageUser;

    private Context mContext;
    private SimpleDraweeView view_letsmeet_itematch;
    /**
     * Holds the decor-view snapshot, then the blurred result; dismiss() recycles it, so it must
     * not be reused after closing.
     */
    private Bitmap bitmap;
    private UserProfileItemBean userProfileItemBean;
    MessageDao messageDao;
    private boolean isFromUserProfile;

    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);

    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * When isFromUserProfile is true, the cancel button reads "skip" and no rate-us prompt
     * follows.
     */
    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog);
        setContentView(R.layout.dialog_its_match);
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        mActivity = (Activity) context;
        messageDao = new MessageDao();
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    @Override
    public void show() {
        super.show();
        //resfresh blur background
        new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    private void initView() {
        //can be blur visible area
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        //blur shadow
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        showView = (LinearLayout) findViewById(R.id.ll_add_views);
        mTitle_tv = (TextView) findViewById(R.id.match_title_tv);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        view_letsmeet_itematch = (SimpleDraweeView) findViewById(R.id.view_letsmeet_itematch);
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        PhotoLoader.setMyAvatar(mMyHeader);
        view_letsmeet_itematch.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.letsmeet_itsmatch);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.skip));
        }
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Runs in the constructor, so the chat record exists even if the user never taps a button.
        saveMessageUser();
        // Fades the shadow from transparent to opaque over 500 ms and keeps the final alpha.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap2 = view.getDrawingCache();
        new BitmapDrawable(mContext.getResources(), bitmap2);
    }

    private class BlurAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, because the drawing cache must be read
            // from the view's thread. getDrawingCache can return null, in which case no blur is
            // shown.
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected Object doInBackground(Object[] params) {
            if (bitmap != null) {
                // Replaces the snapshot with a blurred copy, passing 25 and 0.2f through to
                // BitmapUtil.rsBlur.
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (bitmap != null) {
                blurImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_profile_btn) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageUserProfile", MessageUtils.iMUserToUserProfileItemBean(messageUser));
            bundle.putBoolean("messageRateUs", true);
            ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
            // cancel() dismisses the dialog, which runs the cleanup in dismiss().
            cancel();
        } else if (i == R.id.cancel) {
            cancel();
            // The rate-us prompt is only offered on cancel, and only when the dialog was not
            // opened from a user profile.
            if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
                RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
            }
        }
    }

    public void saveMessageUser() {
        // Pairs the current user's id with the matched user's id. Integer.valueOf throws
        // NumberFormatException if the profile id is not numeric.
        messageUser = new com.norrovel.dating.lib.bean.message.IMUser(App.getUser_2().getUsr_id(), Integer.valueOf(userProfileItemBean.getUsr_id()));
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setGender(userProfileItemBean.getGender() + "");
        // Reply is allowed (1) only when the current user is golden; otherwise 0.
        messageUser.setCan_reply(App.getUser_2().isGolden() ? 1 : 0);
        if (userProfileItemBean.getPicture() != null) {
            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        }
        // Maps the blocked flag to 1 or 0.
        messageUser.setBlock(Integer.parseInt((userProfileItemBean.isBlocked()) ? "1" : "0"));
        messageDao.insertOrUpdate(messageUser);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Clears the image first so the ImageView never draws a recycled bitmap.
            blurImage.setImageBitmap(null);
            bitmap.recycle();
        }
        // The DAO created in the constructor is closed here, so saveMessageUser must not be called
        // after dismiss.
        messageDao.closeRealm();
    }
}
