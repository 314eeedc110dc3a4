/*
 * Lets the user edit the location part of a FilterBean received in the intent under "filter_bean".
 * Exactly one of three modes is kept on the bean: anywhere (type 0, all region and distance fields
 * cleared), region (type 1, country and optional state codes with their labels), or distance (type
 * 2, radius and location from the distance list). initUI restores the widgets from the bean, and
 * onClick routes taps to the mode and picker handlers, which update bean and widgets together.
 * Leaving through the toolbar home button or the back key stores the bean in CacheUtils and
 * returns RESULT_OK.
 */
package com.norrovel.dating.browse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.adapter.SelectItemAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.manager.SelectPickerManager;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Map;

@BindLayoutById(layoutId = "activity_location_filter")
public class LocationFilterActivity extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    private BeautifulSelectionItem bsiAnywhere, bsiRegion, bsiDistance;
    @BindViewById
    private BeautyTextView btvCountry, btvState;
    @BindViewById
    private LinearLayout lnlRegionDetails;
    @BindViewById
    private ListView lvDistance;
    @BindViewById
    private TextView tvDistanceTitle;
    private SelectItemAdapter adapter;
    private FilterBean filterBean;
    private Dialog selectCountryDialog, selectStateDialog;
    /**
     * States of the current country, reloaded by initLocation, by the country dialog and, with an
     * added all-states item, by selectState.
     */
    private MustacheBean[] stateArray;

    /**
     * The home button goes through back so the edited filter is saved just as with the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            back();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // The toolbar's first child is tinted disabled on press and restored on release; returning
        // false lets the normal navigation click still fire.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.Location);
    }

    /**
     * Reads the filter to edit; without one the screen is closed.
     */
    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it == null || it.getSerializableExtra("filter_bean") == null) {
            //no filter bean passed, close the screen
            finish();
        }
        filterBean = (FilterBean) it.getSerializableExtra("filter_bean");
    }

    /**
     * Every detail panel starts hidden, and initLocation then shows the parts that match the saved
     * filter.
     */
    @Override
    protected void initUI() {
        lvDistance.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
        btvCountry.setBackground(null);
        initLocation();
        initDistanceSelector();
    }

    private void initLocation() {
        // A non-empty location is only set by the distance list, so a saved distance filter skips
        // the anywhere and region setup.
        if (!TextUtils.isEmpty(filterBean.getLocation()))
            return;

        String country = filterBean.getCountry();
        if (TextUtils.isEmpty(country)) {
            // Goes through onClick as a tap would, which clears the region and distance fields and
            // sets type 0.
            bsiAnywhere.performClick();
        } else {
            lnlRegionDetails.setVisibility(View.VISIBLE);
            btvState.setVisibility(View.VISIBLE);
            bsiRegion.selected();
            // The country label is looked up from the stored country code; false is passed along
            // with it as in every showContent call here.
            btvCountry.showContent(MustacheData.getDataItem(mContext, 1001, country), false);
            if (!TextUtils.isEmpty(filterBean.getState())) {
                // A saved state code is shown by looking its label up in that country's state
                // list.
                btvState.showContent(MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState()), false);
            } else {
                stateArray = MustacheData.getState(country, mContext);
                // A country without states hides the state field; otherwise it shows the
                // all-states label.
                if (stateArray == null || stateArray.length == 0) {
                    btvState.resetContent();
                    btvState.setVisibility(View.GONE);
                } else {
                    btvState.showContent(getResources().getString(R.string.All_states), false);
                }
            }
        }
    }

    private void ShowCountryDialog() {
        selectCountryDialog = SelectPickerManager.createDialogNoConfirmButton(mContext,
                R.string.Country, MustacheData.getData(mContext, 1001), filterBean.getCountry(),
                filterBean.getCountryItem(),
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(MustacheBean data) {
                        // Picking a country clears any distance location and any state or city
                        // choice, so the filter never mixes two modes.
                        filterBean.setLocationItem(null);
                        filterBean.setLocation(null);
                        btvCountry.showContent(data.getValue(), false);
                        filterBean.setCountry(data.getKey());
                        filterBean.setCountryItem(data.getValue());
                        filterBean.setState(null);
                        filterBean.setStateItem(null);
                        btvState.showContent(getResources().getString(R.string.All_states), false);
                        filterBean.setCityItem(null);
                        // The state field is shown only when the new country has states.
                        stateArray = MustacheData.getState(data.getKey(), mContext);
                        if (stateArray == null || stateArray.length == 0) {
                            btvState.setVisibility(View.GONE);
                        } else {
                            btvState.setVisibility(View.VISIBLE);
                        }
                    }
                });
        selectCountryDialog.show();
    }

    private void initDistanceSelector() {
        // The list shows cached distance entries with the saved location preselected; each entry's
        // key becomes both location and radius, and its value becomes the label.
        adapter = new SelectItemAdapter(mContext, MustacheManager.getInstance().getDistance().getCacheDataList(), new SelectItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(Map.Entry<String, String> data) {
                // Choosing a distance clears every region field and switches to type 2.
                filterBean.setCountry(null);
                filterBean.setCountryItem(null);
                filterBean.setState(null);
                filterBean.setStateItem(null);
                filterBean.setCityItem(null);
                filterBean.setLocationType(2);
                filterBean.setLocation(data.getKey());
                filterBean.setLocationItem(data.getValue());
                filterBean.setRadius(data.getKey());
                // Without GPS the user is prompted to turn it on, but the distance is still stored
                // on the filter.
                if (!Utils.isGPSOpen(mContext)) {
                    Utils.openGPS(mContext, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }, filterBean.getLocation());
        lvDistance.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Anywhere and region clear the other panels first; distance clears them inside
     * selectDistance, and only once GPS is on.
     */
    @Override
    @OnClickEvent(ids = {"bsiAnywhere", "bsiRegion", "bsiDistance", "btvCountry", "btvState"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bsiAnywhere) {
            clearSelected();
            selectAnywhere();
        } else if (id == R.id.bsiRegion) {
            clearSelected();
            selectRegion();
        } else if (id == R.id.bsiDistance) {
            selectDistance();
        } else if (id == R.id.btvCountry) {
            ShowCountryDialog();
        } else if (id == R.id.btvState) {
            selectState();
        }
    }

    private void selectState() {
        // With a country chosen, the state list is reloaded with an extra all-states entry;
        // without one, the last loaded list is used.
        if (!TextUtils.isEmpty(filterBean.getCountry())) {
            this.stateArray = MustacheData.getStateWithAllStatesItem(filterBean.getCountry(), mContext);
        }
        selectStateDialog = SelectPickerManager.createDialogNoConfirmButton(mContext,
                R.string.StateName, stateArray, filterBean.getState(),
                !TextUtils.isEmpty(filterBean.getStateItem()) ? filterBean.getStateItem() : "All", new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(MustacheBean data) {
                        // The all-states entry is shown as "All State" rather than its raw value.
                        if ("All".equals(data.getValue())) {
                            btvState.showContent("All State", false);
                        } else {
                            btvState.showContent(data.getValue(), false);
                        }
                        // An entry without a key, such as all states, removes the state filter
                        // instead of storing an empty code.
                        if (data.getKey() == null) {
                            filterBean.setState(null);
                            filterBean.setStateItem(null);
                        } else {
                            filterBean.setState(data.getKey());
                            filterBean.setStateItem(data.getValue());
                        }
                        filterBean.setCityItem(null);
                    }
                });
        selectStateDialog.show();
    }

    private void selectDistance() {
        // With GPS off only the prompt appears and the current mode stays selected and visible.
        if (!Utils.isGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            // With GPS on, distance becomes the mode and its list is shown; the location itself is
            // set only when a list entry is picked.
            filterBean.setLocationType(2);
            clearSelected();
            bsiDistance.selected();
            lvDistance.setVisibility(View.VISIBLE);
            tvDistanceTitle.setVisibility(View.VISIBLE);
            adapter.setValue();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unselects all three modes and hides every panel; each caller then selects one mode.
     */
    private void clearSelected() {
        bsiAnywhere.unSelected();
        bsiRegion.unSelected();
        bsiDistance.unSelected();
        lvDistance.setVisibility(View.GONE);
        tvDistanceTitle.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
    }

    private void selectAnywhere() {
        // Clears every country, state, city and distance field so the filter covers any location.
        filterBean.setCountry(null);
        filterBean.setCountryItem(null);
        filterBean.setState(null);
        filterBean.setStateItem(null);
        filterBean.setCityItem(null);
        filterBean.setLocationType(0);
        filterBean.setLocation(null);
        filterBean.setLocationItem(null);
        bsiAnywhere.selected();
    }

    private void selectRegion() {
        filterBean.setLocationType(1);
        bsiRegion.selected();
        lnlRegionDetails.setVisibility(View.VISIBLE);
        // Codes are rebuilt from the labels still on screen, so returning to region after anywhere
        // restores the earlier country and state.
        String state = btvState.getText();
        String country = btvCountry.getText();
        if (!TextUtils.isEmpty(country)) {
            filterBean.setCountryItem(country);
            String countryId = MustacheData.getCountryIDByName(this, country);
            filterBean.setCountry(countryId);
            // The all-states label means no state, so only a real state name is turned back into a
            // state code.
            if (!TextUtils.isEmpty(state) && !state.equals(getResources().getString(R.string.All_states))) {
                filterBean.setStateItem(state);
                filterBean.setState(MustacheData.getStateID(this, countryId, state));
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The filter goes back through CacheUtils rather than the result intent; RESULT_OK tells
        // the caller to read it there.
        CacheUtils.getInstance().putFilterBean(filterBean);
        setResult(RESULT_OK);
        finish();
    }

}
