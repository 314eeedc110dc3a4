/*
 * Shows another member's profile details as labelled rows, with message, wink and favourite
 * buttons beneath them. The profile and an optional list item arrive through the fragment's
 * arguments, are read back in viewCreated, and initView fills each row from the nested detail
 * sections. It maps stored values to display text through MustacheManager lookups and hides rows
 * that boolean resources switch off. Wink and favourite taps post UserProfileDetailWinkEvent or
 * UserProfileDetailFaveEvent, first offering to unblock through unBlock when the profile is
 * blocked. Results come back as UserWinkEvent and FavoriteEvent on the event bus, whose handlers
 * update the button selection and the status strings that later taps check.
 */
package com.norrovel.dating.userprofile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileLifestyleBean;
import com.norrovel.dating.lib.bean.profile.UserProfileOtherBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.bean.profile.UserProfileWorthBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileDetailWinkEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.userprofile.callback.UnBlockCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The shared state is userProfileBean, whose status strings isBlocked, isWinked and isFavorite
 * drive both the initial button states and every tap handler; the event handlers write back into
 * them so later taps see the latest state.
 */
@SuppressLint("ValidFragment")
public class UserProfileDetailsFragment extends BaseFragment {
    @SuppressLint("ValidFragment")
    private boolean needBottomBlank;
    private UserProfileBean userProfileBean;
    /**
     * Passed to addOrRemoveScrollView in createView, so it only has an effect when set before the
     * view is created.
     */
    public boolean isScrollView = false;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Supplies the username for the remove-favourite prompt and the user id for unblocking; it
     * reads back as null when built through the first two constructors, which never store
     * "user_profile_item".
     */
    protected UserProfileItemBean userProfileItemBean;
    @BindViewById(id = "ll_bottom")
    private LinearLayout llBottom;
    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;
    @BindViewById(id = "ivWink")
    private ImageView ivWink;
    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;

    @BindViewById(id = "blank_view")
    private View blank_view;

    /**
     * Used by the framework when it recreates the fragment; the values then come from the retained
     * arguments bundle rather than from a constructor.
     */
    public UserProfileDetailsFragment() {
    }

    /**
     * Stores only the profile, so blank_bottom falls back to false and userProfileItemBean reads
     * back as null in viewCreated.
     */
    public UserProfileDetailsFragment(UserProfileBean userProfileBean) {
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        this.setArguments(args);
    }

    @SuppressLint("ValidFragment")
    public UserProfileDetailsFragment(UserProfileBean userProfileBean, boolean needBottomBlank) {
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        args.putBoolean("blank_bottom", needBottomBlank);
        this.setArguments(args);
    }

    /**
     * The only constructor that also stores the list item, which addDelFavorite and unBlock read
     * for the username and user id.
     */
    public UserProfileDetailsFragment(UserProfileBean userProfileBean, boolean needBottomBlank, UserProfileItemBean userProfileItemBean) {
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        args.putSerializable("user_profile_item", userProfileItemBean);
        args.putBoolean("blank_bottom", needBottomBlank);
        this.setArguments(args);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.addOrRemoveScrollView(inflater, container, R.layout.fragment_user_profile_details, isScrollView);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventUtils.registerEventBus(this);
        needBottomBlank = getArguments().getBoolean("blank_bottom", false);
        userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        initView();
    }

    @BindViewById(id = "textview_ethnicity")
    private BeautyTextView mTextViewEthnicity;
    @BindViewById(id = "textview_height")
    private BeautyTextView mTextViewHeight;
    @BindViewById(id = "textview_body_type")
    private BeautyTextView mTextViewBodyType;
    @BindViewById(id = "textview_hair_color")
    private BeautyTextView mTextViewHairColor;
    @BindViewById(id = "textview_eye_color")
    private BeautyTextView mTextViewEyeColor;
    @BindViewById(id = "textview_smoking")
    private BeautyTextView mTextViewSmoking;
    @BindViewById(id = "textview_drinking")
    private BeautyTextView mTextViewDrinking;
    @BindViewById(id = "textview_have_children")
    private BeautyTextView mTextViewChildren;
    @BindViewById(id = "textview_have_pet")
    private BeautyTextView mTextViewHavePets;
    @BindViewById(id = "textview_want_children")
    private BeautyTextView mTextViewWantChildren;
    @BindViewById(id = "textview_language")
    private BeautyTextView mTextViewLanguage;
    @BindViewById(id = "textview_religion")
    private BeautyTextView mTextViewReligion;
    @BindViewById(id = "textview_education")
    private BeautyTextView mTextViewEducation;
    @BindViewById(id = "textview_occupation")
    private BeautyTextView mTextViewOccupation;
    @BindViewById(id = "textview_political_beliefs")
    private BeautyTextView mTextViewPoliticalBeliefs;
    @BindViewById(id = "textview_income")
    private BeautyTextView mTextViewIncome;
    @BindViewById(id = "textview_car_owner")
    private BeautyTextView mTextViewCarOwner;
    @BindViewById(id = "textview_net_worth")
    private BeautyTextView mTextViewNetWorth;
    @BindViewById(id = "textview_bike_type")
    private BeautyTextView mTextViewBikeType;
    @BindViewById(id = "textview_riding_habits")
    private BeautyTextView mTextViewRidingHabits;
    @BindViewById(id = "textview_weight")
    private BeautyTextView mTextViewWeight;

    /**
     * Each detail section is filled only if present, and a missing section leaves its rows as laid
     * out. The bottom bar and button states after the detail block are set even when the detail is
     * null, so userProfileBean and its status must be non-null by then.
     */
    private void initView() {
        // Returns before any view work if the fragment has no activity, leaving every row
        // untouched.
        if (mActivity == null) return;
        if (userProfileBean != null && userProfileBean.getDetail() != null) {
            UserProfileBasicsBean basicsBean = userProfileBean.getDetail().getBasics();
            if (basicsBean != null) {
                // Each row shows the text that the matching MustacheManager lookup gives for the
                // stored value.
                mTextViewEthnicity.showContent(mMustacheManager.getEthnicity().getData(basicsBean.getEthnicity()));
                mTextViewHeight.showContent(mMustacheManager.getHeight().getData(basicsBean.getHeight()));
                mTextViewHairColor.showContent(mMustacheManager.getHairColor().getData(basicsBean.getHair_color()));
                mTextViewEyeColor.showContent(mMustacheManager.getEyeColor().getData(basicsBean.getEyes_color()));
                mTextViewBodyType.showContent(mMustacheManager.getBodyType().getData(basicsBean.getBody_type()));
            }

            UserProfileLifestyleBean lifestyleBean = userProfileBean.getDetail().getLifestyle();
            if (lifestyleBean != null) {
                mTextViewSmoking.showContent(mMustacheManager.getSmoking().getData(lifestyleBean.getSmoking()));
                mTextViewDrinking.showContent(mMustacheManager.getDrinking().getData(lifestyleBean.getDrinking()));
                mTextViewChildren.showContent(mMustacheManager.getHaveChildren().getData(lifestyleBean.getHave_children()));
                mTextViewWantChildren.showContent(mMustacheManager.getWantChildren().getData(lifestyleBean.getWant_children()));
                mTextViewHavePets.showContent(mMustacheManager.getHavePets().getData(lifestyleBean.getHave_pets()));
            }

            UserProfilePersonalinfoBean personalinfoBean = userProfileBean.getDetail().getPersonalinfo();
            if (personalinfoBean != null) {
                String language = personalinfoBean.getLanguage();
                // An empty language shows the default text; otherwise the value must parse as a
                // decimal integer, since parseInt throws NumberFormatException if not, and
                // getMustacheDataStrAll joins the matching entries with commas, using the default
                // text as its fallback.
                String data = TextUtils.isEmpty(language) ? getString(R.string.mustache_data_default_value)
                        : mMustacheManager.getLanguage().getMustacheDataStrAll(Integer.parseInt(language), ",", getString(R.string.mustache_data_default_value));
                mTextViewLanguage.showContent(data);
                mTextViewReligion.showContent(mMustacheManager.getReligion().getData(personalinfoBean.getReligion()));
                mTextViewEducation.showContent(mMustacheManager.getEducation().getData(personalinfoBean.getEducation()));
                mTextViewOccupation.showContent(mMustacheManager.getOccupation().getData(personalinfoBean.getOccupation()));
                mTextViewPoliticalBeliefs.showContent(mMustacheManager.getPolitical().getData(personalinfoBean.getPolitical()));
            }

            UserProfileWorthBean worthBean = userProfileBean.getDetail().getWorth();
            if (worthBean != null) {
                mTextViewIncome.showContent(mMustacheManager.getIncome().getData(worthBean.getIncome()));

                String netWorth = worthBean.getNet_worth();
                // An empty or null net worth shows the "Please ask me" text instead of a lookup.
                if (TextUtils.isEmpty(netWorth)) {
                    mTextViewNetWorth.showContent(getString(R.string.Please_ask_me));
                } else {
                    mTextViewNetWorth.showContent(mMustacheManager.getNetWorth().getData(netWorth));

                }

                // The row is still filled above; this resource flag only hides it afterwards, and
                // it is read only when the worth section exists.
                if (!getResources().getBoolean(R.bool.app_support_net_worth) && mTextViewNetWorth != null) {
                    mTextViewNetWorth.setVisibility(View.GONE);
                }
                // This want-children check sits inside the worth block, so with no worth section
                // the row stays visible whatever the flag says.
                if (!getResources().getBoolean(R.bool.app_support_want_children)&&mTextViewWantChildren!=null){
                    mTextViewWantChildren.setVisibility(View.GONE);
                }

            }
            UserProfileOtherBean otherBean = userProfileBean.getDetail().getOther();
            if (otherBean != null) {


                String car_owner = otherBean.getCar_owner();
                // An empty or null car owner shows the ask-me text; otherwise the car brand lookup
                // is used, and the app_need_car_owner flag can hide the row after it is filled.
                if (TextUtils.isEmpty(car_owner)) {
                    mTextViewCarOwner.showContent(getString(R.string.Please_ask_me));
                } else {
                    mTextViewCarOwner.showContent(mMustacheManager.getCarBrand().getData(car_owner, 1));
                }
                if (!getResources().getBoolean(R.bool.app_need_car_owner)&&mTextViewCarOwner!=null){
                    mTextViewCarOwner.setVisibility(View.GONE);
                }

            }

            // Weight depends on the privacy setting: isOpenProfile "0" leaves the row as laid out,
            // a non-null weight is looked up, and a null weight shows the ask-me text. Privacy,
            // isOpenProfile and basics are dereferenced here without checks, so they must be
            // non-null when the flag is on.
            if (getResources().getBoolean(R.bool.app_support_weight)) {
                if (userProfileBean.getPrivacy().getIsOpenProfile().equals("0")) {
                } else if (userProfileBean.getDetail().getBasics().getWeight() != null) {
                    mTextViewWeight.showContent(mMustacheManager.getWeight().getData(userProfileBean.getDetail().getBasics().getWeight()));
                } else {
                    mTextViewWeight.showContent(getContext().getResources().getString(R.string.Please_ask_me));
                }
            } else {
                // Hiding the weight row also switches the eye colour row to background type 2.
                mTextViewEyeColor.setBackgroundType(2);
                mTextViewWeight.setVisibility(View.GONE);
            }
            // Bike type and riding habits come from the about section, not detail; each row is
            // shown only when its resource flag is on and falls back to the ask-me text when about
            // or its value is null.
            if(getResources().getBoolean(R.bool.app_need_bike_type)){
                mTextViewBikeType.setVisibility(View.VISIBLE);
                if (userProfileBean.getAbout() != null && userProfileBean.getAbout().getM_type() != null) {
                    mTextViewBikeType.showContent(mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(),1));
                }else{
                    mTextViewBikeType.showContent(getString(R.string.Please_ask_me));
                }
            }else{
                mTextViewBikeType.setVisibility(View.GONE);
            }

            if(getResources().getBoolean(R.bool.app_need_riding_habits)){
                mTextViewRidingHabits.setVisibility(View.VISIBLE);
                if (userProfileBean.getAbout() != null && userProfileBean.getAbout().getPassenger_type() !=null) {
                    mTextViewRidingHabits.showContent(mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type()));
                }else{
                    mTextViewRidingHabits.showContent(getString(R.string.Please_ask_me));
                }
            }else{
                mTextViewRidingHabits.setVisibility(View.GONE);
            }
        }

        if (needBottomBlank) {
            blank_view.setVisibility(View.VISIBLE);
        }
        // Only an exact "0" shows the bottom bar; "1", null or any other value hides it.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
        // Any value but "0", including null, marks the wink button selected; for example "1"
        // selects it and "0" clears it.
        if ("0".equals(userProfileBean.getStatus().getIsWinked())) {
            ivWink.setSelected(false);
        } else {
            ivWink.setSelected(true);
        }
        // Same rule as the wink button: only an exact "0" leaves favourite unselected.
        if ("0".equals(userProfileBean.getStatus().getIsFavorite())) {
            ivFavorite.setSelected(false);
        } else {
            ivFavorite.setSelected(true);
        }


    }


    /**
     * Shows the ask-me text when the lookup for the raw value is empty; otherwise it looks up
     * again after putting a space after each comma, so "1,2" becomes "1, 2" before the second
     * lookup.
     */
    private void showDetail(BeautyTextView beautifulTextview, int type, String value) {
        if (beautifulTextview == null) return;

        String content = TextUtils.isEmpty(MustacheData.getDataItem(mActivity, type, value)) ?
                getResources().getString(R.string.Please_ask_me) :
                MustacheData.getDataItem(mActivity, type, value.replace(",", ", "));

        beautifulTextview.showContent(content);
    }

    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnSendMessage"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            beforeWink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        }
    }

    /**
     * Opens the chat screen for this profile; nothing happens while the profile is null.
     */
    protected void openMessage() {
        if(userProfileBean != null){
            IntentUtils.toChat(mContext, userProfileBean);
        }

    }

    /**
     * Checks run in order: the viewer's own privacy settings, then an already-sent wink, then a
     * block. Only the last branch, or a successful unblock, posts UserProfileDetailWinkEvent; the
     * wink itself is handled by whoever receives that event.
     */
    protected void beforeWink() {

        if(userProfileBean == null ) return;
        // If the viewer hides their profile from everyone, the wink is refused with a prompt to
        // open the profile.
        if (LockSharedpreferences.getHideToAll(mActivity)) {
            showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
            return;
        } else if (LockSharedpreferences.getShowtofavoriteonly(mActivity)) {
            String favorite = userProfileBean.getStatus().getIsFavorite();
            if(!TextUtils.isEmpty(favorite) && !"1".equals(favorite)){
                showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
                return;
            }
        }

        // isWinked "1" only shows the once-a-week toast; it is checked before the block state, so
        // a profile that is both winked and blocked never reaches the unblock prompt.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(getActivity(), R.string.Wink_once_a_week);
        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            // Blocked profiles get a confirmation; choosing Yes unblocks first and posts the wink
            // event only from the unblock success callback, while cancel does nothing.
            new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Add_Wink_Alert_Message)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(new UnBlockCallBack() {
                        @Override
                        public void onSuccess() {
                            EventUtils.post(new UserProfileDetailWinkEvent());
                        }
                    });
                }
            }).show();
        } else {
            EventUtils.post(new UserProfileDetailWinkEvent());
        }

    }

    @Subscribe
    public void doWinkEvent(UserWinkEvent winkEvent) {
        if (winkEvent.winkState == 1) {
            ivWink.setSelected(true);
            userProfileBean.getStatus().setIsWinked("1");
        } else {
            ivWink.setSelected(false);
            userProfileBean.getStatus().setIsWinked("0");
        }
    }


    /**
     * The runnable is handed to the dialog and may be null, as in both calls from beforeWink.
     */
    private void showOpenProfile(String msg, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }


    /**
     * Already favourited profiles get a removal confirmation that posts
     * UserProfileDetailFaveEvent(false); blocked ones are offered an unblock first, then
     * UserProfileDetailFaveEvent(true); otherwise true is posted at once. The favourite check
     * comes before the block check.
     */
    protected void addDelFavorite() {

        if(userProfileBean == null )return;

        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
            // The prompt names the user from userProfileItemBean, so that bean must be set
            // whenever isFavorite is "1".
            confirmDialog.builder().setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?").setPositiveButton("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    EventUtils.post(new UserProfileDetailFaveEvent(false));
                }
            }).setNegativeButton("Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).show();

        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Add_Favorite_Alert_Message)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(new UnBlockCallBack() {
                        @Override
                        public void onSuccess() {
                            EventUtils.post(new UserProfileDetailFaveEvent(true));
                        }
                    });
                }
            }).show();
        } else {
            EventUtils.post(new UserProfileDetailFaveEvent(true));
        }

    }

    @Subscribe
    public void doFavoriteEvent(FavoriteEvent winkEvent) {
        if (winkEvent.itemBean.getIsFavorited() == 1) {
            ivFavorite.setSelected(true);
            userProfileItemBean.setFavorite(true);
            userProfileBean.getStatus().setIsFavorite("1");
        } else {
            ivFavorite.setSelected(false);
            userProfileItemBean.setFavorite(false);
            userProfileBean.getStatus().setIsFavorite("0");
        }
    }

    /**
     * Does nothing unless isBlocked is "1". It posts UserBlockEvent with "0" before the request,
     * so other listeners update at once, and the error callback posts "1" to restore the blocked
     * state.
     */
    protected void unBlock(final @Nullable UnBlockCallBack callBack) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
            RestClient.block("un_block", userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The stored block status is set to 0 before the activity check, so it changes
                    // even if the screen is closing; the toast, the status string and the callback
                    // run only while the activity is alive. The user id must parse as an integer
                    // here.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ToastUtils.textToast(R.string.unblock_success);
                        userProfileBean.getStatus().setIsBlocked("0");
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // After the base handling, a failed call only reports onNetworkError to the
                    // callback when one was given.
                    super.onFailure(call, t);
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                }


                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server-reported error posts UserBlockEvent with "1", undoing the earlier
                    // "0" event, then calls onError on the callback when one was given.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

}
