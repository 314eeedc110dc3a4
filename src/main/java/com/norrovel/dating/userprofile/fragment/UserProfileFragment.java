/*
 * Shows one member's profile from two serialized beans passed as fragment arguments. viewCreated
 * reads both beans and, only when both are present, fills the header, the "seeking" line and the
 * about sections at once. It then starts an asynchronous moments request whose callback fills the
 * activity preview. The beans and the pending request (call1) are fields shared across these
 * steps, and onDestroy cancels the request. The report button casts the host activity to
 * UserProfileBaseActivity, so the fragment must be hosted by that activity type.
 */
package com.norrovel.dating.userprofile.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.norrovel.dating.userprofile.activity.taurus.UserProfileActivityActivityTaurus;
import com.norrovel.dating.userprofile.adapter.AlbumAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserProfileFragment extends BaseFragment implements IntentExtraDataKeyConfig {
    /**
     * Each annotated field is bound to the layout view whose id string is named in its annotation.
     */
    @BindViewById(id = "ibReport")
    private ImageButton ibReport;

    /**
     * Container for the whole activity preview; it is hidden when the request yields no activity
     * or a server error.
     */
    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    @BindViewById(id = "tvActivityDesc")
    private TextView tvActivityDesc;
    @BindViewById(id = "tvActivityTitle")
    private TextView tvActivityTitle;
    @BindViewById(id = "ivActivityPic")
    private SimpleDraweeView ivActivityPic;

    @BindViewById(id = "lnlMoreActivity")
    private LinearLayout lnlMoreActivity;

    @BindViewById(id = "moments_gv")
    private GridView mMomentsGridView;
    /**
     * Created anew on each successful response that has a picture, and holds that activity's image
     * list.
     */
    private AlbumAdapter mAlbumAdapter;
    @BindViewById(id = "user_proflie_base_info_layout")
    private View mBaseInfoLayout;

    @BindViewById(id = "pcvActivity")
    private ProgressCombineView pcvActivity;

    /**
     * Holds the moments request in flight so onDestroy can cancel it; each retry from the error
     * view replaces it.
     */
    private Call call1;
    /**
     * Both beans are read from the arguments in viewCreated and stay null if no arguments were
     * set.
     */
    protected UserProfileBean userProfileBean;
    protected UserProfileItemBean userProfileItemBean;

    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;

    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;
    @BindViewById(id = "tvAboutMe")
    private TextView tvAboutMe;
    @BindViewById(id = "tvAboutMyMatch")
    private TextView tvAboutMyMatch;
    @BindViewById(id = "tvPositiveFor")
    private TextView tvPositiveFor;
    @BindViewById(id = "tvFirstDateIdeas")
    private TextView tvFirstDateIdeas;
    @BindViewById(id = "tvHobbies")
    private TextView tvHobbies;
    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;
    @BindViewById(id = "lnlAboutMe")
    private LinearLayout lnlAboutMe;
    @BindViewById(id = "lnlAboutMyMatch")
    private LinearLayout lnlAboutMyMatch;
    @BindViewById(id = "lnlPositiveFor")
    private LinearLayout lnlPositiveFor;
    @BindViewById(id = "lnlFirstDate")
    private LinearLayout lnlFirstDate;
    @BindViewById(id = "lnlHobbies")
    private LinearLayout lnlHobbies;
    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;
    /**
     * Bound to the "ivIncomeVerify" view but toggled by isGolden(), while ivVerify below is
     * toggled by the income-verify value.
     */
    @BindViewById(id = "ivIncomeVerify")
    private ImageView ivGolden;
    @BindViewById(id = "ivVerify")
    private ImageView ivVerify;
    @BindViewById(id = "rlRootView")
    private View rlRootView;

    @BindViewById(id = "tvOnline")
    private TextView tvOnline;

    /**
     * Shared singleton that turns coded profile values (looking for, gender, status and so on)
     * into display text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();


    /**
     * 动态估计UserProfile是嵌入在ScrollView还是直接就是一个全屏的可滑动的画面
     * */
    public boolean isScrollView = true;

    /**
     * The two argument keys used here must match the keys read back in viewCreated; both beans
     * must be Serializable.
     */
    public static UserProfileFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        UserProfileFragment mUserProfileFragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mUserProfileFragment.setArguments(bundle);
        return mUserProfileFragment;
    }

    /**
     * Opens the full activity list and passes only the item bean, under the same
     * "user_profile_item" key.
     */
    @OnClickEvent(ids = "lnlMoreActivity")
    public void onClickEvent(View view) {
        if (view.getId() == R.id.lnlMoreActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile_item", userProfileItemBean);
            ActivityUtils.getInstance().switchActivity(mContext, UserProfileActivityActivityTaurus.class, bundle);
        }
    }

    /**
     * isScrollView is read only here, so it must be set before the view is created to change
     * whether the layout is wrapped in a scroll view.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.addOrRemoveScrollView(inflater, container, R.layout.fragment_user_profile, isScrollView);
    }

    /**
     * Builds a fixed activity-type filter string, or passes null instead when the luxury-show flag
     * is off, then requests moments for the user. A failure installs a retry that calls this
     * method again.
     */
    private void initActivity() {
        String activityTyp = "2, 11, 12, 21, 31, 46, 47, 53";
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            activityTyp = null;
        }

        call1 = RestClient.getMoments(userProfileItemBean.getUsr_id() + "", activityTyp, "", -1, 0, 3, null);
        call1.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                // A null body changes nothing, so the progress view keeps whatever state it had.
                if (activityBean != null) {
                    PictureBean pictureBean;
                    List<ActivityItemBean> activityList = activityBean.getRes();
                    if (activityList != null) {
                        if (activityList.size() > 0) {
                            pcvActivity.showContent();
                            // prefer the first activity that carries images
                            ActivityItemBean activityItemBean = activityList.get(0);
                            // Takes the first non-null item with at least one image and keeps the
                            // first item if none has images. For [no images, images, images] the
                            // second item is shown.
                            for (ActivityItemBean bean : activityList) {
                                if (bean != null && bean.getNew_images() != null && bean.getNew_images().size() > 0) {
                                    activityItemBean = bean;
                                    break;
                                }
                            }
                            String title = activityItemBean.getActivity_title();
                            tvActivityTitle.setText(title);
                            // The description is hidden when it is null, empty, or equal, ignoring
                            // case, to the localized upload-photo string or to "uploaded new
                            // photos", since those add nothing to the title.
                            if (activityItemBean.getActivity_desc() == null || "".equals(activityItemBean.getActivity_desc()) || activityItemBean.getActivity_desc().equalsIgnoreCase(mResources.getString(R.string.Upload_a_new_photo_activity))
                                    || activityItemBean.getActivity_desc().equalsIgnoreCase("uploaded new photos")) {
                                tvActivityDesc.setVisibility(View.GONE);
                            } else {
                                tvActivityDesc.setVisibility(View.VISIBLE);
                                tvActivityDesc.setText(activityItemBean.getActivity_desc());
                            }
                            if (activityItemBean.getNew_images() != null) {
                                // A null or empty image list both lead to a null picture.
                                pictureBean = activityItemBean.getNew_images().size() > 0 ? activityItemBean.getNew_images().get(0) : null;
                            } else {
                                pictureBean = null;
                            }
                            // Without a picture the grid's visibility and adapter are left as
                            // inflated; with one, the first image fills the preview and the whole
                            // list feeds the grid.
                            if (pictureBean != null) {
                                mMomentsGridView.setVisibility(View.VISIBLE);
                                PhotoLoader.setCropPictureMedium(ivActivityPic, pictureBean.getPicture(), null, null);
                                ArrayList<PictureBean> momentsPublicBean = (ArrayList<PictureBean>) activityItemBean.getNew_images();
                                mAlbumAdapter = new AlbumAdapter(getActivity(), momentsPublicBean, 5, null);
                                mMomentsGridView.setAdapter(mAlbumAdapter);
                            }
                        } else {
                            // An empty or null list hides the whole activity block rather than
                            // showing an empty preview.
                            activiyShow.setVisibility(View.GONE);
                        }
                    } else {
                        activiyShow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                pcvActivity.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initActivity();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                activiyShow.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call1 != null) {
            call1.cancel();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
            userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        }
        if (userProfileBean != null && userProfileItemBean != null) {
            initView();

            initActivity();

        }
    }

    /**
     * The living-with row is hidden by a resource flag, although initProfileInfo still sets its
     * text.
     */
    private void initView() {
        if (!mResources.getBoolean(R.bool.profile_living_with)) {
            lnlLivingWith.setVisibility(View.GONE);
        }
        initProfileInfo();
    }

    /**
     * Fills the header and about sections from the two beans. getIncome_verify() must be non-null
     * for the equals call. The match ages must parse as integers whenever a match gender is set,
     * or Integer.parseInt throws NumberFormatException.
     */
    private void initProfileInfo() {
        tvUserName.setText(userProfileItemBean.getUsername());
        ivGolden.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        ivVerify.setVisibility(userProfileItemBean.getIncome_verify().equals("1") && mContext.getResources().getBoolean(R.bool.app_is_mm) ? View.VISIBLE : View.GONE);
        // A null online value leaves the indicator at its layout default.
        if (userProfileItemBean.getOnline() != null) {
            tvOnline.setVisibility(userProfileItemBean.getOnline().equals("1") ? View.VISIBLE : View.GONE);
        }
        showUserRegion(userProfileBean, userProfileItemBean);
        UserProfileAboutBean mUserProfileAboutBean = userProfileBean.getAbout();
        String lookingForStr = mMustacheManager.getLookingFor().getData(mUserProfileAboutBean.getLooking_for(), 1);
        String seekingForStr = " ";
        if (!TextUtils.isEmpty(mUserProfileAboutBean.getMatch_gender())) {
            int ageMin = Integer.parseInt(mUserProfileAboutBean.getMatch_age_min());
            String seekingForAge;
            int ageMax = Integer.parseInt(mUserProfileAboutBean.getMatch_age_max());

            // Equal bounds collapse to one age: min 25 and max 25 give "25", while 25 and 35 give
            // "25-35".
            if (ageMin == ageMax) {
                seekingForAge = ageMin + "";
            } else {
                seekingForAge = ageMin + "-" + ageMax;
            }
            String seekingForSex = mMustacheManager.getMatchGender().getData(mUserProfileAboutBean.getMatch_gender(), 1);
            String ageLable = getString(R.string.label_ages);
            ageLable += " ";
            // For gender text G and ages 25-35 this yields " G, <ages label> 25-35".
            seekingForStr = " " + seekingForSex + ", " + ageLable + seekingForAge;
        }
        String seekingStr = getString(R.string.seeking);
        // The comma is added only when match data exists. Without it, seekingForStr is a single
        // space, giving "<seeking>  for <looking>" with two spaces.
        String stringLookingFor = seekingStr + seekingForStr + ((seekingForStr.equals(" ")) ? "" : ",") + " for " + lookingForStr;
        // Both spans cover only the "seeking" label prefix, making it black and 18
        // density-independent pixels (the true flag), while the rest keeps the view's style.
        int length = seekingStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(stringLookingFor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black));
        builder.setSpan(colorSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        builder.setSpan(absoluteSizeSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvLookingFor.setText(builder);

        // Stays true only if all five text sections are empty; then the whole base-info layout is
        // hidden. Living-with and positive-for do not affect it.
        boolean isNoData = true;
        if (!TextUtils.isEmpty(mUserProfileAboutBean.getHeadline())) {
            tvHeadline.setText(mUserProfileAboutBean.getHeadline());
            isNoData = false;
        } else {
            lnlHeadLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserProfileAboutBean.getAbout_me())) {
            tvAboutMe.setText(mUserProfileAboutBean.getAbout_me());
            isNoData = false;
        } else {
            lnlAboutMe.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserProfileAboutBean.getAbout_my_match())) {
            tvAboutMyMatch.setText(mUserProfileAboutBean.getAbout_my_match());
            isNoData = false;
        } else {
            lnlAboutMyMatch.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserProfileAboutBean.getFirstidea())) {
            tvFirstDateIdeas.setText(mUserProfileAboutBean.getFirstidea());
            isNoData = false;
        } else {
            lnlFirstDate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserProfileAboutBean.getMy_hobby())) {
            tvHobbies.setText(mUserProfileAboutBean.getMy_hobby());
            isNoData = false;
        } else {
            lnlHobbies.setVisibility(View.GONE);
        }
        if (isNoData) {
            mBaseInfoLayout.setVisibility(View.GONE);
        }


        // The disability code must parse as an integer. The lookup joins its values with ";" and
        // falls back to the default living-with string, and the result is passed through
        // liveWithNoParenthese before display.
        if (!TextUtils.isEmpty(mUserProfileAboutBean.getDisability())) {
            String tempLivingWith = mMustacheManager.getDisability()
                    .getMustacheDataAll(Integer.parseInt(mUserProfileAboutBean.getDisability()),
                            ";", mContext.getResources().getString(R.string.browse_default_living_with_value));
            tvLivingWith.setText(StringUtils.liveWithNoParenthese(tempLivingWith));
        } else {
            tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
        }

        // The positive-for row is filled only when the app flag is on and is otherwise hidden.
        if(getResources().getBoolean(R.bool.app_support_positive_for)) {
            tvPositiveFor.setText(mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for()));
        }else{
            lnlPositiveFor.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "age, gender, status | address". For age "30", gender text G and status "Single" it
     * gives "30, G, Single | addr". With status "-" or empty it gives "30, G  | addr" with two
     * spaces. An empty age drops the "30, " prefix.
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge() + ", ");
        }
        String genderId = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(genderId))
            buffer.append(mMustacheManager.getGender().getData(genderId));
        UserProfileAboutBean mUserProfileAboutBean = userProfileBean.getAbout();
        // The lookup takes "" as its fallback, so an unknown status reaches the empty-string
        // branch.
        String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(mUserProfileAboutBean.getRelationship_status(), "");
        if (!TextUtils.isEmpty(relationshipStatus)) {
            if (!relationshipStatus.equals("-")) {
                buffer.append(", " + relationshipStatus);
            } else {
                buffer.append(" ");
            }
        } else {
            buffer.append(" ");
        }
        buffer.append(" | ");
        buffer.append(StringFormatUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity()));
        tvUserRegion.setText(buffer);
    }

    @OnClickEvent(ids = "ibReport")
    public void onReportClick(View view) {
        UserProfileBaseActivity userProfileBaseActivity = (UserProfileBaseActivity)mActivity;
        userProfileBaseActivity.showReportPop(rlRootView, -50, 100);
    }

}
