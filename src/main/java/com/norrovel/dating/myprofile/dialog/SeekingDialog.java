/*
 * Shows and edits the match preferences in a profile bean's about section (gender, age range,
 * looking-for and weight range) in a full-screen dialog. The constructor colours the status bar,
 * then initView fills each row from the bean. Tapping a row opens a picker. A pick updates the row
 * label, the passed-in bean and the cached profile from App.getUser_2(), then sends an
 * updateProfile request. On failure or error the earlier values are written back and an
 * UpdateMyProfileEvent is posted. Leaving the dialog by back hands the same bean to
 * mOnDataSoughtListener.
 */
package com.norrovel.dating.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;

import retrofit2.Call;

/**
 * Extends the platform Dialog; the injected row views become usable only after initView has run
 * the view injector.
 */
public class SeekingDialog extends Dialog {

    /**
     * Shared singleton, so the selected keys set here are also seen by other users of the manager;
     * each label is produced by setting selected first and then reading getData(1).
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Filled by MasonViewUtils.inject from the id string, not by findViewById, so these fields are
     * null until initView has injected them.
     */
    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;
    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;
    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;
    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;
    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;

    /**
     * Not assigned anywhere in this class; it is passed as-is to showDataPickDialog for the gender
     * and looking-for pickers, so the creator sets it before those rows are tapped.
     */
    public FragmentManager mFragmentManager;
    private Context mContext;
    /**
     * The bean edited in place by every picker and handed back unchanged in identity to the
     * listener.
     */
    private UserProfileBean mUserProfileBean;
    /**
     * Public and optional; each exit path checks it for null before calling it.
     */
    public OnDataSoughtListener mOnDataSoughtListener;

    /**
     * Hold the age range last read from the profile and clamped to the picker bounds;
     * showAgePickDialog refreshes them, and the age failure handlers write them back as the
     * rollback values.
     */
    private int min_age;
    private int max_age;

    /**
     * Each holds the most recent request for one field (age, gender, looking-for, weight); a new
     * pick on the same row overwrites the reference.
     */
    Call call1;
    Call call2;
    Call call3;
    Call call4;

    /**
     * Receives the edited bean when the dialog is left by back, the back button or the ok button.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }

    /**
     * Delegates with the fullscreen_dialog style from the app module's resources.
     */
    public SeekingDialog(Context context, UserProfileBean userProfileBean) {
        this(context, userProfileBean, com.norrovel.dating.R.style.fullscreen_dialog);
    }

    /**
     * The bean is stored before initView runs, because initView reads its about section right
     * away.
     */
    public SeekingDialog(Context context, UserProfileBean userProfileBean, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mUserProfileBean = userProfileBean;

        // Both branches pass isLight true and differ only in the colour: the toolbar background on
        // API 23 (M) and later, black below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBgColor = mContext.getResources().getColor(R.color.theme_tool_bar_bg);
            boolean isLight = true;
            StatusBarCompat.setStatusBarColor(getWindow(), statusBgColor, isLight);
        } else {
            int statusBgColor = mContext.getResources().getColor(R.color.black);
            boolean isLight = true;
            StatusBarCompat.setStatusBarColor(getWindow(), statusBgColor, isLight);
        }
        // Runs last so the window already has its status bar colour when the content is set.
        initView();
    }


    /**
     * Builds the content view, binds the annotated fields and writes the first text into each row
     * from the bean's about section.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(com.norrovel.dating.R.layout.dialog_seeking_edit, null);
        // The content has to be set before injection so the bound ids resolve inside this view.
        setContentView(view);
        // The ok button is hidden, so in practice the dialog is left by back; the click handler
        // still treats both buttons the same way.
        view.findViewById(com.norrovel.dating.R.id.imgbutton_ok).setVisibility(View.GONE);
        // Fills every @BindViewById field and wires the @OnClickEvent method; tvTitle and the rows
        // below depend on this call.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        tvTitle.setText(com.norrovel.dating.R.string.my_profile_looking_for);


        // The about section is read without a null check, so the bean must carry one.
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        // init match gender
        initMatchGender(aboutBean);
        // init match age
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            // Runs only when both bounds are non-empty. Otherwise min_age and max_age keep their
            // earlier values (0 on a fresh dialog), and the label shows "0-0".
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            // fix age
            int min = getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_min_age);
            int max = getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_max_age);
            // Clamps into the picker bounds from resources. For example, if those were 18 and 99,
            // a stored "16"-"120" would display as "18-99".
            if (min_age < min) {
                min_age = min;
            }
            if (max_age > max) {
                max_age = max;
            }
        }
        // Built after the clamp, so the label matches what the age picker will start on.
        String ageContent = min_age + "-" + max_age;
        btvAge.showContent(ageContent, false);
        // init match looking for
        String lookingFor = aboutBean.getLooking_for();
        // Leaves the row's text unchanged when the value is empty, "0" or "65312".
        if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
            // "65535" is mapped to "71" before it is used as the selected key.
            if (lookingFor.equals("65535")) {
                lookingFor = "71";
            }
            // The selection is set before getData(1) so the label reflects this profile rather
            // than an earlier selection in the shared manager.
            mMustacheManager.getLookingFor().selected = lookingFor;
            btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
        }

        // init weight
        initWeight(aboutBean);

    }

    /**
     * With a stored gender, the manager's selection is set to it and the label is read back; with
     * none, the selection is cleared and the No_Preference text is shown.
     */
    private void initMatchGender(UserProfileAboutBean aboutBean) {
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String lookingForGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = lookingForGender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            // Clearing matters because the singleton may still hold a selection left from
            // elsewhere.
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(mContext.getResources().getString(com.norrovel.dating.R.string.No_Preference), false);
        }
    }

    /**
     * Weight rows show only when the app_support_weight flag is on; stored values go through
     * getWeightBeautifulText unchanged.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        boolean support_weight = mContext.getResources().getBoolean(com.norrovel.dating.R.bool.app_support_weight);
        if (support_weight) {
            String maxWeight = aboutBean.getMatch_weight_max();
            String minWeight = aboutBean.getMatch_weight_min();
            // If either bound is missing, the Please_ask_me text is shown instead of a partial
            // range.
            if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
                btvWeight.showContent(mContext.getResources().getString(com.norrovel.dating.R.string.Please_ask_me), false);
            } else {
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
            }
        } else {
            // With weight hidden, the looking-for row becomes the last visible row, and its
            // background type is switched to 4.
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }


    /**
     * Reports the bean before the dialog closes, so the caller receives it even when no field
     * changed.
     */
    @Override
    public void onBackPressed() {
        if (mOnDataSoughtListener != null) {
            //save
            mOnDataSoughtListener.onDataSought(mUserProfileBean);
        }
        super.onBackPressed();
    }

    /**
     * Ids are resolved by name at injection; each branch below compares against the app module's R
     * ids.
     */
    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok"
            , "btvGender", "btvAge", "btvLookingFor", "btvWeight"
    })
    public void onClickEvent(View view) {
        // Read once per click and passed to the pickers, so rollbacks restore values as they stood
        // when the row was tapped.
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = view.getId();
        if (id == com.norrovel.dating.R.id.imgbutton_back) {
            if (mOnDataSoughtListener != null) {
                //save
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            // Both header buttons report the bean and then cancel, like the system back key.
            cancel();
        } else if (id == com.norrovel.dating.R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null) {
                //save
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            cancel();
        } else if (id == com.norrovel.dating.R.id.btvGender) {
            showGenderPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.R.id.btvAge) {
            showAgePickDialog(aboutBean);
        } else if (id == com.norrovel.dating.R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == com.norrovel.dating.R.id.btvWeight) {
            showWeightPickDialog(aboutBean);
        }
    }

    /**
     * Opens the shared match-gender picker. On a pick it updates the label, the bean and the
     * cache, then sends "match_gender" with selectKeysTotal as a string. On failure or error it
     * restores the gender captured before opening.
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        // Captured before the picker opens so the failure handlers can roll back to it after the
        // bean has been overwritten.
        final String lookingForGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(
                mFragmentManager, com.norrovel.dating.R.string.seeking
                , true
                , new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet
                            , String selectKeys, String selectValues, int selectKeysTotal) {

                        String[] strings = selectValues.split(",");
                        String lookingForString = "";
                        if (strings != null && strings.length > 1) {
                            for (int j = 0; j < strings.length; j++) {
                                lookingForString = lookingForString + strings[j];
                                if (j != strings.length - 1) {
                                    lookingForString = lookingForString + ", ";
                                }
                            }
                        }

                        // The picker's selected keys drive the label, while the profile and server
                        // receive selectKeysTotal instead.
                        mMustacheManager.getMatchGender().selected = selectKeys;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        // The bean and the App cache are both updated before the request starts,
                        // so the UI shows the new value at once.
                        mUserProfileBean.getAbout().setMatch_gender("" + selectKeysTotal);
                        //把LookingFor的数据存到缓存中
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender("" + selectKeysTotal);
                        // 通知服务器更新数据
                        call2 = RestClient.updateProfile("match_gender", "" + selectKeysTotal);

                        // onSuccess does nothing because the new value is already applied locally.
                        call2.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                // Rollback restores the manager's selection, the label, the bean
                                // and the cache to the captured value, then posts an event so the
                                // profile list can refresh.
                                super.onFailure(call, t);
                                // 更改失败
                                mMustacheManager.getMatchGender().selected = lookingForGender;
                                // mustache 对话框
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                // 用户数据
                                mUserProfileBean.getAbout().setMatch_gender(lookingForGender);
                                // 缓存数据
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(lookingForGender);
                                //更新我的资料界面的Recycle_View
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);

                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                // 更改失败
                                mMustacheManager.getMatchGender().selected = lookingForGender;
                                // mustache 对话框
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                // 用户数据
                                mUserProfileBean.getAbout().setMatch_gender(lookingForGender);
                                // 缓存数据
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(lookingForGender);
                                //更新我的资料界面的Recycle_View
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }
                });
    }

    // 显示 年龄Picker Dialog
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        // Picker bounds come from the same integer resources used for clamping, so a clamped value
        // always lies inside them.
        final AgePickerDialog dialog = new AgePickerDialog(mContext, com.norrovel.dating.R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_max_age));
        // Reads the current bean again rather than the aboutBean argument, and refreshes min_age
        // and max_age so the rollback values match what the picker starts on.
        if (!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());
            // fix age
            int min = getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_min_age);
            int max = getContext().getResources().getInteger(com.norrovel.dating.R.integer.age_picker_max_age);
            if (min_age < min) {
                min_age = min;
            }
            if (max_age > max) {
                max_age = max;
            }
        }
        // The high value is set before the low one.
        dialog.mAgePicker.setCurrentHighAgeValue(max_age);
        dialog.mAgePicker.setCurrentLowAgeValue(min_age);
        // On a pick, the bean and the cache get the new range and the label is rewritten; both
        // bounds then go in one map request.
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(AgePicker view, int minYear, int maxYear) {
                // 修改后的数据
                mUserProfileBean.getAbout().setMatch_age_min("" + minYear);
                // The cache is written max first, and the bean min first; the order makes no
                // difference, since the fields are independent.
                mUserProfileBean.getAbout().setMatch_age_max("" + maxYear);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + maxYear);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + minYear);
                String ageContent = minYear + "-" + maxYear;
                btvAge.showContent(ageContent, false);
                // Keys "match_age_min" and "match_age_max" are sent together so the server never
                // holds half a range.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("match_age_min", "" + minYear);
                map.put("match_age_max", "" + maxYear);
                call1 = RestClient.updateProfile(map);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    }

                    // Restores the bean and the cache from min_age and max_age, which
                    // showAgePickDialog set before the picker opened, then posts the refresh
                    // event.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        mUserProfileBean.getAbout().setMatch_age_min("" + min_age);
                        mUserProfileBean.getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + min_age);

                        //更新我的资料界面的Recycle_View
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                    // Same rollback as onFailure, for an error reply from the server.
                    @Override
                    public void onError(BaseBean baseBean) {
                        mUserProfileBean.getAbout().setMatch_age_min("" + min_age);
                        mUserProfileBean.getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + min_age);

                        //更新我的资料界面的Recycle_View
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        // The listener is registered before show so no pick can be missed.
        dialog.show();
    }

    /**
     * Same flow as the gender picker, but for the looking-for list; the server field is
     * "relation".
     */
    private void showLookingForPickDialog() {
        // Captured before opening so failure handlers can restore both the manager's selection and
        // the stored value.
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(
                mFragmentManager, com.norrovel.dating.R.string.my_profile_looking_for
                , true
                , new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet
                            , String selectKeys, String selectValues, int selectKeysTotal) {
                        // The selected keys drive the label; the bean and the cache take
                        // selectKeysTotal as a string.
                        mMustacheManager.getLookingFor().selected = selectKeys;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                        // Applied locally before the request so the change shows at once; rollback
                        // relies on the captured lookingFor.
                        mUserProfileBean.getAbout().setLooking_for("" + selectKeysTotal);

                        // 把LookingFor的数据存到缓存中
                        App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + selectKeysTotal);
                        // 通知服务器更新数据

                        call3 = RestClient.updateProfile("relation", "" + selectKeysTotal);
                        // onSuccess and onFinish add nothing beyond the base callback.
                        call3.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                            }

                            // Restores the selection, the label, the bean and the cache, then
                            // posts the refresh event.
                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                // 更改失败
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                // mustache 对话框
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                                // 用户数据
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                // 缓存数据
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                                //更新我的资料界面的Recycle_View
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);

                            }

                            // Same rollback as onFailure, for an error reply from the server.
                            @Override
                            public void onError(BaseBean baseBean) {
                                // 更改失败
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                // mustache 对话框
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                                // 用户数据
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                // 缓存数据
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                                //更新我的资料界面的Recycle_View
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }
                });
    }

    /**
     * Opens the weight range picker, seeded from the stored range or the resource defaults. The
     * pick is applied locally and sent as one map, with the captured strings restored on failure.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();
        final WeightPickerDialog dialog = new WeightPickerDialog(getContext(), com.norrovel.dating.R.style.AppTheme_MustacheDialog);
        // If either bound is empty, the picker starts at the resource min and max weights instead.
        if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
            dialog.mWeigthPicker.setCurrentHighWeightValue(getContext().getResources().getInteger(com.norrovel.dating.R.integer.weight_picker_max_weight));
            dialog.mWeigthPicker.setCurrentLowWeightValue(getContext().getResources().getInteger(com.norrovel.dating.R.integer.weight_picker_min_weight));
        } else {
            // Stored weights are halved before seeding the picker. For example, a stored "180"
            // starts the picker at 90; integer division drops odd remainders.
            dialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight) / 2);
            dialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight) / 2);
        }
        // The startWeight and endWeight received here are stored and sent as given, without
        // scaling.
        dialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker weightPicker, int startWeight, int endWeight) {
                // The label is rewritten before the request, so it keeps the new text even if a
                // rollback follows.
                btvWeight.showContent(getWeightBeautifulText(startWeight, endWeight), false);
                // Both bounds go in one request, and the bean and the cache are updated before it
                // is sent.
                Map<String, Object> map = new HashMap<>();
                map.put("match_weight_min", "" + startWeight);
                map.put("match_weight_max", "" + endWeight);
                // 修改内存中的值
                mUserProfileBean.getAbout().setMatch_weight_max("" + endWeight);
                mUserProfileBean.getAbout().setMatch_weight_min("" + startWeight);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max("" + endWeight);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min("" + startWeight);
                //修改服务器中的值
                call4 = RestClient.updateProfile(map);
                // The request reference is kept in call4, which is replaced on each pick.
                call4.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    }

                    // Writes the captured strings back into the bean and the cache, then posts the
                    // refresh event.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // 修改失败
                        mUserProfileBean.getAbout().setMatch_weight_max("" + maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min("" + minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max("" + maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min("" + minWeight);
                        //更新我的资料界面的Recycle_View
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                    // Logs the server's error message and then rolls back like onFailure.
                    @Override
                    public void onError(BaseBean baseBean) {
                        Loger.i("update weight failed! error Message:" + baseBean.getErrmsg());
                        // 修改失败
                        mUserProfileBean.getAbout().setMatch_weight_max("" + maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min("" + minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max("" + maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min("" + minWeight);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Adds nothing beyond the platform's onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Formats a weight range as "<start> lb - <end> lb", marking either end that sits at twice the
     * picker's resource limit.
     */
    private String getWeightBeautifulText(int startWeight, int endWeight) {
        String start = startWeight + " lb";
        String end = endWeight + " lb";
        // Example: if weight_picker_min_weight were 50, a start of 100 reads "100 lb or below".
        if (startWeight == getContext().getResources().getInteger(com.norrovel.dating.R.integer.weight_picker_min_weight) * 2) {
            start = startWeight + " lb or below";
        }
        // Likewise, an end equal to twice weight_picker_max_weight gets " or above".
        if (endWeight == getContext().getResources().getInteger(com.norrovel.dating.R.integer.weight_picker_max_weight) * 2) {
            end = endWeight + " lb or above";
        }
        // Both ends are always present, joined by " - ".
        String weight = start + " - " + end;
        return weight;
    }
}
