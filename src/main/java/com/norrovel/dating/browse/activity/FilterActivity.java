/*
 * Shows the browse-search filter form and edits a FilterBean that is shared through CacheUtils.
 * initFilterOption loads the cached bean and keeps a copy for cancel. Its init*Option methods then
 * draw each row from the bean and set the matching MustacheManager picker's selected keys.
 * onViewClick opens pickers whose callbacks write keys or key totals back into the bean, and some
 * callbacks also save it to cache at once. Save or search stores the bean, posts
 * BrowseRefreshEvent and finishes, while cancel stores the copy instead. Gold and guest status
 * decide which rows can be used, and UserGoldServiceEvent reapplies that gating while the screen
 * is open.
 */
package com.norrovel.dating.browse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends ToolbarActivity {

    /**
     * Passed to startActivityForResult when opening LocationFilterActivity, and matched in
     * onActivityResult to reload the region. It is the only request code this activity uses.
     */
    public static final int REQUEST_CODE_FILTER_LOCATION = 1;

    /**
     * Region row, showing either the Anywhere text or a country and state summary built in
     * initLocationFilterOption.
     */
    @BindViewById
    private BeautyTextView btvRegion;

    /**
     * filterBean is the working filter every row edits. It is replaced from cache in
     * initFilterOption and again after the location screen returns. tempFilterBean is the snapshot
     * that cancel writes back over any values the pickers already saved to cache.
     */
    private FilterBean filterBean, tempFilterBean;
    /**
     * MustacheManager is a shared singleton, so its pickers' selected fields outlive this screen.
     * Each init method therefore sets selected from filterBean before the matching picker can be
     * opened.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private String gps_lon = "360";
    private String gps_lat = "360";
    public static final int FILTER_CHANGED = 9;

    /**
     * Summary rows of the form. Each shows its current value through showContent and opens its
     * picker from onViewClick.
     */
    @BindViewById(id = "textview_age")
    private BeautyTextView mBeautifulTextviewAge;
    @BindViewById(id = "textview_looking_for")
    private BeautyTextView mBeautifulTextviewLookingFor;
    @BindViewById(id = "textview_living_with")
    private BeautyTextView mBeautifulTextviewLivingWith;
    @BindViewById(id = "textview_sortby")
    private BeautyTextView mBeautifulTextviewSortby;
    @BindViewById(id = "textview_ethnicity")
    private BeautyTextView mBeautifulTextviewEthnicity;
    @BindViewById(id = "textview_income")
    private BeautyTextView mBeautifulTextviewIncome;
    @BindViewById(id = "textview_smoking")
    private BeautyTextView mBeautifulTextviewSmoking;
    @BindViewById(id = "textview_bike_type")
    private BeautyTextView mBeautifulTextviewBikeType;

    /**
     * Hidden by initView unless can_search_body_type is set.
     */
    @BindViewById(id = "textview_body_type")
    private BeautyTextView mBeautifulTextviewBodyType;
    /**
     * Upgrade banner, shown only to non-gold users by initGoldOptions. Its click is routed to the
     * Upgrade page.
     */
    @BindViewById(id = "layoutFilterUpgrade")
    private RelativeLayout layoutFilterUpgrade;

    /**
     * Group of the remaining filter rows. It is hidden whenever the certified-millionaire switch
     * is on, both at load and from the switch listener.
     */
    @BindViewById
    private LinearLayout lnlOthers;

    /**
     * Photo-only switch. Its state is restored from filterBean.getPhotoOnly() == 1, and slides are
     * handled by the listener set in initView.
     */
    @BindViewById(id = "slipbutton_photo_only")
    private BeautifulSlipButton mBeautifulSlipButton;

    /**
     * Certified-millionaire switch. initView hides it together with its label, but its listener
     * and click handling stay wired.
     */
    @BindViewById
    private BeautifulSlipButton bsbCertifiedMillionaire;

    @BindViewById
    private TextView tvCertifiedMillionaire;

    /**
     * The inherited toolbar is hidden because this layout has its own tvCancel and tvSave
     * controls.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * initView runs first so rows are hidden and listeners attached before initFilterOption loads
     * filterBean and draws values. The switch listeners dereference filterBean, which is set only
     * in initFilterOption.
     */
    @Override
    protected void initUI() {
        initView();
        initFilterOption();
        // Registered once the form is built, so a gold-status event finds every row already
        // initialised.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in initUI so the event bus no longer delivers to this
        // activity once it is destroyed.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Sets fixed row visibility from boolean resources and attaches the two switch listeners. The
     * certified-millionaire label and switch are hidden on every path.
     */
    private void initView() {
        tvCertifiedMillionaire.setVisibility(View.GONE);
        bsbCertifiedMillionaire.setVisibility(View.GONE);
        // The bike-type row is shown or hidden purely by the app_need_bike_type resource. Gold
        // status only decides whether it is clickable.
        if (getResources().getBoolean(R.bool.app_need_bike_type)) {
            mBeautifulTextviewBikeType.setVisibility(View.VISIBLE);
        } else {
            mBeautifulTextviewBikeType.setVisibility(View.GONE);
        }
        // The feature flags for living-with and smoking only hide rows. Visible rows are never
        // reshown here, so the layout defaults decide their visibility when a flag is true.
        boolean supportLiveWith = mResources
                .getBoolean(R.bool.profile_living_with);
        boolean supportSmokeSearch = mResources
                .getBoolean(R.bool.app_support_smoke_search);
        if (!supportLiveWith) {
            mBeautifulTextviewLivingWith.setVisibility(View.GONE);
        }
        // With the smoking row gone, the ethnicity row's background type is also changed, so both
        // edits must stay together.
        if (!supportSmokeSearch) {
            mBeautifulTextviewSmoking.setVisibility(View.GONE);
            mBeautifulTextviewEthnicity
                    .setBackgroundType(4);
        }
        if (!mResources.getBoolean(R.bool.app_register_need_income)) {
            mBeautifulTextviewIncome.setVisibility(View.GONE);
        }

        if (!mResources.getBoolean(R.bool.can_search_body_type)) {
            mBeautifulTextviewBodyType.setVisibility(View.GONE);
        }
        // Photo-only switch
        mBeautifulSlipButton.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean switchstate) {
                // A non-guest's slide is copied straight into filterBean. It reaches the cache
                // only on save or search, or when a later picker callback stores the bean. Any
                // other user gets an analytics event and the gold upgrade dialog.
                if (getUser_2().getIsGuest() == 0) {
                    if (switchstate) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    AnalyticsHelper
                            .logEvent("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                    showUpgradeDialog();
                }

            }
        });

        // Only gold users change this filter. Two bean fields, iscm and certified_millionaires,
        // are always set as a pair, and lnlOthers is hidden while the switch is on.
        bsbCertifiedMillionaire
                .setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

                    @Override
                    public void onSwitchExtend(boolean switchstate) {
                        if (!getUser_2().isGolden()) {
                            AnalyticsHelper
                                    .logEvent("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
                            showUpgradeDialog();
                        } else {
                            if (switchstate) {
                                lnlOthers.setVisibility(View.GONE);
                                // The int flag and the string flag are written together.
                                // initOtherFilterOption restores the switch from
                                // certified_millionaires alone, so both must change in step.
                                filterBean.setIscm(1);
                                filterBean.setCertified_millionaires("1");
                            } else {
                                lnlOthers.setVisibility(View.VISIBLE);
                                filterBean.setCertified_millionaires("0");
                                filterBean.setIscm(0);
                            }
                        }
                    }
                });
    }

    // Saves the filter, asks the browse list to refresh and closes
    private void filterOption() {
        // The cache is written before the refresh event is posted, so any subscriber that reloads
        // the filter from cache sees the new values.
        CacheUtils.getInstance().putFilterBean(filterBean);
        EventUtils.post(new BrowseRefreshEvent(false));
        finish();
    }

    /**
     * Builds a new gold upgrade dialog on every call, using this activity as its context.
     */
    private void showUpgradeDialog() {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(this).show();
    }

    /**
     * Configures the switches for guest or non-guest, loads the filter and snapshot, then draws
     * every row. initGoldOptions runs last so its settings for gold users override the switch
     * setup done first.
     */
    private void initFilterOption() {
        // Guests get switches that cannot slide but stay clickable, so a tap reaches onViewClick
        // and shows an upgrade prompt. Non-guests are the reverse, so a slide goes to the listener
        // instead of the click handler.
        if (getUser_2().getIsGuest() != 0) {
            mBeautifulSlipButton.setSlipAble(false);
            mBeautifulSlipButton.setClickable(true);
            bsbCertifiedMillionaire.setSlipAble(false);
            bsbCertifiedMillionaire.setClickable(true);
        } else {
            mBeautifulSlipButton.setSlipAble(true);
            mBeautifulSlipButton.setClickable(false);
            bsbCertifiedMillionaire.setSlipAble(true);
            bsbCertifiedMillionaire.setClickable(false);
        }

        // The working bean comes from cache on each load. Every row below reads and normalises
        // this instance.
        filterBean = CacheUtils.getInstance().getFilterBean();
        // Copy kept so that cancelling can restore the original filter
        tempFilterBean = new FilterBean();
        // If copying fails, the exception is only printed. Cancel would then write back a snapshot
        // that may not hold the original values.
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The snapshot's location type is always set to 1. After a cancel, the next load takes the
        // branch in initLocationFilterOption that draws the stored country and state instead of
        // clearing them.
        tempFilterBean.setLocationType(1);
        // These calls fill in missing defaults in filterBean, such as looking-for and age, and set
        // the pickers' selections. Later clicks depend on both.
        initLocationFilterOption();
        initLivingWithFilterOption();
        initEthnicityOption();
        initOtherFilterOption();
        initGoldOptions();
    }

    /**
     * Gold users get the banner hidden and every premium row and switch unlocked. Others get the
     * banner and locked rows. The ethnicity row follows ethnicity_need_gold: in the gold branch it
     * is only touched when that flag is set. This method also runs again from updateGoldStatus.
     */
    private void initGoldOptions() {
        if (getUser_2().isGolden()) {
            layoutFilterUpgrade.setVisibility(View.GONE);
            mBeautifulSlipButton.setEnableClick(true);
            mBeautifulTextviewIncome.setEnableClick(true);
            mBeautifulTextviewLivingWith.setEnableClick(true);
            mBeautifulTextviewBodyType.setEnableClick(true);
            mBeautifulTextviewBikeType.setEnableClick(true);
            // When ethnicity does not need gold, the gold branch leaves that row's click state as
            // initGoldOptions found it. The non-gold branch explicitly enables it.
            if (getResources().getBoolean(R.bool.ethnicity_need_gold)) {
                mBeautifulTextviewEthnicity.setEnableClick(true);
            }
            mBeautifulTextviewSmoking.setEnableClick(true);
            mBeautifulSlipButton.setSlipAble(true);
            mBeautifulSlipButton.setClickable(false);

            bsbCertifiedMillionaire.setSlipAble(true);
            bsbCertifiedMillionaire.setClickable(false);
        } else {
            layoutFilterUpgrade.setVisibility(View.VISIBLE);
            mBeautifulSlipButton.setEnableClick(false);
            mBeautifulTextviewIncome.setEnableClick(false);
            mBeautifulTextviewLivingWith.setEnableClick(false);
            mBeautifulTextviewBodyType.setEnableClick(false);
            mBeautifulTextviewBikeType.setEnableClick(false);
            if (getResources().getBoolean(R.bool.ethnicity_need_gold)) {
                mBeautifulTextviewEthnicity.setEnableClick(false);
            } else {
                mBeautifulTextviewEthnicity.setEnableClick(true);
            }
            mBeautifulTextviewSmoking.setEnableClick(false);
        }
    }

    /**
     * Normalises the looking-for, age, photo, certified-millionaire and income fields of
     * filterBean, draws those rows, then draws the smoking, bike, body and sort rows.
     */
    private void initOtherFilterOption() {
        // An empty looking-for value takes the user's own match_gender, so the row always has
        // something to show.
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            filterBean.setLookingfor("" + getUser_2().getMatch_gender());
        }

        if ((!TextUtils.isEmpty(filterBean.getLookingfor()))
                || (!"null".equals(filterBean.getLookingfor()))) {
            // looking-for is stored as a key total. It is expanded into keys for the picker's
            // selection, shown as values with newlines turned into commas, and then written back
            // as getKeySum of the stored value.
            String lookingForKeysStr = mMustacheManager
                    .getMatchGender().getKeysByTotal(
                            filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = lookingForKeysStr;

            String lookingFor = mMustacheManager
                    .getMatchGender().getData(
                            lookingForKeysStr, 1);
            mBeautifulTextviewLookingFor.showContent(
                    lookingFor.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager
                    .getMatchGender().getKeySum(filterBean.getLookingfor()));
        }
        int min_age, max_age;

        // These resource integers are the age picker's bounds. Stored or default ages are kept
        // inside them before being shown.
        int defaultMinAge = getResources().getInteger(
                R.integer.age_picker_min_age);
        int defalutMaxAge = getResources().getInteger(
                R.integer.age_picker_max_age);
        // With no stored minimum, the user's match range is used. If either end falls outside the
        // bounds, both ends are replaced together. With bounds 18 and 80, a user range of 16 to 40
        // becomes 18 to 80.
        if ("".equals(filterBean.getMinage())
                || filterBean.getMinage() == null) {
            min_age = getUser_2().getMatch_age_min();
            max_age = getUser_2().getMatch_age_max();
            if (min_age < defaultMinAge || max_age > defalutMaxAge) {
                min_age = defaultMinAge;
                max_age = defalutMaxAge;
            }
            filterBean.setMinage("" + min_age);
            filterBean.setMaxage("" + max_age);
            mBeautifulTextviewAge.showContent(
                    filterBean.getMinage() + "-" + filterBean.getMaxage(),
                    false);
        } else if (!"".equals(filterBean.getMaxage())
                && filterBean.getMaxage() != null) {
            min_age = Integer.parseInt(filterBean.getMinage());
            max_age = Integer.parseInt(filterBean.getMaxage());
            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
                filterBean.setMinage("" + min_age);
            }
            if (max_age > defalutMaxAge) {
                max_age = defalutMaxAge;
                filterBean.setMaxage("" + max_age);
            }
            mBeautifulTextviewAge
                    .showContent(min_age + "-" + max_age, false);
        }
        initSmokeOption();
        // Photo-only is on only when getPhotoOnly() returns exactly 1. Every other value shows the
        // switch off.
        if (filterBean.getPhotoOnly() == 1) {
            mBeautifulSlipButton.updateSwichState(true);
        } else {
            mBeautifulSlipButton.updateSwichState(false);
        }

        lnlOthers.setVisibility(View.GONE);
        // certified_millionaires equal to "1" means on. lnlOthers is shown only when the switch is
        // off, matching the switch listener.
        if ("1".equals(filterBean.getCertified_millionaires())) {
            bsbCertifiedMillionaire.updateSwichState(true);
            lnlOthers.setVisibility(View.GONE);
        } else {
            bsbCertifiedMillionaire.updateSwichState(false);
            lnlOthers.setVisibility(View.VISIBLE);
        }
        // An empty or null income shows No Preference and leaves the income picker's selection
        // untouched. Otherwise the stored keys become the selection and the row shows the picker's
        // getData().
        if ("".equals(filterBean.getIncome())
                || filterBean.getIncome() == null) {
            mBeautifulTextviewIncome.showContent(
                    getString(R.string.No_Preference), false);
        } else {
            mMustacheManager.getFilterIncome().selected = filterBean
                    .getIncome();
            mBeautifulTextviewIncome.showContent(
                    mMustacheManager.getFilterIncome()
                            .getData(), false);
        }

        initBikeOption();
        initBodyOption();
        initSortbyOption();
    }

    /**
     * Type 1 with at least one of the country, state or city items set shows a country and state
     * summary. The city is not part of the display. Any other type shows Anywhere and clears every
     * location field, so a later save stores no region restriction.
     */
    private void initLocationFilterOption() {
        if (filterBean.getLocationType() == 1) {
            if (TextUtils.isEmpty(filterBean.getCountryItem())
                    && TextUtils.isEmpty(filterBean.getStateItem())
                    && TextUtils.isEmpty(filterBean.getCityItem())) {
                btvRegion.showContent(getResources().getString(
                        R.string.Anywhere), false);
            } else {
                // The emptiness test uses the item fields, but the names are looked up from the
                // plain country and state codes through MustacheData.
                String country = filterBean.getCountry();
                String countryName = MustacheData.getDataItem(
                        mContext, 1001, country);
                com.norrovel.dating.lib.mustache.MustacheBean[] state = MustacheData.getState(country,
                        mContext);
                String locationName = MustacheData.getStateItem(
                        state, filterBean.getState());
                btvRegion.showContent(StringFormatUtils
                        .getFullAddressString(countryName, locationName, ""), false);
            }
        } else {
            btvRegion.showContent(getResources().getString(R.string.Anywhere),
                    false);
            filterBean.setCityItem(null);
            filterBean.setCountry("");
            filterBean.setCountryItem(null);
            filterBean.setState("");
            filterBean.setStateItem(null);
        }
    }

    /**
     * Living-with is stored as integer totals for selected and excluded entries. The totals are
     * copied into the pickers, expanded into comma-separated keys, and counted to choose a
     * summary. For example, selected keys "a,b" give a count of 2. It is redrawn from the
     * living-with picker callbacks.
     */
    private void initLivingWithFilterOption() {
        mMustacheManager.getDisability().selected = ""
                + filterBean.getLivingWithSelectedValue();
        mMustacheManager
                .getFilterDisability().selected = ""
                + filterBean.getLivingWithSelectedValue();
        mMustacheManager.getDisability().excluded = ""
                + filterBean.getLivingWithExcludedValue();
        // An empty key string counts as zero entries. Splitting an empty string would give one
        // element, which is why the empty case is tested separately.
        String selected = mMustacheManager
                .getFilterDisability().getKeysByTotal(
                        "" + filterBean.getLivingWithSelectedValue(),
                        1);
        String total = mMustacheManager
                .getFilterDisability().getKeySum(selected);
        int selectedLength;
        if ((TextUtils.isEmpty(selected))) {
            selectedLength = 0;
        } else {
            selectedLength = selected.split(",").length;
        }

        // In multi-state mode, any selected entry takes priority over excluded ones. The row then
        // shows the full list from the summed total, joined by ";" with parentheses removed by
        // StringUtils.liveWithNoParenthese.
        boolean isLivingWithHasMultiState = mResources
                .getBoolean(R.bool.profile_living_with_has_multi_state);
        if (isLivingWithHasMultiState) {
            String excluded = mMustacheManager
                    .getFilterDisability().getKeysByTotal(
                            "" + filterBean.getLivingWithExcludedValue(),
                            1);
            mMustacheManager
                    .getFilterDisability().getKeySum(excluded);
            int length;
            if (TextUtils.isEmpty(excluded)) {
                length = 0;
            } else {
                length = excluded.split(",").length;
            }
            if (selectedLength == 0 && length == 0) {
                mBeautifulTextviewLivingWith.showContent(getResources()
                        .getString(R.string.No_Preference), false);
            } else if (selectedLength >= 1) {
                String tempLivingWith;
                tempLivingWith = mMustacheManager
                        .getFilterDisability()
                        .getAllMustacheDataSingleLine(
                                Integer.parseInt(total),
                                ";",
                                getResources().getString(
                                        R.string.No_Preference));
                mBeautifulTextviewLivingWith.showContent(
                        StringUtils.liveWithNoParenthese(tempLivingWith),
                        false);
            } else if (selectedLength == 0 && length > 0) {
                if (length == 1) {
                    mBeautifulTextviewLivingWith.showContent(
                            getResources().getString(R.string.Excluded) + " "
                                    + (length)
                                    + getResources().getString(R.string.STD),
                            false);
                } else {
                    mBeautifulTextviewLivingWith.showContent((length) + " "
                            + getResources().getString(R.string.excluded),
                            false);
                }
            }
        } else {
            // Single-state mode counts only selected keys: zero shows No Preference, one shows
            // that picker's value, and more show the count with the STDs string.
            int disable = filterBean.getLivingWithSelectedValue();
            mMustacheManager
                    .getFilterDisability().selected = "" + disable;
            if (selectedLength == 0) {
                mBeautifulTextviewLivingWith.showContent(getResources()
                        .getString(R.string.No_Preference), false);
            } else if (selectedLength > 1) {
                mBeautifulTextviewLivingWith.showContent((selectedLength) + " "
                        + getResources().getString(R.string.STDs), false);
            } else if (selectedLength == 1) {
                mBeautifulTextviewLivingWith.showContent(mMustacheManager
                        .getFilterDisability()
                        .getData(), false);
            }
        }
    }

    /**
     * Ethnicity is stored as the picker's key string, not a total, so it is passed straight to
     * getMustacheData for display. An empty value also resets the picker to the no-preference key
     * resource.
     */
    private void initEthnicityOption() {
        String ethnicity = filterBean.getEthnicity();
        if (TextUtils.isEmpty(ethnicity)) {
            mBeautifulTextviewEthnicity.showContent(getResources().getString(
                    R.string.No_Preference), false);
            mMustacheManager
                    .getFilterEthnicity().selected = getResources()
                    .getString(R.string.Key_Ethnicity_No_Preference);
        } else {
            mBeautifulTextviewEthnicity.showContent(mMustacheManager
                            .getFilterEthnicity().getMustacheData(ethnicity, ",",
                                    getResources().getString(R.string.No_Preference)),
                    false);
            mMustacheManager.getFilterEthnicity().selected = ethnicity;
        }
    }

    /**
     * Smoking follows the same rules as ethnicity: stored keys are shown through getMustacheData
     * and used as the selection, and an empty value resets the selection to the no-preference key.
     */
    private void initSmokeOption() {
        String selectedNum = filterBean.getSmoking();
        if (TextUtils.isEmpty(selectedNum)) {
            mBeautifulTextviewSmoking.showContent(getResources().getString(
                    R.string.No_Preference), false);
            mMustacheManager.getFilterSmoking().selected = getResources()
                    .getString(R.string.Key_Smoking_No_Preference);
        } else {
            mBeautifulTextviewSmoking.showContent(mMustacheManager
                    .getFilterSmoking().getMustacheData(selectedNum, ",",
                            getResources().getString(R.string.No_Preference)), false);
            mMustacheManager.getFilterSmoking().selected = selectedNum;
        }
    }

    /**
     * An empty body type shows No Preference but leaves picker selections untouched. The body-type
     * click branch sets the filter picker's selection itself before opening the picker.
     */
    private void initBodyOption() {
        String bodyType = filterBean.getBodyType();
        if (TextUtils.isEmpty(bodyType)) {
            mBeautifulTextviewBodyType.showContent(getResources().getString(
                    R.string.No_Preference), false);
        } else {
            mBeautifulTextviewBodyType
                    .showContent(mMustacheManager
                                    .getFilterBodyType().getMustacheData(bodyType, ",",
                                            getResources().getString(R.string.No_Preference)),
                            false);
            mMustacheManager.getBodyType().selected = bodyType;
        }
    }

    /**
     * Bike type is stored as a key total, which getData(total, 1) turns into a comma-separated
     * label list. The selection is first set to the raw stored value and then replaced with the
     * no-preference key when it is empty.
     */
    private void initBikeOption() {
        String bikeType = filterBean.getM_type();
        mMustacheManager.getFilterBikeType().selected = bikeType;
        if (TextUtils.isEmpty(bikeType)) {
            mBeautifulTextviewBikeType.showContent(getResources().getString(
                    R.string.No_Preference), false);
            mMustacheManager.getFilterBikeType().selected = getResources()
                    .getString(R.string.Key_Ethnicity_No_Preference);
        } else {
            bikeType = mMustacheManager
                    .getFilterBikeType().getData(filterBean.getM_type(), 1);
            String bikeTypes[] = bikeType.split(",");
            // With more than one label, the exact text "No preference, " is removed, so a list of
            // three labels starting with it shows only the other two.
            if (bikeTypes.length == 1) {
                mBeautifulTextviewBikeType.showContent(bikeType, false);
            } else {
                bikeType = bikeType.replace("No preference, ", "");
                mBeautifulTextviewBikeType.showContent(bikeType, false);
            }
        }
    }

    /**
     * The stored sort_by int is turned into a key string and shown through the sort picker's
     * getData. Nothing is drawn if the row was not bound.
     */
    private void initSortbyOption() {
        // sort by
        if (mBeautifulTextviewSortby != null) {
            mBeautifulTextviewSortby
                    .showContent(mMustacheManager
                                    .getSortby().getData("" + filterBean.getSort_by(), 1),
                            false);
        }
    }

    /**
     * Single handler for every listed view id. Rapid repeat taps are dropped before any branch
     * runs, including save and cancel. Picker callbacks return the chosen keys, their display
     * values and a key total. Each branch stores whichever form its init method reads back.
     */
    @OnClickEvent(ids = {"textview_bike_type", "textview_body_type",
            "textview_looking_for", "textview_age", "btvRegion",
            "slipbutton_photo_only", "textview_living_with",
            "textview_ethnicity", "textview_smoking", "textview_income",
            "bsbCertifiedMillionaire", "textview_sortby", "btnSearch",
            "btnFilterUpgrade", "layoutFilterUpgrade", "tvCancel", "tvSave"})
    public void onViewClick(View v) {
        int id = v.getId();
        if (Utils.isFastClick()) {
            return;
        }
        // Cancel writes the snapshot over the cache and closes without posting a refresh, which
        // undoes picker choices that were already cached.
        if (id == R.id.tvCancel) {
            CacheUtils.getInstance().putFilterBean(tempFilterBean);
            finish();
        } else if (id == R.id.tvSave) {
            filterOption();
        } else if (id == R.id.textview_looking_for) {
            mMustacheManager.getMatchGender()
                    .showDataPickDialog(
                            getSupportFragmentManager(),
                            R.string.seeking,
                            true,
                            new OnMustacheDataPickedListener() {

                                @Override
                                public void onMustacheDataPicked(
                                        Set<Map.Entry<String, String>> selectDataSet,
                                        String selectKeys, String selectValues,
                                        int selectKeysTotal) {
                                    mMustacheManager
                                            .getMatchGender().selected = selectKeys;
                                    mBeautifulTextviewLookingFor
                                            .showContent(selectValues,
                                                    false);
                                    filterBean
                                            .setLookingfor(""
                                                    + selectKeysTotal);
                                }

                                @Override
                                public void back() {
                                }
                            });
        } else if (id == R.id.textview_age) {
            // Picker bounds come from the same resources used for clamping. Empty stored ages fall
            // back to the default start and end ages. The callback writes both ends and redraws
            // the row without caching.
            final AgePickerDialog dialog = new AgePickerDialog(this,
                    R.style.Theme_wheel_dialog);
            dialog.mAgePicker.setStartAge(getResources().getInteger(
                    R.integer.age_picker_min_age));
            dialog.mAgePicker.setEndAge(getResources().getInteger(
                    R.integer.age_picker_max_age));
            dialog.mAgePicker.setCurrentLowAgeValue(Integer
                    .parseInt(filterBean.getMinage().equals("") ? ""
                            + getResources().getInteger(
                            R.integer.defalut_age_picker_start_age)
                            : filterBean.getMinage()));
            dialog.mAgePicker.setCurrentHighAgeValue(Integer
                    .parseInt(filterBean.getMaxage().equals("") ? ""
                            + getResources().getInteger(
                            R.integer.defalut_age_picker_end_age)
                            : filterBean.getMaxage()));
            dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {

                @Override
                public void onAgeSet(AgePicker view, int minAge,
                                     int maxAge) {
                    mBeautifulTextviewAge.showContent(minAge + "-" + maxAge,
                            false);
                    filterBean.setMinage(minAge + "");
                    filterBean.setMaxage(maxAge + "");
                }

            });
            dialog.show();
        } else if (id == R.id.btvRegion) {
            // The working bean is sent serialized in the extras. The result handler reloads the
            // bean from cache rather than reading the returned intent.
            Intent intent = new Intent();
            intent.setClass(mContext, LocationFilterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("filter_bean", filterBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_FILTER_LOCATION);
        } else if (id == R.id.slipbutton_photo_only) {
            // Only non-gold users reach the Upgrade page from a tap. For gold users the switch
            // slides and its listener handles the change.
            if (!getUser_2().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.bsbCertifiedMillionaire) {
            // Guests tapping the certified-millionaire switch see the upgrade dialog. Non-guests'
            // slides go to the switch listener instead.
            if (getUser_2().getIsGuest() != 0) {
                AnalyticsHelper
                        .logEvent("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
                showUpgradeDialog();
            }
        } else if (id == R.id.textview_living_with) {
            // Living-with is gold-only. The multi-state callback stores the total and redraws
            // without caching. The single-state callback also sets the picker's selection and
            // caches at once.
            if (getUser_2().isGolden()) {
                boolean isLivingWithHasMultiState = mResources
                        .getBoolean(R.bool.profile_living_with_has_multi_state);
                if (isLivingWithHasMultiState) {
                    mMustacheManager
                            .getFilterDisability()
                            .showDataPickDialog(
                                    getSupportFragmentManager(),
                                    R.string.Living_with,
                                    true,
                                    new OnMustacheDataPickedListener() {

                                        @Override
                                        public void onMustacheDataPicked(
                                                Set<Map.Entry<String, String>> selectDataSet,
                                                String selectKeysExcluded,
                                                String selectValuesIncluded,
                                                int selectKeysExcludedTotal) {
                                            filterBean
                                                    .setLivingWithSelectedValue(selectKeysExcludedTotal);
                                            initLivingWithFilterOption();
                                        }

                                        @Override
                                        public void back() {
                                        }
                                    });
                } else {
                    mMustacheManager
                            .getFilterDisability()
                            .showDataPickDialog(
                                    getSupportFragmentManager(),
                                    R.string.Living_with,
                                    true,
                                    new OnMustacheDataPickedListener() {

                                        @Override
                                        public void onMustacheDataPicked(
                                                Set<Map.Entry<String, String>> selectDataSet,
                                                String selectKeysExcluded,
                                                String selectValuesIncluded,
                                                int selectKeysExcludedTotal) {
                                            mMustacheManager
                                                    .getFilterDisability().selected = selectKeysExcluded;
                                            filterBean
                                                    .setLivingWithSelectedValue(selectKeysExcludedTotal);
                                            CacheUtils.getInstance().putFilterBean(
                                                    filterBean);
                                            initLivingWithFilterOption();
                                        }

                                        @Override
                                        public void back() {
                                        }
                                    });
                }

            } else {
                AnalyticsHelper
                        .logEvent("EVENT_UPGRADE_FILTER_LIVING_WITH");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.textview_ethnicity) {
            // Ethnicity is gated only when ethnicity_need_gold is set. The callback stores the key
            // string rather than the total, caches the bean and redraws the row.
            if (getResources().getBoolean(R.bool.ethnicity_need_gold)
                    && !getUser_2().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_ETHNICITY");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            } else {
                mMustacheManager
                        .getFilterEthnicity().showDataPickDialog(
                                getSupportFragmentManager(), R.string.Ethnicity,
                                true, new OnMustacheDataPickedListener() {

                                    @Override
                                    public void onMustacheDataPicked(
                                            Set<Map.Entry<String, String>> selectDataSet,
                                            String selectKeys,
                                            String selectValues, int selectKeysTotal) {
                                        mMustacheManager
                                                .getFilterEthnicity().selected = selectKeys;
                                        filterBean.setEthnicity(selectKeys);
                                        CacheUtils.getInstance().putFilterBean(filterBean);
                                        initEthnicityOption();
                                    }

                                    @Override
                                    public void back() {
                                    }
                                });
            }
        } else if (id == R.id.textview_smoking) {
            // Smoking is gold-only. The chosen keys are stored as a string, cached and redrawn
            // through initSmokeOption.
            if (getUser_2().isGolden()) {
                mMustacheManager
                        .getFilterSmoking().showDataPickDialog(
                                getSupportFragmentManager(), R.string.Smoking,
                                true, new OnMustacheDataPickedListener() {

                                    @Override
                                    public void onMustacheDataPicked(
                                            Set<Map.Entry<String, String>> selectDataSet,
                                            String selectKeys, String selectValues,
                                            int selectKeysTotal) {
                                        filterBean
                                                .setSmoking("" + selectKeys);
                                        CacheUtils.getInstance().putFilterBean(filterBean);
                                        initSmokeOption();
                                    }

                                    @Override
                                    public void back() {
                                    }
                                });
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_SMOKE");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.textview_income) {
            // Income is gold-only. A display value of "-" clears the stored income and resets the
            // row. Otherwise the keys are stored and shown. Neither path caches the bean here.
            if (getUser_2().isGolden()) {
                mMustacheManager
                        .getFilterIncome().showDataPickDialog(
                                getSupportFragmentManager(), R.string.Income,
                                false, new OnMustacheDataPickedListener() {

                                    @Override
                                    public void onMustacheDataPicked(
                                            Set<Map.Entry<String, String>> selectDataSet,
                                            String selectKeys, String selectValues,
                                            int selectKeysTotal) {
                                        mMustacheManager
                                                .getFilterIncome().selected = selectKeys;
                                        if ("-".equals(selectValues)) {
                                            filterBean.setIncome(null);
                                            mBeautifulTextviewIncome
                                                    .resetContent();
                                        } else {
                                            filterBean.setIncome(selectKeys);
                                            mBeautifulTextviewIncome
                                                    .showContent(selectValues,
                                                            false);
                                        }
                                    }

                                    @Override
                                    public void back() {
                                    }
                                });
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_INCOME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.textview_body_type) {
            // Body type is gold-only. The stored keys preselect the picker, and the result is
            // stored as keys, cached and redrawn.
            if (getUser_2().isGolden()) {
                if (!TextUtils.isEmpty(filterBean.getBodyType())) {
                    mMustacheManager
                            .getFilterBodyType().selected = filterBean
                            .getBodyType();
                }
                mMustacheManager
                        .getFilterBodyType().showDataPickDialog(
                                getSupportFragmentManager(), R.string.Body_Type,
                                true, new OnMustacheDataPickedListener() {

                                    @Override
                                    public void onMustacheDataPicked(
                                            Set<Map.Entry<String, String>> selectDataSet,
                                            String selectKeys, String selectValues,
                                            int selectKeysTotal) {
                                        filterBean.setBodyType(selectKeys);
                                        CacheUtils.getInstance().putFilterBean(filterBean);
                                        initBodyOption();
                                    }

                                    @Override
                                    public void back() {
                                    }
                                });
            } else {
                AnalyticsHelper
                        .logEvent("EVENT_UPGRADE_FILTER_BODY_TYPE");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.textview_bike_type) {
            // Bike type is gold-only. It is stored as the key total, the same form initBikeOption
            // expects, then cached and redrawn.
            if (getUser_2().isGolden()) {
                mMustacheManager
                        .getFilterBikeType()
                        .showDataPickDialog(
                                getSupportFragmentManager(),
                                getString(R.string.Bike_type),
                                true,
                                new OnMustacheDataPickedListener() {

                                    @Override
                                    public void onMustacheDataPicked(
                                            Set<Map.Entry<String, String>> selectDataSet,
                                            String selectKeys, String selectValues,
                                            int selectKeysTotal) {
                                        mMustacheManager
                                                .getFilterBikeType().selected = selectKeys;
                                        filterBean.setM_type(""
                                                + selectKeysTotal);
                                        CacheUtils.getInstance().putFilterBean(filterBean);
                                        initBikeOption();
                                    }

                                    @Override
                                    public void back() {
                                    }
                                });
            } else {
                AnalyticsHelper
                        .logEvent("EVENT_UPGRADE_FILTER_BIKE_TYPE");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        } else if (id == R.id.textview_sortby) {
            // setSelected returns the picker so it can be opened in the same chain. Sort order is
            // open to every user, and the chosen total is stored, cached and redrawn.
            mMustacheManager
                    .getSortby().setSelected(
                            "" + filterBean.getSort_by())
                    .showDataPickDialog(getSupportFragmentManager(),
                            getString(R.string.Sortby), false,
                            new OnMustacheDataPickedListener() {

                                @Override
                                public void onMustacheDataPicked(
                                        Set<Map.Entry<String, String>> selectDataSet,
                                        String selectKeys, String selectValues,
                                        int selectKeysTotal) {
                                    mMustacheManager
                                            .getSortby().selected = selectKeys;
                                    filterBean
                                            .setSort_by(selectKeysTotal);
                                    CacheUtils.getInstance().putFilterBean(filterBean);
                                    initSortbyOption();
                                }

                                @Override
                                public void back() {
                                }
                            });
        } else if (id == R.id.btnSearch) {
            // Search behaves exactly like Save.
            filterOption();
        } else if (id == R.id.btnFilterUpgrade
                || id == R.id.layoutFilterUpgrade) {
            // Both the banner button and the banner layout log the same analytics event and open
            // the Upgrade page.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_UPGRADE");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the location request has any effect. The bean is reloaded from cache
        // so the location screen's choice reaches this screen, and only the region row is redrawn.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_FILTER_LOCATION:
                        gps_lon = "";
                        gps_lat = "";
                        filterBean = CacheUtils.getInstance().getFilterBean();
                        initLocationFilterOption();
                        break;
                }
        }
    }

    /**
     * Rerunning initGoldOptions when gold status changes updates the banner and unlocks or locks
     * rows while the screen stays open.
     */
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        initGoldOptions();
    }

}
