/*
 * Renders the lower half of a profile screen: a "looking for" summary built from the profile's
 * match preferences, a moments section with the latest pictures or latest activity text, and, on
 * the user's own profile, a verification block and a question item. Data enters through
 * setUserProfileBean, which stores the bean and calls initData; initData builds the seeking text,
 * fills the moments grid and, on the own profile, sets up the verification and question views.
 * Only the own profile registers with EventBus (in viewCreated, undone in onDestroy), and its
 * handlers refresh those same views. Some handlers re-fetch the profile over RestClient and write
 * the result into the shared userProfileBean and the cached user. Clicks go through one annotated
 * handler, and every action other than opening moments runs only on the own profile.
 */
package com.norrovel.dating.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.OnQuestionAnsweredEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.myprofile.activity.VerificationActivity;
import com.norrovel.dating.myprofile.adapter.taurus.AlbumAdapter;
import com.norrovel.dating.myprofile.dialog.SeekingDialog;
import com.norrovel.dating.profile.view.ProfileVerifyView;
import com.norrovel.dating.question.acitivity.QuestionActivity;

import java.util.Arrays;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBottomFragment extends BaseProfileFragment {
    /**
     * Click target whose action runs only while the photo verify status is "0"; initVerifyPhoto
     * hides it once that status is "1".
     */
    @BindViewById(id = "verify_photo")
    private View verifyPhoto;

    /**
     * Shown or hidden by initVerifyPhoto according to the income verify status.
     */
    @BindViewById(id = "verify_income")
    private View verifyIncomeView;

    /**
     * Visible only when the support_certify_tm flag is set and income is not yet verified.
     */
    @BindViewById(id = "tv_TM")
    private TextView textViewTM;

    /**
     * Bound through the LOOKING_FOR constant, the same string used as a click id and as the
     * UpdateMyProfileEvent action.
     */
    @BindViewById(id = LOOKING_FOR)
    private BeautifulEditItem mLookingFor;

    /**
     * Whole moments section; updateMoments hides it when there are neither pictures nor
     * description text.
     */
    @BindViewById(id = "moments_ll")
    private LinearLayout mMomentsLinearLayout;

    /**
     * Grid of the latest pictures; a touch on an empty cell area also opens the moments page.
     */
    @BindViewById(id = "moments_gv")
    private ClickableGridView mMomentsGridView;

    /**
     * Holds the latest activity description; updateMoments reads its current text to choose which
     * layout to show.
     */
    @BindViewById(id = "moments_tv")
    private TextView mMomentContext;

    /**
     * Bound with no explicit id; onClickEvent matches it through the "betQuestion" click id, and
     * unShowItem hides it.
     */
    @BindViewById
    private BeautifulEditItem betQuestion;

    private View mView;

    /**
     * Last profile request sent by updateMomentsView; each new request overwrites it, and
     * onDestroy cancels it.
     */
    private Call call;

    /**
     * Shared singleton that turns stored match gender and looking-for codes into display text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * The list shown by mAlbumAdapter; in-place removals show after notifyDataSetChanged, while a
     * replaced list must be handed over through setPictureBeans.
     */
    private LinkedList<PictureBean> momentsPublicBean;

    /**
     * Serves as a view id, a click id and the UpdateMyProfileEvent action that updateMyProfile
     * filters on.
     */
    public static final String LOOKING_FOR = "looking_for";

    /**
     * initMyProfileData adds ProfileVerifyView into this container once.
     */
    @BindViewById(id = "layoutProfileVerifyContainer")
    private RelativeLayout layoutProfileVerifyContainer;

    /**
     * Its selected state marks the photo as verified; an avatar update clears it when the profile
     * has no pictures.
     */
    @BindViewById(id = "profile_verify_imageView")
    private ImageView profileVerifyImageView;

    /**
     * Switched to the active diamond drawable once income is verified.
     */
    @BindViewById(id = "verify_diamond")
    private ImageView diamondImageView;

    /**
     * Created in initData and null before then, which updateMomentsView checks before sending any
     * request.
     */
    AlbumAdapter mAlbumAdapter;
    /**
     * Created lazily once by initMyProfileData; stays null on other users' profiles, so gold
     * events check it first.
     */
    private ProfileVerifyView profileVerifyView;
    /**
     * Shown with the text-only moments layout; clicking it opens the moments page.
     */
    @BindViewById(id = "imageViewArrowMomentsNoPhoto")
    private ImageView imageViewArrowMomentsNoPhoto;
    /**
     * Shown with the picture layout; clicking it opens the moments page.
     */
    @BindViewById(id = "imageViewArrowMomentsPhoto")
    private ImageView imageViewArrowMomentsPhoto;

    /**
     * Inflates fragment_profile_bottom through the base class's scroll wrapping and keeps the root
     * for the base class to return.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mView = super.addOrRemoveScrollView(
                    inflater, container, R.layout.fragment_profile_bottom);
        return mView;
    }

    /**
     * Registers only on the own profile; the isRegistered check matters because EventBus rejects a
     * second registration of the same subscriber when the view is recreated.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        if (isMyProfile() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    /**
     * Takes no arguments; the profile arrives later through setUserProfileBean.
     */
    public static ProfileBottomFragment newInstance() {
        ProfileBottomFragment fragment = new ProfileBottomFragment();
        return fragment;
    }

    /**
     * Does nothing while userProfileBean is null, so views stay empty until a bean is set. Passing
     * false means initSeekingData does not copy into userProfileBean, but it may still write
     * default codes into the bean it renders, which is userProfileBean here.
     */
    @Override
    public void initData() {
        if (userProfileBean != null) {
            initSeekingData(userProfileBean, false);

            // Moments data list
            ActivityBean aListBean = userProfileBean.getLatest_activity();
            // Only the first latest activity item is used, and only its description is shown; an
            // empty description leaves the earlier text in place.
            if (aListBean != null && aListBean.getRes() != null
                    && aListBean.getRes().size() > 0) {
                ActivityItemBean activityUserProfileBean = userProfileBean.getLatest_activity().getRes().get(0);
                activityUserProfileBean.getActivity_title();
                String desc = activityUserProfileBean.getActivity_desc();
                StringBuffer content = new StringBuffer();
                if (!TextUtils.isEmpty(desc)) {
                    content.append(desc);
                }
                if (!TextUtils.isEmpty(content)) {
                    mMomentContext.setText(content);

                }
            }
            // The adapter gets this same list instance, so later in-place removals reach it
            // without a new adapter.
            momentsPublicBean = userProfileBean.getLatest_pictures();
            // Every initData call builds a new adapter and replaces the grid's previous one.
            mAlbumAdapter = new AlbumAdapter(getActivity(), momentsPublicBean, 4, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    openMomentPage();
                }
            });
            mMomentsGridView.setAdapter(mAlbumAdapter);
            mMomentsGridView.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    openMomentPage();
                }
            });
            // Must run after the description is set and the list is assigned, because
            // updateMoments reads both.
            updateMoments();

            if (isMyProfile()) {
                initMyProfileData();
            }

        }
    }

    /**
     * Adds the verify view only the first time, so repeated initData calls only refresh it.
     */
    private void initMyProfileData() {
        if (profileVerifyView == null) {
            profileVerifyView = new ProfileVerifyView(getActivity());
            layoutProfileVerifyContainer.addView(profileVerifyView);
        }
        profileVerifyView.showVerify(1, userProfileBean);

        // The question item is filled only when a question text exists. With no selected answer it
        // shows the question ending in "?", so "Do you cook" becomes "Do you cook?" and "Why?"
        // stays as it is; otherwise it shows the all-unanswered string.
        if (userProfileBean.question != null &&
                !TextUtils.isEmpty(userProfileBean.question.question)) {
            betQuestion.setTitle(R.string.question_title);
            betQuestion.setEditTipsText(R.string.question_label_see_all);
            if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                betQuestion.setContent(userProfileBean.question.question.endsWith("?")
                        ? userProfileBean.question.question : userProfileBean.question.question + "?");
            } else {
                betQuestion.setContent(mResources.getString(R.string.question_all_unanswered));
            }

            // The answer count label is set only when the count string is non-empty and not "0",
            // and only while a context is available.
            if (!TextUtils.isEmpty(userProfileBean.getAnswer_question_cnt())
                    && !"0".equals(userProfileBean.getAnswer_question_cnt()) && mContext != null) {
                betQuestion.setLabelWords(String.format(mContext.getString(R.string.user_answers), userProfileBean.getAnswer_question_cnt()));
            }
        }
    }

    /**
     * Other users' looking-for item is made read-only, so its click does nothing visible beyond
     * the own-profile check below.
     */
    private void initView() {
        if (!isMyProfile()) {
            mLookingFor.setEditAble(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the looking-for and question items.
     */
    @Override
    public void unShowItem() {
        mLookingFor.setVisibility(View.GONE);
        betQuestion.setVisibility(View.GONE);
    }

    /**
     * One handler for every listed id. The moments ids open the moments page on any profile. All
     * other actions run only on the own profile.
     */
    @OnClickEvent(ids = {
            "moments_ll", LOOKING_FOR, "verify_photo", "verify_income", "betQuestion", "imageViewArrowMomentsNoPhoto", "imageViewArrowMomentsPhoto", "sub_moments_ll"
    })
    public void onClickEvent(View view) {
        int viewId = view.getId();

        if (viewId == R.id.moments_ll || viewId == R.id.imageViewArrowMomentsNoPhoto
                || viewId == R.id.imageViewArrowMomentsPhoto || viewId == R.id.sub_moments_ll) {
            openMomentPage();
        }

        if (isMyProfile()) {
            if (viewId == R.id.looking_for) {
                // The dialog edits preferences starting from the current bean and reports the
                // result through the listener below.
                SeekingDialog dialog = new SeekingDialog(getActivity(), userProfileBean);
                dialog.mFragmentManager = getFragmentManager();
                dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                    @Override
                    public void onDataSought(UserProfileBean mUserProfileBean) {
                        // Re-renders from the dialog's result, then broadcasts so other screens
                        // refresh; this fragment's own updateMyProfile also receives the event and
                        // re-renders again from the cached user.
                        initSeekingData(mUserProfileBean, false);
                        EventUtils.post(new UpdateMyProfileEvent(LOOKING_FOR, ""));
                    }
                };
                dialog.show();
            } else if (viewId == R.id.verify_photo) {
                // Photo verification starts only while the status is "0". A cached user who has
                // pictures goes straight to VerificationActivity; one without pictures first gets
                // the upload dialog.
                if (userProfileBean.getVerify_status() != null
                        && "0".equals(userProfileBean.getVerify_status().getPhoto_verify())) {
                    if (App.getUser_2().getComplete_profile_info().getPictures() != null
                            && App.getUser_2().getComplete_profile_info().getPictures().size() != 0) {
                        startPhotoVerification();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("ImageSelectorCallFrom", 2);
                        bundle.putBoolean("UploadPhotoWithoutDesc", true);
                        UploadPhotoUtil.showCenterUploadPhotoDialog(mContext, bundle,
                                mContext.getResources().getString(R.string.select_photo_face),
                                true, true);
                    }
                }
            } else if (viewId == R.id.verify_income) {
                // Income verification runs only while the status is "0". Golden users without
                // pictures get the upload dialog, and those with pictures open
                // VerificationActivity with tag 1. Everyone else has an analytics event logged and
                // sees the upgrade dialog.
                if ("0".equals(userProfileBean.getVerify_status().getIncome_verify())) {
                    UserBean userBean = App.getUser_2();
                    if (userBean != null && userBean.isGolden()) {
                        if (userBean.getComplete_profile_info().getPictures() == null
                                || userBean.getComplete_profile_info().getPictures().size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ImageSelectorCallFrom", 2);
                            bundle.putBoolean("UploadPhotoWithoutDesc", true);
                            UploadPhotoUtil.showCenterUploadPhotoDialog(mContext, bundle,
                                    mContext.getResources().getString(R.string.select_photo_face),
                                    true, true);
                        } else {
                            Intent intent = new Intent(mContext, VerificationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.putExtra("VerificationActivityTag", 1);
                            VerifyStatus vs = userProfileBean.getVerify_status();
                            // The nested condition gives false when the verify status is missing,
                            // and otherwise true only when photo_verify is "1".
                            intent.putExtra("isVerifyPhoto", vs == null ? false : "1".equals(vs.getPhoto_verify()) ? true : false);
                            mContext.startActivity(intent);
                        }
                    } else {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", getResources().getString(R.string.to_be_a_certified_millionaire)).show();
                    }
                }
            } else if (viewId == R.id.betQuestion) {
                Intent intent = new Intent(getContext(), QuestionActivity.class);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Unregisters and cancels the pending profile request before super runs, so no handler or
     * callback touches this fragment after destruction.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    /**
     * Main entry point for data: replaces the bean and re-renders everything from initData.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initData();
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Reacts only to LOOKING_FOR actions and renders from the cached user's complete profile,
        // not from userProfileBean.
        if (isMyProfile() && event.action.equals(LOOKING_FOR)) {
            initSeekingData(App.getUser_2().getComplete_profile_info(), false);
        }
    }

    /**
     * Any upload success on the own profile triggers a fresh profile fetch to refresh the moments.
     */
    @Subscribe
    public void obtainCropedImage(@NonNull PhotoUploadSuccessEvent event) {
        if (isMyProfile() && event != null) {
            if (event.code == 25) {

            }
            updateMomentsView();
        }
    }

    /**
     * Delivered on the main thread; the other subscribers use EventBus's default mode, which runs
     * on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        if (isMyProfile()) {
            updateMomentsView();
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // With no pictures on the profile, an avatar change clears the verified look of the image.
        if (isMyProfile() && userProfileBean.getPictures().size() == 0) {
            profileVerifyImageView.setSelected(false);
        }
    }

    @Subscribe
    public void onUpdatePhotoMomentsEvent(PhotoUpdateMomentsEvent event) {
        if (isMyProfile() && event != null) {
            // Removes the event's picture from the list the adapter shares; PictureBean equality
            // decides the match. updateMoments then hides the section if the list became empty.
            momentsPublicBean.remove(event.pictureBean);
            mAlbumAdapter.notifyDataSetChanged();
            updateMoments();
        }
    }

    @Subscribe
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isMyProfile() && event != null) {
            // A null result means no question remains, so the all-unanswered string is shown.
            if (event.mQuestionResBean != null) {
                QuestionResBean mQuestionResBean = event.mQuestionResBean;
                betQuestion.setContent(mQuestionResBean.question.endsWith("?") ? mQuestionResBean.question : mQuestionResBean.question + "?");
            } else {
                betQuestion.setContent(mResources.getString(R.string.question_all_unanswered));
            }
        }
    }

    @Subscribe
    public void onAnswerQuestion(OnQuestionAnsweredEvent event) {
        if (isMyProfile() && event != null) {
            try {
                // The count is kept as a string. "3" is parsed, incremented to 4, stored back as
                // "4", and shown in the label. A null or non-numeric count throws
                // NumberFormatException, which is caught and printed, leaving the count and label
                // unchanged.
                int count = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                count++;
                userProfileBean.setAnswer_question_cnt(count + "");
                if (mContext != null) {
                    betQuestion.setLabelWords(String.format(mContext.getString(R.string.user_answers), count + ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Shows the gold state only once the verify view exists, which is only on the own profile.
        if (event.isGold && profileVerifyView != null) {
            profileVerifyView.showGoldState();
        }
    }


    /**
     * Builds text such as "gender, age range 25-40, weight ..., for X" and shows it in
     * mLookingFor. When needChangeLocal is true, each value read from profile is also copied into
     * userProfileBean. When the match gender is missing, the text starts with No_Preference and
     * "0" is written back into the profile.
     */
    private void initSeekingData(UserProfileBean profile, boolean needChangeLocal) {

        StringBuilder strLookingFor = new StringBuilder();

        if (profile != null && profile.getAbout() != null && profile.getAbout().getMatch_gender() != null) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender(profile.getAbout().getMatch_gender());
            }
            strLookingFor.append(mMustacheManager.getMatchGender().getData(
                    profile.getAbout().getMatch_gender(), 1)).append(", ");
        } else {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            strLookingFor.append(getResources().getString(R.string.No_Preference)).append(", ");
            if (profile != null && profile.getAbout() != null) {
                profile.getAbout().setMatch_gender("0");
            }
        }

        // Age appears only when both bounds are set. The minimum is only raised to the resource
        // minimum, and the maximum is only lowered to the resource maximum. With bounds 18 and 55,
        // a stored 16 to 60 becomes "age range 18-55". When the clamped values are equal, only one
        // number appears, as in "age range 30".
        if (profile != null && profile.getAbout() != null && !TextUtils.isEmpty(profile.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(profile.getAbout().getMatch_age_max())) {
            // A non-numeric age string throws NumberFormatException out of this method.
            int min_age = Integer.parseInt(profile.getAbout().getMatch_age_min());
            int max_age = Integer.parseInt(profile.getAbout().getMatch_age_max());

            int defaultMinAge = getContext().getResources().getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = getContext().getResources().getInteger(R.integer.age_picker_max_age);

            min_age = min_age < defaultMinAge ? defaultMinAge : min_age;
            max_age = max_age > defaultMaxAge ? defaultMaxAge : max_age;

            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min(min_age + "");
                userProfileBean.getAbout().setMatch_age_max(max_age + "");
            }

            strLookingFor.append("age range " + min_age);
            if (min_age < max_age) {
                strLookingFor.append("-");
                strLookingFor.append(max_age);
            }


        }

        // Weight is added only when the app_support_weight resource flag is set, and only when
        // both weight bounds are non-empty.
        if (getResources().getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = profile.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {

                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(profile.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(profile.getAbout().getMatch_weight_min());
                }

                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();

                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight " + getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
                }
            }


        }


        // A null value, "0" or "65312" leaves the looking-for clause out. A stored "65535" is
        // rewritten in the profile to "71" before the lookup.
        if (profile != null && profile.getAbout().getLooking_for() != null
                && !profile.getAbout().getLooking_for().equals("0")
                && !profile.getAbout().getLooking_for().equals("65312")) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(profile.getAbout().getLooking_for());
            }
            if (profile.getAbout().getLooking_for().equals("65535")) {
                profile.getAbout().setLooking_for("71");
            }
            strLookingFor.append(", for ").append(mMustacheManager.getLookingFor().getData(profile.getAbout().getLooking_for(), 1));
        }
        showBasicItem(mLookingFor, R.string.my_profile_looking_for, strLookingFor + "");
    }

    /**
     * Values are shown in lb. A bound equal to twice the matching picker resource gets "or below"
     * or "or above". With a resource minimum of 45, a min of 90 and max of 150 give "90 lb or
     * below - 150 lb".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {

        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";

        if (minWeight == getContext().getResources().getInteger(R.integer.weight_picker_min_weight) * 2) {
            minWeightStr = minWeight + " lb or below";
        }

        if (maxWeight == getContext().getResources().getInteger(R.integer.weight_picker_max_weight) * 2) {
            maxWeightStr = maxWeight + " lb or above";
        }
        String weight = minWeightStr + " - " + maxWeightStr;
        return weight;


    }


    /**
     * Strips every space, splits on commas, sorts case-insensitively and joins with ", ". For
     * example, "b, A ,c" becomes "b,A,c", sorts to A, b, c, and returns "A, b, c" after the
     * trailing ", " is cut. Spaces inside items are removed too, and null or empty input is
     * returned unchanged.
     */
    public String sortMultiStr(String src) {
        String result = "";
        if (TextUtils.isEmpty(src)) {
            result = src;
        } else {
            String[] split = src.replaceAll(" ", "").split(",");
            Arrays.sort(split, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < split.length; i++) {
                result = result + split[i] + ", ";
            }
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * Passes the profile owner's id and the blocked flag, and opens the page in a new task through
     * the base class's openPage.
     */
    private void openMomentPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
        bundle.putSerializable("profile_blocked",profileBlocked);
        openPage("UserProfileActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void updateMomentsView() {
        Activity activity = getActivity();
        String[] albumType = null;

        // When the luxury flag is set, the request asks only for album type "9"; otherwise
        // albumType stays null.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            albumType = new String[]{"9"}; //9 - Luxury
        }

        // Skips the request when the fragment is detached or initData has not yet created the
        // adapter.
        if (activity != null && mAlbumAdapter != null) {
            call = RestClient.getUserProfile(getUser().getUsr_id(), albumType);
            call.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                    if (userBean != null) {
                        userProfileBean = userBean;
                        if (getUser() != null) {
                            momentsPublicBean = userProfileBean.getLatest_pictures();
                            if (momentsPublicBean != null) {
                                updateMoments();
                                getUser().getComplete_profile_info().setLatest_pictures(momentsPublicBean);
                                mAlbumAdapter.setPictureBeans(momentsPublicBean);
                                mAlbumAdapter.notifyDataSetChanged();
                                saveUser();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Shows the server's error message through the application context, which
                    // stays valid even if the fragment has been detached.
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
                }
            });
        }
    }

    /**
     * Chooses one of three layouts. With pictures, it shows the grid and photo arrow and hides the
     * text. With description text only, it shows the text and the no-photo arrow. With neither, it
     * hides the whole section.
     */
    private void updateMoments() {
        if (momentsPublicBean != null && momentsPublicBean.size() > 0) {
            mMomentsLinearLayout.setVisibility(View.VISIBLE);
            mMomentContext.setVisibility(View.GONE);
            mMomentsGridView.setVisibility(View.VISIBLE);
            imageViewArrowMomentsPhoto.setVisibility(View.VISIBLE);
            imageViewArrowMomentsNoPhoto.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(mMomentContext.getText().toString())) {
            mMomentsLinearLayout.setVisibility(View.VISIBLE);
            mMomentContext.setVisibility(View.VISIBLE);
            mMomentsGridView.setVisibility(View.GONE);
            imageViewArrowMomentsPhoto.setVisibility(View.GONE);
            imageViewArrowMomentsNoPhoto.setVisibility(View.VISIBLE);
        } else {
            mMomentsLinearLayout.setVisibility(View.GONE);
        }
    }

    private void initVerifyPhoto() {
        if (userProfileBean != null) {
            VerifyStatus vs = userProfileBean.getVerify_status();

            // Income state is shown only when the is_my_profile_verify_income flag is set.
            // Verified income switches to the active diamond and hides the row. Otherwise the row
            // is shown, and the TM label follows the support_certify_tm flag.
            if (mContext.getResources().getBoolean(R.bool.is_my_profile_verify_income)) {
                if (vs != null && "1".equals(vs.getIncome_verify())) {
                    diamondImageView.setImageResource(R.drawable.myprofile_diamond_active);
                    verifyIncomeView.setVisibility(View.GONE);
                } else {
                    verifyIncomeView.setVisibility(View.VISIBLE);
                    if (mContentView.getResources().getBoolean(R.bool.support_certify_tm)) {
                        textViewTM.setVisibility(View.VISIBLE);
                    } else {
                        textViewTM.setVisibility(View.GONE);
                    }
                }
            }

            // A verified photo marks the verify image selected and hides the photo verify button.
            if (vs != null && "1".equals(vs.getPhoto_verify())) {
                profileVerifyImageView.setSelected(true);
                verifyPhoto.setVisibility(View.GONE);
                if (!mContext.getResources().getBoolean(R.bool.is_my_profile_verify_income)) {

                }
            }
            if (vs != null && "1".equals(vs.getPhoto_verify()) && "1".equals(vs.getIncome_verify())) {

            }
        }
    }

    /**
     * Tag 0 opens VerificationActivity for photo verification; the income path in onClickEvent
     * uses tag 1 instead.
     */
    private void startPhotoVerification() {
        Intent intent = new Intent(mContext, VerificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("VerificationActivityTag", 0);
        mContext.startActivity(intent);
    }

    /**
     * Passes true so the new preference values are copied into userProfileBean, then broadcasts
     * LOOKING_FOR so updateMyProfile and other listeners refresh.
     */
    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null) {
            if (event.userProfileBean != null) {
                initSeekingData(event.userProfileBean, true);
                EventUtils.post(new UpdateMyProfileEvent(LOOKING_FOR, ""));
            }
        }
    }
}
