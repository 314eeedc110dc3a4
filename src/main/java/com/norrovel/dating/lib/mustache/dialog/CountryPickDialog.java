/*
 * A dialog walks the user from a country list to a state list to a city list, one page per level
 * in a ViewPager. For some countries the state list is replaced by a zip-code page, whose value is
 * checked with the server. Each level page is a RecyclerView built from the dictionary lists of
 * the country object held by MustacheManager, and each page is appended to pageList, which the
 * PageAdapter shares by reference. A row click records the choice and then either appends and
 * shows the next page or finishes through onDataPicked, which reports the chosen beans to
 * mListener and dismisses. When an earlier choice changes, clearTopPage drops the later pages.
 * Create the dialog with getInstance so the arguments exist, and set mListener before the user
 * picks.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.country.BaseDictBean;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * 地址选择窗口,支持 国家->洲/地区/省/直辖市->城市
 */
public class CountryPickDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    // 需要填写邮编的国家ID
    private static Set<String> ZIP_CODE_COUNTRY_SET = new HashSet<>();
    static {
        // IDs are matched as strings, because the row click tests membership with "" + id. Picking
        // one of these countries adds the zip-code page in place of a state list.
        ZIP_CODE_COUNTRY_SET.add("0");
        ZIP_CODE_COUNTRY_SET.add("31");
        ZIP_CODE_COUNTRY_SET.add("180");
    }

    /**
     * These views are filled by MasonViewUtils.inject in onCreateView by matching the id names, so
     * they stay null until then.
     */
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById(id = "vpDataPick")
    private ViewPager vpDataPick;
    @BindViewById(id = "lnlContent")
    private LinearLayout lnlContent;
    @BindViewById(id = "ibDone")
    private ImageButton ibDone;

    /**
     * This view and etZipCode are only assigned by addZipCodeView. checkZipCode dereferences both,
     * so it is only reached from the zip-code page.
     */
    private TextView tvZipCodePrompt;
    /**
     * The caller sets this after getInstance. When it is null, a finished pick still dismisses the
     * dialog but reports nothing.
     */
    public OnRegionPickedListener mListener;
    private PageAdapter pageAdapter;
    /**
     * This mirrors the pager position through onPageSelected. onBackClick decrements it before
     * moving the pager, and onDataPicked uses it to decide which page type is showing.
     */
    private int currentPageIndex = 0;
    private Context mContext;
    /**
     * These IDs come from the arguments and are only used at start to look up the preselected
     * beans. clearSelected blanks them.
     */
    private String selectedCountryID, selectedStateID, selectedCityID;
    private String selectedZipCode = "";
    private CountryTable selectedCountryBean;
    private CityTable selectedCityBean;
    private StateTable selectedStateBean;
    /**
     * These are the checkmark views currently shown at each level, kept so that a new click can
     * hide the previous checkmark.
     */
    private ImageView selectedCountryView, selectedStateView, selectedCityView;
    private BeautifulEdittextParent etZipCode;
    private MustacheCountry mMustacheCountry;
    /**
     * Index 0 is the country page, index 1 is the state or zip page, and index 2 is the city page.
     * PageAdapter holds this same list, so add and remove calls here change what the pager shows
     * once it is notified.
     */
    private List<View> pageList = new ArrayList<>();
    private boolean isCancelable = false;

    public static final String ARG_SELECTED_COUNTRY = "arg_selected_country";
    public static final String ARG_SELECTED_STATE = "arg_selected_state";
    public static final String ARG_SELECTED_CITY = "arg_selected_city";
    public static final String ARG_ZIP_CODE = "zip_code";
    public static final String ARG_IS_CANCELABLE = "is_cancelable";

    private static final String TAG_ZIP_CODE = "zipCode";

    /**
     * The values are packed into a Bundle so they survive fragment recreation. Null or empty IDs
     * are accepted, since onViewCreated skips lookups for them.
     */
    public static CountryPickDialog getInstance(String selectedCountry, String selectedState,
                                                   String selectedCity, String zipCode, boolean isCancelable) {
        CountryPickDialog mMustacheDataPickDialog = new CountryPickDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SELECTED_COUNTRY, selectedCountry);
        bundle.putString(ARG_SELECTED_STATE, selectedState);
        bundle.putString(ARG_SELECTED_CITY, selectedCity);
        bundle.putString(ARG_ZIP_CODE, zipCode);
        bundle.putBoolean(ARG_IS_CANCELABLE, isCancelable);
        mMustacheDataPickDialog.setArguments(bundle);
        return mMustacheDataPickDialog;
    }

    /**
     * The window gets no title and a transparent background, and it ignores outside touches.
     * Injection runs after inflation so the bound fields and the ibBack and ibDone click handlers
     * are wired before onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_country_choose, container);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectedCountryID = getArguments().getString(ARG_SELECTED_COUNTRY);
            selectedStateID = getArguments().getString(ARG_SELECTED_STATE);
            selectedCityID = getArguments().getString(ARG_SELECTED_CITY);
            selectedZipCode = getArguments().getString(ARG_ZIP_CODE);
            isCancelable = getArguments().getBoolean(ARG_IS_CANCELABLE);
        }
        // This controls whether the back key can cancel the dialog, independent of the ibBack
        // button.
        setCancelable(isCancelable);
        tvTitle.setText(R.string.Country);
        // Every list and lookup in this dialog comes from this shared country object.
        mMustacheCountry = MustacheManager.getInstance().getCountry();
        // 初始化已选的国家 州 城市对象
        if (!TextUtils.isEmpty(selectedCountryID)) {
            selectedCountryBean = mMustacheCountry.getByID(selectedCountryID);
        }
        if (!TextUtils.isEmpty(selectedStateID)) {
            selectedStateBean = mMustacheCountry.getStateById(selectedStateID);
        }
        if (!TextUtils.isEmpty(selectedCityID)) {
            selectedCityBean = mMustacheCountry.getCityById(selectedCityID);
        }

        // The adapter must exist before initPage, because initPage calls pageAdapter.setViewList
        // and notifies it.
        vpDataPick.setOffscreenPageLimit(1);
        pageAdapter = new PageAdapter(pageList);
        vpDataPick.setAdapter(pageAdapter);
        vpDataPick.addOnPageChangeListener(this);

        // If the country list is null or empty, no page is added and the pager stays empty.
        initPage(mMustacheCountry.getCountryList());
    }

    /**
     * 初始化页面
     */
    private boolean initPage(List<? extends BaseDictBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.page_country_choose, null);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            DataAdapter countryAdapter = new DataAdapter(mContext, dataList);
            recyclerView.setAdapter(countryAdapter);
            BaseDictBean baseDictBean = dataList.get(0);
            recyclerView.setTag(R.id.tag_country_pick_page_type, baseDictBean);

            pageList.add(recyclerView);
            pageAdapter.setViewList(pageList);
            pageAdapter.notifyDataSetChanged();

            return true;
        }

        return false;
    }

    /**
     * 添加邮政编码页面
     */
    private void addZipCodeView() {
        LinearLayout zipCodeView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.page_zipcode_set, null);
        etZipCode = (BeautifulEdittextParent) zipCodeView.findViewById(R.id.etZipCode);
        if (!TextUtils.isEmpty(selectedZipCode)) {
            etZipCode.setContent(selectedZipCode);
        }
        tvZipCodePrompt = (TextView) zipCodeView.findViewById(R.id.tvZipCodePrompt);
        zipCodeView.setTag(R.id.tag_country_pick_page_type, TAG_ZIP_CODE);
        pageList.add(zipCodeView);

        pageAdapter.setViewList(pageList);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Back moves one page left without removing the pages after it. From the country page the
     * index drops to -1, which clears the selection and closes the dialog without calling the
     * listener.
     */
    @OnClickEvent(ids = "ibBack")
    public void onBackClick(View view) {
        currentPageIndex--;
        if (currentPageIndex >= 0) {
            vpDataPick.setCurrentItem(currentPageIndex);
        } else {
            clearSelected();
            dismiss();
        }
    }

    @OnClickEvent(ids = "ibDone")
    public void onDoneClick(View view) {
        onDataPicked();
    }

    /**
     * This resets every level and the zip field, then dismisses. mListener is not called, so the
     * caller sees no result.
     */
    private void clearSelected() {
        selectedCountryBean = null;
        selectedCountryID = "";
        selectedCityBean = null;
        selectedCityID = "";
        selectedStateBean = null;
        selectedStateID = "";
        if (etZipCode != null) {
            etZipCode.setContent("");
        }
        dismiss();
    }

    /**
     * When the zip-code page is showing, checkZipCode reports and dismisses asynchronously.
     * Otherwise the current beans are reported as they stand, and lower levels may be null; for
     * example, a country with no states yields (country, null, null). When called from a row
     * click, currentPageIndex is still the page of that row.
     */
    private void onDataPicked() {
        // 判断是否有邮编页
            View pageView = pageList.get(currentPageIndex);
            Object tag = pageView.getTag(R.id.tag_country_pick_page_type);
            // 邮编页
            if (tag instanceof String && tag.toString().equals(TAG_ZIP_CODE)) {
                checkZipCode();
                return;
            } else {
                if (mListener != null) {
                    mListener.onRegionPicked(selectedCountryBean, selectedStateBean, selectedCityBean);
                }
            }
        dismiss();
    }

    /**
     * An empty zip does nothing and the dialog stays open. Otherwise a progress dialog shows while
     * RestClient checks the zip against the selected country's id.
     */
    private void checkZipCode() {
        final String zipCode = etZipCode.getContent();
        if (!TextUtils.isEmpty(zipCode)) {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            RestClient.checkZipCode(selectedCountryBean.id, zipCode).enqueue(new CustomCallBack<LocationStateBean>() {
                @Override
                public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
                    // On success the state returned by the server replaces any state chosen
                    // earlier and carries the entered zip. The city bean is passed on unchanged.
                    selectedStateBean = BeanMapper.stateBeanToStateTable(response);
                    selectedStateBean.setR_zip(zipCode);
                    tvZipCodePrompt.setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.onRegionPicked(selectedCountryBean, selectedStateBean, selectedCityBean);
                    }
                    dismiss();
                }

                @Override
                public void onFailure(Call<LocationStateBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // onFailure and onError both leave the dialog open and show the reason under
                    // the field, so the user can edit the zip and press done again.
                    tvZipCodePrompt.setVisibility(View.VISIBLE);
                    tvZipCodePrompt.setText(R.string.request_failed);
                }

                @Override
                public void onFinish(Call<LocationStateBean> call) {
                    super.onFinish(call);
                    // Closes the progress dialog opened before the request.
                    dialog.cancel();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    tvZipCodePrompt.setVisibility(View.VISIBLE);
                    tvZipCodePrompt.setText(errorBean.getErrmsg());
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This keeps currentPageIndex in step with swipes and programmatic moves. The title and the
     * done button follow the page tag: done is visible only on the zip page, the country page
     * keeps its space with INVISIBLE, and the state and city pages use GONE.
     */
    @Override
    public void onPageSelected(int position) {
        currentPageIndex = position;
        View pageView = pageList.get(position);
        Object tag = pageView.getTag(R.id.tag_country_pick_page_type);
        if (tag instanceof String && tag.toString().equals(TAG_ZIP_CODE)) {
            tvTitle.setText(R.string.Zip_code);
            ibDone.setVisibility(View.VISIBLE);
        } else if (tag instanceof CountryTable) {
            tvTitle.setText(R.string.Country);
            ibDone.setVisibility(View.INVISIBLE);
        } else if (tag instanceof StateTable) {
            tvTitle.setText(R.string.State);
            ibDone.setVisibility(View.GONE);
        } else if (tag instanceof CityTable) {
            tvTitle.setText(R.string.City);
            ibDone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page has its own adapter over one level's list. Rows read the dialog's selected beans
     * to draw checkmarks.
     */
    public class DataAdapter extends RecyclerView.Adapter {
        private static final int ITEM_TYPE_NORMAL = 1;
        private static final int ITEM_TYPE_FOOT = 2;

        private List<? extends BaseDictBean> baseDataList;
        private LayoutInflater mLayoutInflater;

        public DataAdapter(Context context, List<? extends BaseDictBean> dataList) {
            this.baseDataList = dataList;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent, so explicit full-width layout params are set.
            // The footer type swaps in a different row layout.
            View view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog, null);
            if (viewType == ITEM_TYPE_FOOT) {
                view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog_foot, null);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new DataViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A row shows the checkmark when its id equals the selected bean's id at the same
            // level. For example, if selectedStateBean has id "5", the StateTable row with id "5"
            // is checked. When nothing is selected at that level, selectId stays "" and no row is
            // checked.
            BaseDictBean mBaseDictBean = baseDataList.get(position);
            DataViewHolder viewHolder = (DataViewHolder) holder;
            viewHolder.mBaseDictBean = mBaseDictBean;
            viewHolder.tvOption.setText(mBaseDictBean.name);
            String selectId = "";
            if (mBaseDictBean instanceof CountryTable && selectedCountryBean != null) {
                selectId = selectedCountryBean.id;
            } else if (mBaseDictBean instanceof StateTable && selectedStateBean != null) {
                selectId = selectedStateBean.id;
            } else if (mBaseDictBean instanceof CityTable && selectedCityBean != null) {
                selectId = selectedCityBean.id;
            }
            if (mBaseDictBean.id.equals(selectId)) {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelected.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return baseDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last row uses the footer layout; with 10 items, position 9 is the footer.
            return position == getItemCount() - 1 ? ITEM_TYPE_FOOT : ITEM_TYPE_NORMAL;
        }
    }

    /**
     * A holder keeps the bean it is bound to, so a click can tell which level and item was chosen.
     */
    class DataViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;
        @BindViewById(id = "tvOption")
        public TextView tvOption;
        @BindViewById(id = "imIcon")
        public ImageView imIcon;
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;
        public BaseDictBean mBaseDictBean;

        public DataViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * In each branch, the selected bean for that level is assigned only after the checks.
         * Those checks therefore compare the new item with the previous choice.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view) {
            if (mBaseDictBean instanceof CountryTable) {
                if (selectedCountryView != null) {
                    selectedCountryView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCountryView = ivSelected;

                // 不同的国家
                if (selectedCountryBean != null && !selectedCountryBean.id.equals(mBaseDictBean.id)) {
                    selectedStateBean = null;
                    selectedCityBean = null;
                    if (pageList.size() > 1) {
                        clearTopPage(1);
                    }
                }
                // 包含邮编信息的国家
                if (ZIP_CODE_COUNTRY_SET.contains("" + mBaseDictBean.id)) {
                    addZipCodeView();
                    vpDataPick.setCurrentItem(1);
                } else if (selectedCountryBean != null && selectedCountryBean.id.equals(mBaseDictBean.id) && pageList.size() > 1) {
                    // 相同的国家,直接跳至第二页
                    vpDataPick.setCurrentItem(1);
                } else if (initPage(mMustacheCountry.getStateList(mBaseDictBean.id))) {
                    vpDataPick.setCurrentItem(1);
                } else {
                    // This is set before onDataPicked so that a country with no states and no zip
                    // page is reported with itself as the only level.
                    selectedCountryBean = (CountryTable) mBaseDictBean;
                    onDataPicked();
                }
                selectedCountryBean = (CountryTable) mBaseDictBean;
            } else if (mBaseDictBean instanceof StateTable) {
                if (selectedStateView != null) {
                    selectedStateView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedStateView = ivSelected;
                // When the state changes, the city choice and the city page are dropped. Choosing
                // the same state again keeps them and only moves to the city page.
                if (selectedStateBean != null && !selectedStateBean.id.equals(mBaseDictBean.id) && pageList.size() > 2) {
                    selectedCityBean = null;
                    clearTopPage(2);
                }
                // 相同的州,直接跳至第三页
                if (selectedStateBean != null && selectedStateBean.id.equals(mBaseDictBean.id)) {
                    vpDataPick.setCurrentItem(2);
                } else if (initPage(mMustacheCountry.getCityList(mBaseDictBean.id))) {
                    vpDataPick.setCurrentItem(2);
                } else {
                    // A state with no cities ends the pick here, with the city reported as null.
                    selectedStateBean = (StateTable) mBaseDictBean;
                    onDataPicked();
                }
                selectedStateBean = (StateTable) mBaseDictBean;
            } else if (mBaseDictBean instanceof CityTable) {
                if (selectedCityView != null) {
                    selectedCityView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCityView = ivSelected;
                // City is the last level, so every city click finishes the pick.
                selectedCityBean = (CityTable) mBaseDictBean;
                onDataPicked();
            }
        }

        /**
         * Removes pages from the end down to index p and keeps indices 0 to p-1. For example, p=1
         * with three pages removes index 2, then index 1.
         */
        private void clearTopPage(int p) {
            for (int i = pageList.size() - 1; i >= p; i--) {
                pageList.remove(i);
            }
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This adapter shows the shared pageList views directly, and each view is its own page key.
     */
    public class PageAdapter extends PagerAdapter {
        private List<View> viewList;

        public void setViewList(List<View> viewList) {
            this.viewList = viewList;
        }

        public PageAdapter(List<View> pageList) {
            this.viewList = pageList;
        }

        @Override
        public int getCount() {
            // Returns zero pages while no list is set.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-create all
            // pages, so removed pages disappear and positions follow the list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // This sets the view's plain tag to its position. The page-type tag is stored under
            // its own key, so it is unaffected.
            viewList.get(position).setTag(position);
            if (position < viewList.size()) {
                container.addView(viewList.get(position));
            }
            return viewList.get(position);
        }

        /**
         * No pager state is saved; the pages are rebuilt from pageList.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
