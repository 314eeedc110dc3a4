/*
 * Lets the user edit the moments filter (selected genders, age range and a photo-only flag),
 * starting from the filter cached by CacheUtils. initUI loads that cached bean, builds the gender
 * list and seeds the age and photo controls from it. Listeners on the range bar, switch and list
 * keep the fields minAge, maxAge, isPhotoOnly and selectDataSet current. On save, doSave builds a
 * new bean from those fields and compares it with the cached one. It writes the cache and returns
 * RESULT_OK only when they differ, and otherwise returns RESULT_CANCELED.
 */
package com.norrovel.dating.activity.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.GenderAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.activity.MomentsFilterBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@BindLayoutById(layoutId = "activity_moments_filter")
public class FilterActivity extends ToolbarActivity {
    @BindViewById
    private TextView tvAgeRange;

    @BindViewById
    private RangeBar mRangeBar;

    @BindViewById
    private ListView lvGender;

    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;

    @BindViewById
    private View vGenderAnyNormal;

    @BindViewById
    private ImageView ivGenderAnySelected;

    private List<Map.Entry<String, String>> dataList;

    private GenderAdapter mGenderAdapter;
    /**
     * GenderAdapter receives this same set instance, so the click handlers change it in place and
     * then call notifyDataSetChanged. LinkedHashSet drops duplicate keys and keeps them in
     * insertion order.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    /**
     * Ages are kept as strings because the range bar reports them as strings and the cached bean
     * stores them the same way.
     */
    private String minAge;
    private String maxAge;
    /**
     * Holds "1" when photo-only is on and "0" when it is off, matching the format of
     * MomentsFilterBean.photoOnly.
     */
    private String isPhotoOnly = "0";

    private int defaultMaxAge;
    private int defaultMiniAge;

    /**
     * Holds the filter as it was when the screen opened, and doSave compares against it. initUI
     * replaces null with a new bean and fills in defaults, so doSave can call equals on it.
     */
    private MomentsFilterBean cachedFilterBean;

    @Override
    protected void initTopBar() {
        // The toolbar is hidden because this layout supplies its own tvCancel and tvSave buttons.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        cachedFilterBean = CacheUtils.getInstance().getMomentsFilterBean();
        initGender(cachedFilterBean);
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        mRangeBar.setDrawTicks(false);
        mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Clamps each pin to the age limits from resources. For example, if the minimum is
                // 18 and the left pin reads "16", minAge becomes "18". Integer.parseInt throws if
                // a pin value is not an integer.
                minAge = Integer.parseInt(leftPinValue) < defaultMiniAge ? defaultMiniAge + "" : leftPinValue;
                maxAge = Integer.parseInt(rightPinValue) > defaultMaxAge ? defaultMaxAge + "" : rightPinValue;
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });

        // Cached ages win unless the bean is null or the field is empty, in which case the
        // resource defaults are used.
        minAge = (cachedFilterBean == null || TextUtils.isEmpty(cachedFilterBean.minAge)) ? defaultMiniAge + "" : cachedFilterBean.minAge;
        maxAge = (cachedFilterBean == null || TextUtils.isEmpty(cachedFilterBean.maxAge)) ? defaultMaxAge + "" : cachedFilterBean.maxAge;
        mRangeBar.setRangePinsByValue(Float.parseFloat(minAge), Float.parseFloat(maxAge));
        tvAgeRange.setText(minAge + "-" + maxAge);

        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                isPhotoOnly = isSwitchOn ? "1" : "0";
            }
        });
        // The switch listener keeps isPhotoOnly in step after this initial value. An empty or
        // missing cached flag counts as off ("0").
        isPhotoOnly = (cachedFilterBean == null || TextUtils.isEmpty(cachedFilterBean.photoOnly)) ? "0" : cachedFilterBean.photoOnly;
        bsbPhotoOnly.updateSwichState(isPhotoOnly.equals("1"));

        if (cachedFilterBean == null) {
            cachedFilterBean = new MomentsFilterBean();
        }
        // Fills a default bean with the same values doSave produces when nothing is touched:
        // gender -10000, the default ages and photo-only "0". The later equals check is then made
        // against those concrete values.
        if (cachedFilterBean.isDefault()) {
            cachedFilterBean.gender = "-10000";
            cachedFilterBean.minAge = defaultMiniAge + "";
            cachedFilterBean.maxAge = defaultMaxAge + "";
            cachedFilterBean.photoOnly = "0";
        }
    }

    private void initGender(MomentsFilterBean filterBean) {
        if (filterBean != null) {
            String gender = filterBean.gender;
            // "-10000" stands for "any gender"
            if (TextUtils.isEmpty(gender) || gender.equals("-10000")) {
                vGenderAnyNormal.setVisibility(View.GONE);
                ivGenderAnySelected.setVisibility(View.VISIBLE);
            } else {
                // A stored gender value is split back into its comma-separated keys, and those
                // keys are pre-selected in the list.
                String keys = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);
                if (!TextUtils.isEmpty(keys)) {
                    String[] keysArray = keys.split(",");
                    for (String key : keysArray) {
                        selectDataSet.add(key);
                    }
                }
            }
        } else {
            vGenderAnyNormal.setVisibility(View.GONE);
            ivGenderAnySelected.setVisibility(View.VISIBLE);
        }
        dataList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        mGenderAdapter = new GenderAdapter(mContext, dataList, selectDataSet);
        lvGender.setAdapter(mGenderAdapter);
        lvGender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles its key. Adding a key deselects the "any" row, and
                // removing the last key selects it again, because the check below treats an empty
                // set as "any".
                String key = dataList.get(position).getKey();
                if (selectDataSet.contains(key)) {
                    selectDataSet.remove(key);
                } else {
                    vGenderAnyNormal.setVisibility(View.VISIBLE);
                    ivGenderAnySelected.setVisibility(View.GONE);
                    selectDataSet.add(key);
                }
                if(selectDataSet.size() <= 0){
                    vGenderAnyNormal.setVisibility(View.GONE);
                    ivGenderAnySelected.setVisibility(View.VISIBLE);
                }
                mGenderAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClickEvent(ids = {"tvCancel", "tvSave", "flGenderAny"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        } else if (id == R.id.flGenderAny) {
            // Tapping the "any" row clears every specific gender and refreshes the list so no row
            // stays checked.
            vGenderAnyNormal.setVisibility(View.GONE);
            ivGenderAnySelected.setVisibility(View.VISIBLE);
            selectDataSet.clear();
            mGenderAdapter.notifyDataSetChanged();
        }
    }

    private void doSave() {
        MomentsFilterBean filterBean = new MomentsFilterBean();
        // selected gender keys are summed into one value; none selected means "any"
        int gender = 0;
        // Adds up the selected keys. For example, keys "1" and "2" give gender "3".
        // Integer.parseInt throws on a non-numeric key.
        if (selectDataSet != null && selectDataSet.size() > 0) {
            for (String key : selectDataSet) {
                gender += Integer.parseInt(key);
            }
        } else {
            gender = -10000;
        }
        filterBean.gender = gender + "";
        filterBean.minAge = minAge;
        filterBean.maxAge = maxAge;
        filterBean.photoOnly = isPhotoOnly;

        // If nothing changed, the screen closes with RESULT_CANCELED and leaves the cache alone.
        // Otherwise the new filter is cached before RESULT_OK is set.
        if (cachedFilterBean.equals(filterBean)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            CacheUtils.getInstance().cacheMomentsFilter(filterBean);
            setResult(RESULT_OK);
            finish();
        }
    }
}
