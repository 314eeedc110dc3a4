/*
 * Shows a row of verification badges (gold, photo and income) on a profile and, for the signed-in
 * user's own profile, turns taps on them into the next step of each verification flow.
 * Construction inflates the layout, binds the annotated fields and shows or hides the income row
 * from a boolean resource. showVerify stores the category and, for VERIFY_MY_PROFILE, restyles the
 * verified badges and sets two flags that onClick later reads. Until showVerify stores
 * VERIFY_MY_PROFILE, taps do nothing.
 */
package com.norrovel.dating.profile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.myprofile.activity.VerificationActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProfileVerifyView extends LinearLayout {

    /**
     * Filled by the MasonViewUtils injection in initView, matched by these id strings, so these
     * views are usable only after construction finishes.
     */
    @BindViewById(id = "ivVerifyGold")
    private ImageView ivVerifyGold;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;
    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;

    @BindViewById(id = "tvVerifyGoldTitle")
    private TextView tvVerifyGoldTitle;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView tvVerifyPhotoTitle;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;

    @BindViewById(id = "tvVerifyGoldActionWord")
    private TextView tvVerifyGoldActionWord;
    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView tvVerifyPhotoActionWord;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView tvVerifyMoneyActionWord;

    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;
    @BindViewById(id = "layoutVerifyGold")
    private LinearLayout layoutVerifyGold;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;

    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;

    /**
     * Context from the constructor, used for starting activities, showing dialogs and resolving
     * colors.
     */
    private Context mContext;

    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;
    /**
     * Last type passed to showVerify; it starts at 0, which matches neither constant, so onClick
     * ignores taps before showVerify runs.
     */
    private int VERIFY_CATEGORY = 0;
    /**
     * Set to true by showMyVerify when the status value is "1"; nothing in this class sets them
     * back to false.
     */
    private boolean MY_PROFILE_VERIFIED_PHOTO, MY_PROFILE_VERIFIED_MONEY;

    /**
     * Every constructor chains to this one, so each instance inflates and binds its layout exactly
     * once.
     */
    public ProfileVerifyView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Delegates to the one-argument constructor without reading attrs.
     */
    public ProfileVerifyView(Context context, @Nullable AttributeSet attrs) {
        this(context);
    }

    public ProfileVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    /**
     * Bound by the injection to the three row layouts; each branch below decides from user state
     * which flow, if any, to start.
     */
    @OnClickEvent(ids = {"layoutVerifyGold","layoutVerifyPhoto","layoutVerifyMoney"})
    private void onClick(View v){
        if (VERIFY_CATEGORY == VERIFY_MY_PROFILE){
            int id = v.getId();
            if (id == R.id.layoutVerifyGold) {
                // Opens the "Upgrade" page only when isGolden() is false and the app_has_gold
                // resource is true; in every other case the tap does nothing.
                if (!App.getUser_2().isGolden() && getResources().getBoolean(R.bool.app_has_gold)){
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                }
            } else if (id == R.id.layoutVerifyPhoto) {
                // With at least one picture the photo verification screen opens; with a null or
                // empty list the user is first asked to upload a photo, using the same bundle keys
                // as the income branch.
                if (!MY_PROFILE_VERIFIED_PHOTO) {
                    if (App.getInstance().getUser_2().getComplete_profile_info().getPictures() != null
                            && App.getInstance().getUser_2().getComplete_profile_info().getPictures().size() != 0) {
                        startPhotoVerification();
                    } else {
                        Bundle bundle =new Bundle();
                        bundle.putInt("ImageSelectorCallFrom", 2);
                        bundle.putBoolean("UploadPhotoWithoutDesc", true);
                        UploadPhotoUtil.showCenterUploadPhotoDialog(mContext,bundle,
                               mContext.getResources().getString(R.string.select_photo_face), true, true);
                    }
                }
            } else if (id == R.id.layoutVerifyMoney) {
                if (!MY_PROFILE_VERIFIED_MONEY) {
                    UserBean userBean = App.getUser_2();
                    // A null user or one that is not golden falls to the else branch, which logs
                    // the event and shows the upgrade dialog instead of starting verification.
                    if (userBean != null && userBean.isGolden()) {
                        if (userBean.getComplete_profile_info().getPictures() != null && userBean.getComplete_profile_info().getPictures().size() != 0) {
                            Intent intent = new Intent(mContext, VerificationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            // Sends tag 1 where startPhotoVerification sends 0, and passes the
                            // current photo flag along.
                            intent.putExtra("VerificationActivityTag", 1);
                            intent.putExtra("isVerifyPhoto", MY_PROFILE_VERIFIED_PHOTO);
                            mContext.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ImageSelectorCallFrom", 2);
                            bundle.putBoolean("UploadPhotoWithoutDesc", true);
                            UploadPhotoUtil.showCenterUploadPhotoDialog(mContext, bundle,
                                    mContext.getResources().getString(R.string.select_photo_face), true, true);
                        }
                    } else {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", getResources().getString(R.string.to_be_a_certified_millionaire)).show();
                    }
                }
            }
        }
    }

    /**
     * Source-only annotation that lets lint restrict showVerify's type argument to the two
     * constants.
     */
    @IntDef(value = {VERIFY_MY_PROFILE,VERIFY_USER_PROFILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions{}

    /**
     * if type is VERIFY_MY_PROFILE,verify can perform click,otherwise can not perform click.
     * @param type
     * @param userProfileBean
     */
    public void showVerify(@VerifyOptions int type,UserProfileBean userProfileBean){
        // Stored before the null check, so even a null bean changes how later taps are handled.
        VERIFY_CATEGORY = type;
        if (userProfileBean != null ){
            switch (type){
                case VERIFY_USER_PROFILE:

                    break;
                case VERIFY_MY_PROFILE:
                    showMyVerify(userProfileBean);
                    break;
            }
        }
    }

    /**
     * Verify View behind the divider view
     * @param show
     */
    public void showDivider(boolean show){
        // GONE removes the line's space from the layout, not just its drawing.
        if (show){
            lineProfileVerifyBottom.setVisibility(VISIBLE);
        }else {
            lineProfileVerifyBottom.setVisibility(GONE);
        }
    }

    /**
     *   if current login user is gold or gpay close,show gold verify state
     */
    public void showGoldState(){
        // When the user is golden, or the gold feature is off, the gold badge is shown as done;
        // otherwise the views keep their layout defaults, since no branch resets them.
        if (App.getUser_2().isGolden() || !this.getResources().getBoolean(R.bool.app_has_gold)){
            ivVerifyGold.setImageResource(R.drawable.verified_gold);
            tvVerifyGoldTitle.setText(R.string.recommended);
            tvVerifyGoldTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
            tvVerifyGoldActionWord.setVisibility(View.GONE);
        }
    }

    private void initView(){
        // Fills the parent in both directions, set before inflating the children.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // Inflating with this view as root attaches the layout's children here; the injection must
        // follow so the bound fields are not null.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.profile_verify,this);
        MasonViewUtils.getInstance(this.getContext()).inject(this,view);
        // The same resource also gates the income status check in showMyVerify, so a hidden row is
        // never restyled.
        if (this.getResources().getBoolean(R.bool.is_my_profile_verify_income)) {
            layoutVerifyMoney.setVisibility(View.VISIBLE);
        } else {
            layoutVerifyMoney.setVisibility(View.GONE);
        }
    }

    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean != null) {
            VerifyStatus vs = userProfileBean.getVerify_status();
            // A null VerifyStatus is treated as unverified for both income and photo.
            if (mContext.getResources().getBoolean(R.bool.is_my_profile_verify_income)) {
                if (vs != null && "1".equals(vs.getIncome_verify())) {
                    showVerifiedMoney();
                    MY_PROFILE_VERIFIED_MONEY = true;
                }
            }
            // For example, photo_verify "1" restyles the badge and sets the flag, so later photo
            // taps are ignored; "0" or null leaves both untouched.
            if (vs != null && "1".equals(vs.getPhoto_verify())) {
                showVerifiedPhoto();
                MY_PROFILE_VERIFIED_PHOTO = true;
            }
            // Runs whatever the verify status holds, because gold state comes from the current
            // user, not from the bean.
            showGoldState();
        }
    }

    private void startPhotoVerification(){
        // Opens the photo flow with tag 0; the caller only reaches this when the user has at least
        // one picture.
        Intent intent = new Intent(mContext, VerificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("VerificationActivityTag", 0);
        mContext.startActivity(intent);
    }

    /**
     * Changes the icon, colors and action word but keeps the title text, unlike showVerifiedMoney.
     */
    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);

        tvVerifyPhotoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));

        tvVerifyPhotoActionWord.setText(R.string.verified);
        tvVerifyPhotoActionWord.setTextColor(ContextCompat.getColor(mContext, R.color.theme_third_text_color));

    }

    /**
     * Besides the icon and action word, replaces the title with the certified string and recolors
     * tvVerifyTM to match.
     */
    private void showVerifiedMoney() {
        ivVerifyMoney.setImageResource(R.drawable.verified_money);
        tvVerifyMoneyTitle.setText(R.string.certified);
        tvVerifyMoneyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
        tvVerifyTM.setTextColor(ContextCompat.getColor(mContext, R.color.text_tm));

        tvVerifyMoneyActionWord.setText(R.string.verified);
        tvVerifyMoneyActionWord.setTextColor(ContextCompat.getColor(mContext, R.color.theme_third_text_color));

    }

}
