/*
 * Shows the six free-text sections of a profile (headline, about me, about my match, first date
 * ideas, hobbies and experience) and lets each one be edited when the profile is the user's own.
 * Data comes in through setUserProfileBean or one of three event subscribers. Each of these stores
 * a UserProfileBean and calls initData to fill the items. Tapping an item opens an EditDialog
 * prefilled from the bean, and confirming sends one RestClient.updateProfile request under a
 * server key. On success a ProfileBaseicEvent carries the new text to EditMyProfile, which updates
 * both the item and the bean. viewCreated joins the event bus only for the own profile, and
 * onDestroy leaves it and cancels any held requests.
 */
package com.norrovel.dating.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditDialog;
import com.norrovel.dating.lib.dialog.QuestionDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.ProfileBaseicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Uses userProfileBean, isMyProfile, mActivity and mContext from the base class. Keeps one shared
 * loading dialog and one Call reference per editable section.
 */
public class ProfileBasicFragment extends BaseProfileFragment {

    @BindViewById(id = "head_line")
    private BeautifulEditItem mHeadLine;
    @BindViewById(id = "about_me")
    private BeautifulEditItem mAboutMe;
    @BindViewById(id = "about_my_match")
    private BeautifulEditItem mAboutMyMatch;
    @BindViewById(id = "first_date_ideas")
    private BeautifulEditItem mFirstDateIdea;
    @BindViewById(id = "hobbies")
    private BeautifulEditItem mHobbies;
    @BindViewById(id = "experience")
    private BeautifulEditItem mExperience;

    /**
     * Latest request for each section, kept so onDestroy can cancel it. A second submit of the
     * same section overwrites the reference, so only the newest request is held.
     */
    private Call callDateIdeas;
    private Call callAboutMe;
    private Call callExperience;
    private Call callMatch;
    private Call callHeadLine;
    private Call callHobbies;

    /**
     * Shared by every edit flow. openLoadingDialog replaces it, and closeLoadingDialog sets it
     * back to null after cancelling.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Takes no arguments; the profile arrives later through setUserProfileBean or the event
     * subscribers.
     */
    public static ProfileBasicFragment newInstance() {
        ProfileBasicFragment fragment = new ProfileBasicFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is delegated to the base class helper with this fragment's layout.
        return super.addOrRemoveScrollView(inflater, container, R.layout.fragment_profile_basic);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Only the own profile listens for edit and refresh events. The isRegistered check stops
        // EventBus from throwing on a second register if the view is created again while the
        // fragment still lives.
        if (isMyProfile() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // For another user's profile all six items are made read-only; onClickEvent also ignores
        // taps in that case.
        if (!isMyProfile()) {
            mHeadLine.setEditAble(false);
            mAboutMe.setEditAble(false);
            mAboutMyMatch.setEditAble(false);
            mFirstDateIdea.setEditAble(false);
            mHobbies.setEditAble(false);
            mExperience.setEditAble(false);
        }
    }

    /**
     * Hides all six items, including the two that initData shows or hides by feature flag.
     */
    @Override
    public void unShowItem() {
        mHeadLine.setVisibility(View.GONE);
        mAboutMe.setVisibility(View.GONE);
        mAboutMyMatch.setVisibility(View.GONE);
        mFirstDateIdea.setVisibility(View.GONE);
        mHobbies.setVisibility(View.GONE);
        mExperience.setVisibility(View.GONE);
    }

    /**
     * Entry point for the host: replaces the profile and refills every item at once. Passing null
     * leaves the items as they were, because initData does nothing then.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the items from userProfileBean, and a null bean is a no-op. Headline, about me, about
     * my match and hobbies are read from getAbout(); the other two also depend on boolean
     * resources.
     */
    @Override
    public void initData() {
        if (userProfileBean != null) {
            showBasicItem(mHeadLine, R.string.Headline, userProfileBean.getAbout().getHeadline());
            showBasicItem(mAboutMe, R.string.About_me, userProfileBean.getAbout().getAbout_me());
            showBasicItem(mAboutMyMatch, R.string.About_my_match, userProfileBean.getAbout().getAbout_my_match());
            // When app_support_first_date_idea is false the item is hidden instead of filled.
            if (getResources().getBoolean(R.bool.app_support_first_date_idea))
                showBasicItem(mFirstDateIdea, R.string.First_date_ideas, userProfileBean.getAbout().getFirstidea());
            else
                mFirstDateIdea.setVisibility(View.GONE);

            // Hobbies has no feature flag and is filled whenever a bean is present.
            showBasicItem(mHobbies, R.string.Hobbies_and_Interests, userProfileBean.getAbout().getMy_hobby());

            if (getResources().getBoolean(R.bool.app_support_experience)) {
                // Defaults to an empty string so the item is still shown with no text. For
                // example, when getDetail() or getOther() is null, or the stored text is empty,
                // the item gets "". Only a non-empty value replaces the default.
                String experience = "";
                if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null &&
                        !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                    experience = userProfileBean.getDetail().getOther().getLearned_from_experience();
                }
                showBasicItem(mExperience, R.string.My_experience_with_my_condition, experience);
            } else {
                mExperience.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new dialog on each call and keeps only that one in mLoadingDialog.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(getActivity());
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // May be called more than once for one request. After the first call mLoadingDialog is
        // null, so later calls do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * The annotation routes taps on the listed ids here. Nothing happens for another user's
     * profile.
     */
    @OnClickEvent(ids = {"head_line", "about_me", "about_my_match", "first_date_ideas", "experience", "cvPublishMoments", "btnPublishMomentsStatus",
            "hobbies"})
    public void onClickEvent(View view) {
        if (isMyProfile()) {
            int id = view.getId();
            if (id == R.id.head_line) {
                doEditHeadLine();
            } else if (id == R.id.about_me) {
                doEditAboutMe();
            } else if (id == R.id.about_my_match) {
                doEditMyMatch();
            } else if (id == R.id.first_date_ideas) {
                doEditDateIdeas();
            } else if (id == R.id.experience) {
                doEditExperience();
            } else if (id == R.id.cvPublishMoments || id == R.id.btnPublishMomentsStatus) {
                // Both publish buttons share one bundle, and is_publish_moments_status is true
                // only for btnPublishMomentsStatus.
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_can_edit_photo", true);
                bundle.putInt("ImageSelectorCallFrom", 25);
                bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
                bundle.putBoolean("is_publish_moments_status", id == R.id.btnPublishMomentsStatus);
                // The status button opens ImageSelectorActivity directly with the given flags
                // value. cvPublishMoments instead shows the upload-photo dialog with the same
                // bundle.
                if (id == R.id.btnPublishMomentsStatus) {
                    ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
                } else {
                    UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
                }
            } else if (id == R.id.hobbies) {
                doEditHobbies();
            }
        }
    }


    /**
     * Handles the ProfileBaseicEvent that each doEdit method passes to EventUtils.post after a
     * successful save. It writes the new text into both the item and the bean, so a later edit
     * dialog is prefilled with it. It only runs while registered, which viewCreated does just for
     * the own profile.
     */
    @Subscribe
    public void EditMyProfile(final ProfileBaseicEvent event) {
        if (isMyProfile()) {
            if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.HeadLine) {
                mHeadLine.setContent(event.getMessage());
                userProfileBean.getAbout().setHeadline(event.getMessage());
            } else if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.AboutMe) {
                mAboutMe.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_me(event.getMessage());
            } else if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.AboutMatch) {
                mAboutMyMatch.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_my_match(event.getMessage());
            } else if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.FirstIdeas) {
                mFirstDateIdea.setContent(event.getMessage());
                userProfileBean.getAbout().setFirstidea(event.getMessage());
            } else if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.Hobbies) {
                mHobbies.setContent(event.getMessage());
                userProfileBean.getAbout().setMy_hobby(event.getMessage());
            } else if (event.getBasicenum() == ProfileBaseicEvent.ProfileBasicEnum.Experience) {
                mExperience.setContent(event.getMessage());
                // The item shows the new experience text either way, but the bean keeps it only
                // when the detail and other objects exist. Otherwise the next experience dialog
                // opens empty.
                if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null)
                    userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
            }
        }
    }


    /**
     * Edits hobbies, saved under server key my_hobby. Like date ideas and experience, it sets no
     * letter limit.
     */
    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.Hobbies_and_Interests);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby()))
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        editDialog.setHint(getString(R.string.hobbies_hint));
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty submission clears the item straight away, before the server answers.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    mHobbies.setContent("");
                }
                openLoadingDialog();
                // Sends the dialog text as typed, empty included. The Call is kept so onDestroy
                // can cancel it.
                callHobbies = RestClient.updateProfile("my_hobby", editDialog.getContent());
                callHobbies.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success closes the edit dialog, then posts the text still held by the
                        // dialog so EditMyProfile updates the item and the bean.
                        editDialog.cancel();
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.Hobbies, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // On a server error the edit dialog stays open. A generic toast names the
                        // section, followed by the server's errmsg when it is not empty.
                        ToastUtils.textToast(App.getInstance(), "\"" + getString(R.string.Hobbies_and_Interests) + "\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits the headline, capped at 120 letters and saved under server key title.
     */
    private void doEditHeadLine() {

        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.My_headline);
        editDialog.setLetterMaxCount(120);
        String temp = userProfileBean.getAbout().getHeadline();
        if (!TextUtils.isEmpty(temp))
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        editDialog.setHint(R.string.dialog_complete_profile_headline);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                callHeadLine = RestClient.updateProfile("title", editDialog.getContent());
                callHeadLine.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Utils.cancelDialog is used here and in doEditAboutMe, while the other
                        // flows call cancel on the dialog directly.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.HeadLine, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    // Unlike the other sections, a headline error also closes the edit dialog, so
                    // the typed text is dropped.
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits about me, capped at 2000 letters and saved under server key about.
     */
    private void doEditAboutMe() {

        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.About_me);
        editDialog.setLetterMaxCount(2000);
        // Prefills only when the stored text is non-null and non-empty. Calling equals on the
        // literal first avoids a NullPointerException even when the text is null.
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.dialog_complete_profile_about_me);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                callAboutMe = RestClient.updateProfile("about", editDialog.getContent());
                callAboutMe.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.AboutMe, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    // The edit dialog stays open on error. Unlike hobbies and date ideas, the
                    // server's errmsg is not shown.
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }
                });

            }
        });
        editDialog.show();
    }

    /**
     * Edits about my match, capped at 2000 letters and saved under server key match_about.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.dialog_complete_profile_match);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                callMatch = RestClient.updateProfile("match_about", editDialog.getContent());
                callMatch.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success closes the dialog, posts the AboutMatch event and closes the
                        // loading dialog, in the same order as the other flows.
                        editDialog.cancel();
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.AboutMatch, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits first date ideas, saved under server key perfect_date. updateMyProfile maps
     * Question.PerfectDate to the same item.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.First_date_ideas);
        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.Whats_Your_First_Date_Ideas);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // For an empty submission the item gets its hint back before the request is sent.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    mFirstDateIdea.setHint(R.string.Whats_Your_First_Date_Ideas);
                }
                openLoadingDialog();
                callDateIdeas = RestClient.updateProfile("perfect_date", editDialog.getContent());
                callDateIdeas.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.FirstIdeas, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg()))
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits the experience text, saved under server key learned_from_experience. The prefill uses
     * the same null-checked detail and other chain as initData.
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.My_experience_with_my_condition);
        if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        }
        editDialog.setHint(R.string.My_experience_with_my_condition_Hint);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // For an empty submission the item gets its hint back before the request is sent,
                // as in doEditDateIdeas.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    mExperience.setHint(R.string.My_experience_with_my_condition_Hint);
                }
                openLoadingDialog();
                callExperience = RestClient.updateProfile("learned_from_experience", editDialog.getContent());
                callExperience.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBaseicEvent(ProfileBaseicEvent.ProfileBasicEnum.Experience, editDialog.getContent()));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Leaves the event bus first, so no subscriber here runs after destruction begins. Then it
     * cancels each request still held, and runs super.onDestroy last. A null field means that
     * section was never submitted.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (callDateIdeas != null) {
            callDateIdeas.cancel();
        }
        if (callAboutMe != null) {
            callAboutMe.cancel();
        }
        if (callExperience != null) {
            callExperience.cancel();
        }
        if (callMatch != null) {
            callMatch.cancel();
        }

        if (callHeadLine != null) {
            callHeadLine.cancel();
        }

        if (callHobbies != null) {
            callHobbies.cancel();
        }

        super.onDestroy();
    }

    /**
     * After the profile is completed elsewhere, reloads the bean from
     * getUser().getComplete_profile_info() and refills every item. Ignored for other profiles.
     */
    @Subscribe
    public void completeProfile(final CompletedProfileEvent event) {
        if (isMyProfile()) {
            userProfileBean = getUser().getComplete_profile_info();
            initData();
        }
    }

    /**
     * Applies answers given through a QuestionDialog. action is compared with toString() of each
     * Question value, and each match updates its item and bean field. About maps to about me,
     * MatchAbout to about my match, PerfectDate to first date ideas and Title to headline; hobbies
     * and experience have no case here.
     */
    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (isMyProfile()) {
            if (event.action.equals(QuestionDialog.Question.About.toString())) {
                mAboutMe.setContent(event.content);
                userProfileBean.getAbout().setAbout_me(event.content);
            }
            if (event.action.equals(QuestionDialog.Question.MatchAbout.toString())) {
                mAboutMyMatch.setContent(event.content);
                userProfileBean.getAbout().setAbout_my_match(event.content);
            }
            if (event.action.equals(QuestionDialog.Question.PerfectDate.toString())) {
                mFirstDateIdea.setContent(event.content);
                userProfileBean.getAbout().setFirstidea(event.content);
            }
            if (event.action.equals(QuestionDialog.Question.Title.toString())) {
                mHeadLine.setContent(event.content);
                userProfileBean.getAbout().setHeadline(event.content);
            }
        }
    }

    /**
     * Replaces the bean with the newly fetched own profile and refills all items. Ignored for
     * other profiles.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isMyProfile()) {
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

}
