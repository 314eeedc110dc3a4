/*
 * Runs a bottom-anchored dialog where the user picks a location in steps: a country from a local
 * list, then either a zip code (for country keys 0, 31 and 180) or a state from the local list and
 * then a city. The zip code is checked by a server call that fills in the state and city. Cities
 * come from a per-bean cache or from the server. Every choice accumulates in mLocationBean, which
 * getmLocationBean hands back, and isFinished tells the caller whether Done completed. List taps
 * run through mChooseItem, which branches on choose_now, while row and button taps run through
 * onClick, which clears later fields and reloads the list.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Views are built in initView, which the constructor posts to a Handler. Setters called right
 * after construction (setTitle, setHasNext, setHasPrevious) are therefore seen when the layout is
 * built.
 */
public class LocationChooseDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout country_rl;
    private RelativeLayout state_rl;
    private RelativeLayout city_rl;
    private RelativeLayout zip_rl;

    private LocationDao mLocationDao;
    private MustacheBean[] mList;
    private View mOutsideView;
    private ViewGroup lnlContent;

    private TextView tvTitle;
    private String mTitle;
    private TextView btnDone;
    private TextView ivBack;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private EditText zip_et;
    private TextView country_tv;
    private TextView state_tv;
    private TextView city_tv;
    private TextView error_text;

    private ListView mListView;

    /**
     * The selection being edited. Each step writes its key and name here, and later steps are
     * cleared when an earlier row is reopened.
     */
    private LocationBean mLocationBean = new LocationBean();

    private Context mContext;
    /**
     * Id of the last clicked view. onClick ignores a second click on the same row, and chooseItem
     * resets it to -1 so a row becomes clickable again after a list pick.
     */
    private int lastId;
    /**
     * choosedKey and choosedValue are passed to the adapter on every reSetDate as the currently
     * selected entry.
     */
    private String choosedKey;
    private String choosedValue;
    private SelectPickerItemAdapter.ChooseItem mChooseItem;
    private SelectPickerItemAdapter mAdapter;
    private boolean hasNext;//有next键
    private boolean hasPrevious;//有previous键
    private OnPreviousClickListener onPreviousClickListener;
    private ACache mCache;
    /**
     * Country key the dialog opened with. chooseItem restores the bean's zip code only when the
     * user picks this same country again.
     */
    private String choosedCountry;

    /**
     * Which list mListView shows and therefore which bean fields chooseItem writes. It starts at
     * country.
     */
    private final int CHOOSE_COUNTRY = 0;
    private final int CHOOSE_STATE = 1;
    private final int CHOOSE_CITY = 2;
    private int choose_now = CHOOSE_COUNTRY;
    /**
     * Pending city request, kept so cancelGetCity can abort it when the user goes back to the
     * country or state row.
     */
    private Call call;
    /**
     * Set true only when Done or Next actually closes the dialog with a complete selection, and
     * false when validation shows a toast instead.
     */
    public Boolean isFinished = false;
    private ImageView mCityLoading;
    /**
     * 加载城市动画
     */
    private Animation cityLoadingAnim;
    /**
     * Country key last picked in zip mode during this session. It is used so picking the same
     * country twice keeps the zip text already typed.
     */
    String lastSelectedCountyKey = "";


    /**
     * Private; the public constructors pass the LocationDialogStyle theme.
     */
    private LocationChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and fits
        // its height to its content.
        lp.width = -1;
        lp.height = -2;

        // mChooseItem must exist before initView runs, because initView hands it to the adapter.
        initChooseItem();
        initCityLoadAnim();
        // A zero delay still defers initView to a later looper message. The bean copied by the
        // other constructor and any setters called in the same sequence are therefore in place
        // when the views are built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 0);
    }

    public LocationChooseDialog(Context context) {
        this(context, R.style.LocationDialogStyle);
    }

    /**
     * Copies the caller's location field by field into the dialog's own bean before the posted
     * initView reads it.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean) {
        this(context);
        this.mLocationBean.setCountry(locationBean.getCountry());
        this.mLocationBean.setCountry_name(locationBean.getCountry_name());
        this.mLocationBean.setCountry_short_name(locationBean.getCountry_short_name());
        this.mLocationBean.setState(locationBean.getState());
        this.mLocationBean.setState_name(locationBean.getState_name());
        this.mLocationBean.setState_short_name(locationBean.getState_short_name());
        this.mLocationBean.setCity(locationBean.getCity());
        this.mLocationBean.setCity_name(locationBean.getCity_name());
        this.mLocationBean.setZip_code(locationBean.getZip_code());
        this.mLocationBean.setCityCache(locationBean.getCityCache());
    }

    /**
     * Stores the title so initView can apply it when called before the views exist. It also
     * updates the view directly once the views exist.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (this.tvTitle != null)
            this.tvTitle.setText(title);
    }

    /**
     * Inflates the layout and binds the click handlers. It loads the country list into the adapter
     * and then restores the visible rows from mLocationBean. It also sizes the content to two
     * thirds of the screen and swaps Back/Done for Previous/Next as requested.
     */
    private void initView() {
        mCache = ACache.get(mContext.getApplicationContext());
        choosedCountry = mLocationBean.getCountry();
        setContentView(R.layout.location_choose_dialog_view);
        tvTitle = this.findViewById(R.id.tvTitle);
        btnDone = this.findViewById(R.id.ibDone);
        ivBack = this.findViewById(R.id.ibBack);
        ivPrevious = this.findViewById(R.id.ivPrevious);
        ivNext = this.findViewById(R.id.ivNext);
        country_tv = this.findViewById(R.id.country_value_tv);
        state_tv = this.findViewById(R.id.state_value_tv);
        city_tv = this.findViewById(R.id.city_value_tv);
        error_text = this.findViewById(R.id.error_text);
        mCityLoading = this.findViewById(R.id.city_loading);
        zip_et = this.findViewById(R.id.zip_et);
        country_rl = this.findViewById(R.id.country_rl);
        state_rl = this.findViewById(R.id.state_rl);
        city_rl = this.findViewById(R.id.city_rl);
        zip_rl = this.findViewById(R.id.zip_rl);

        mListView = this.findViewById(R.id.location_lv);
        setTitle(mTitle != null ? mTitle : mContext.getString(R.string.Location));

        ivBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        country_rl.setOnClickListener(this);
        state_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);

        mLocationDao = new LocationDao(mContext);

        //get country list
        mList = mLocationDao.queryAllCountry();
        // The current country is passed to the adapter as the preselected entry.
        choosedKey = mLocationBean.getCountry();
        choosedValue = mLocationBean.getCountry_name();
        mAdapter = new SelectPickerItemAdapter(mContext, mList, mChooseItem, choosedKey, choosedValue, this, false);
        mListView.setAdapter(mAdapter);

        state_rl.setVisibility(View.GONE);
        city_rl.setVisibility(View.GONE);
        zip_rl.setVisibility(View.GONE);

        // With no country yet, Done is disabled and greyed, so the user must pick a country first.
        if (!TextUtils.isEmpty(mLocationBean.getCountry())) {
            country_tv.setText(mLocationBean.getCountry_name());
            btnDone.setEnabled(true);
            changeViewState(btnDone, true);
            // Country keys 0, 31 and 180 use zip entry instead of a state list. Key 0 takes digits
            // only, while the other two take free text.
            if (mLocationBean.getCountry().equals("0") || mLocationBean.getCountry().equals("31") || mLocationBean.getCountry().equals("180")) {
                zip_rl.setVisibility(View.VISIBLE);
                ScreenUtils.showSoftKeyboard(mContext);
                if (mLocationBean.getCountry().equals("0"))
                    zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                else
                    zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                // With no zip code in the bean, it falls back to the one cached under
                // "<usr_id>_zip" by a previous successful checkZipCode.
                if (TextUtils.isEmpty(mLocationBean.getZip_code()))
                    mLocationBean.setZip_code(mCache.getAsString((App.getUser_2().getUsr_id() + "_zip")));
                zip_et.setText(mLocationBean.getZip_code());
                zip_et.setSelection(zip_et.getText().length());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                zip_et.setFocusable(true);
                zip_et.requestFocus();
                zip_et.setFocusableInTouchMode(true);
                // The country list is hidden so the zip field and keyboard take the space; the
                // list returns when the country row is tapped.
                mListView.setVisibility(View.GONE);
                showSoftKeyboard();
            } else if (!TextUtils.isEmpty(mLocationBean.getState())) {
                state_rl.setVisibility(View.VISIBLE);
                state_tv.setText(mLocationBean.getState_name());
                if (!TextUtils.isEmpty(mLocationBean.getCity_name())) {
                    city_rl.setVisibility(View.VISIBLE);
                    city_tv.setText(mLocationBean.getCity_name());
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
            } else {
                mListView.setVisibility(View.GONE);
            }
        } else {
            btnDone.setEnabled(false);
            changeViewState(btnDone, false);
        }

        lnlContent = this.findViewById(R.id.lnlContent);
        ScreenUtils.getScreenWidth(getContext());
        int heightPx = ScreenUtils.getScreenHeight(getContext());
        // Content height is two thirds of the screen height in integer math, e.g. 1920 px gives 2
        // * 1920 / 3 = 1280 px.
        heightPx = 2 * heightPx / 3;
        lnlContent.measure(0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lnlContent.getLayoutParams();
        layoutParams.height = heightPx;
        lnlContent.setLayoutParams(layoutParams);

        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        // A tap on the area outside the content hides the keyboard and cancels the dialog without
        // setting isFinished.
        mOutsideView = findViewById(R.id.outside_view);
        mOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                cancel();
            }
        });
        // consume clicks so they don't reach the outside view
        lnlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Previous and Back, and Next and Done, are routed to the same branches in onClick. Only
        // the visible control changes.
        if (hasPrevious) {
            ivBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
        if (hasNext) {
            btnDone.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            btnDone.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

    /**
     * 加载城市动画
     */
    private void initCityLoadAnim() {
        // The linear interpolator keeps the loading indicator animating at a constant speed while
        // cities download.
        cityLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        cityLoadingAnim.setInterpolator(lin);

    }

    /**
     * Shows the keyboard for the dialog's window 300 ms after the call. This comes on top of the
     * immediate context-based call made in initView.
     */
    private void showSoftKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(LocationChooseDialog.this);
            }
        }, 300);
    }

    /**
     * The adapter calls chooseItem when a list row is tapped. choose_now decides whether the row
     * is a country, state or city, and country and state picks move the list on to the next step.
     */
    private void initChooseItem() {
        mChooseItem = new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean data) {
                switch (choose_now) {
                    case CHOOSE_COUNTRY:
                        country_tv.setText(data.getValue());
                        mLocationBean.setCountry(data.getKey());
                        mLocationBean.setCountry_short_name("");
                        mLocationBean.setCountry_name(data.getValue());
                        // Set before branching so that, in state mode, the adapter's selected key
                        // is the bean's current state.
                        choosedKey = mLocationBean.getState();
                        changeViewState(btnDone, true);
                        if (data.getKey().equals("0") || data.getKey().equals("31") || data.getKey().equals("180")) {
                            zip_rl.setVisibility(View.VISIBLE);
                            if (data.getKey().equals("0"))
                                zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                            //判断当前选中的国家Id是不是缓存中的国家id  若是则显示缓存的邮编
                            if (!TextUtils.isEmpty(choosedCountry) && choosedCountry.equals(data.getKey())) {
                                zip_et.setText(mLocationBean.getZip_code());
                                zip_et.setSelection(zip_et.getText().length());
                            } else {
                                if (TextUtils.isEmpty(lastSelectedCountyKey) || !lastSelectedCountyKey.equals(data.getKey()))//不是使用上一次选中的国家的key
                                    zip_et.setText("");
                            }
                            zip_et.requestFocus();
                            ScreenUtils.showSoftKeyboard(mContext);
                            mListView.setVisibility(View.GONE);
                            btnDone.setEnabled(true);
                            lastSelectedCountyKey = data.getKey();
                        } else {
                            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                            // For other countries the state list is loaded. If it is non-empty the
                            // dialog moves to state mode with the list at the top.
                            mList = mLocationDao.queryStatesByCountryID(data.getKey(), 1);
                            if (mList != null && mList.length > 0) {
                                state_rl.setVisibility(View.VISIBLE);
                                state_tv.setText("");
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                listScrollToPosition(0);
                                choose_now = CHOOSE_STATE;
                            } else {
                                mLocationBean.setState("");
                                mLocationBean.setState_name("");
                                mLocationBean.setState_short_name("");
                                mLocationBean.setCity("");
                                mLocationBean.setCity_name("");
                                mListView.setVisibility(View.GONE);
                                btnDone.setEnabled(true);
                            }
                        }
                        break;
                    // Choosing a state clears the list and the selected entry, then loads cities
                    // for that state. getCityByState, not this branch, switches choose_now to city
                    // mode.
                    case CHOOSE_STATE:
                        state_tv.setText(data.getValue());
                        mLocationBean.setState(data.getKey());
                        mLocationBean.setState_name(data.getValue());
                        mLocationBean.setState_short_name("");
                        city_rl.setVisibility(View.VISIBLE);
                        city_tv.setText("");
                        btnDone.setVisibility(View.VISIBLE);
                        btnDone.setEnabled(true);
                        choosedKey = null;
                        choosedValue = null;
                        mList = null;
                        mAdapter.reSetDate(mList, choosedKey, choosedValue);
                        mAdapter.notifyDataSetChanged();
                        getCityByState(mLocationBean.getCountry(), mLocationBean.getState());
                        break;
                    // The city key is the string index from createMustacheBean when the list came
                    // from the server or cache. The city name is kept alongside it.
                    case CHOOSE_CITY:
                        city_tv.setText(data.getValue());
                        mLocationBean.setCity(data.getKey());
                        mLocationBean.setCity_name(data.getValue());
                        mListView.setVisibility(View.GONE);
                        btnDone.setVisibility(View.VISIBLE);
                        btnDone.setEnabled(true);
                        break;

                }
                // Lets the next click on any row be handled even if it is the row clicked last.
                lastId = -1;
            }
        };
    }

    /**
     * Handles Back/Previous, Done/Next and the country, state and city rows. Each row click
     * reloads the list for that step and clears every field after it.
     */
    @Override
    public void onClick(View v) {
        int click_id = v.getId();
        // The dialog is cancelled before the listener runs, so a Previous handler sees the dialog
        // already closing with isFinished unchanged.
        if (click_id == R.id.ibBack || click_id == R.id.ivPrevious) {
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            cancel();
            if (onPreviousClickListener != null) {
                onPreviousClickListener.OnPreviousClick();
            }
        } else if (click_id == R.id.ibDone || click_id == R.id.ivNext) {
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            // With the zip row hidden, the cached zip is cleared and the selection is checked
            // locally. A zip-mode country without a zip code, or a country that has states but no
            // chosen state, shows a toast and keeps the dialog open.
            if (zip_rl.getVisibility() != View.VISIBLE) {
                isFinished = true;
                mCache.put((App.getUser_2().getUsr_id() + "_zip"), "");
                if (!TextUtils.isEmpty(mLocationBean.getCountry()) && (mLocationBean.getCountry().equals("0")
                        || mLocationBean.getCountry().equals("31") || mLocationBean.getCountry().equals("180")) &&
                        TextUtils.isEmpty(mLocationBean.getZip_code())) {
                    ToastUtils.textToast(R.string.incorrect_zip_code);
                    isFinished = false;
                } else if (TextUtils.isEmpty(mLocationBean.getState())) {
                    //有洲没选择 提示
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                    if (mList != null && mList.length > 0) {
                        ToastUtils.textToast(R.string.state_is_invalid);
                        isFinished = false;
                    } else {
                        cancel();
                    }
                } else {
                    cancel();
                }
            } else {
                // With the zip row visible, the dialog closes only after the server accepts the
                // code. The callback sets isFinished and cancels.
                checkZipCode(new Runnable() {
                    @Override
                    public void run() {
                        isFinished = true;
                        LocationChooseDialog.this.cancel();
                    }
                });
            }

        } else if (click_id == R.id.country_rl) {
            // Repeated clicks on the same row are ignored, as is a click before any country is
            // chosen.
            if (click_id != lastId) {
                if (TextUtils.isEmpty(mLocationBean.getCountry()))
                    return;
                error_text.setVisibility(View.GONE);
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                choose_now = CHOOSE_COUNTRY;
                choosedValue = mLocationBean.getCountry_name();
                // Reopening the country step clears the state, city and zip code, since they
                // depend on the country.
                mLocationBean.setState("");
                mLocationBean.setState_name("");
                mLocationBean.setState_short_name("");
                mLocationBean.setCity_name("");
                mLocationBean.setCity("");
                mLocationBean.setZip_code("");
                mList = mLocationDao.queryAllCountry();
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetInvalidated();
                // Finds the list index of the current country name, trimming both sides and
                // skipping entries with empty values. Example: bean name "Alpha " and list value "
                // Alpha" at index 3 both trim to "Alpha", so the list scrolls to 3. With no match
                // it scrolls to 0.
                int location = 0;
                for (int i = 0; i < mList.length; i++) {
                    if (!TextUtils.isEmpty(mLocationBean.getCountry()) && TextUtils.isEmpty(mList[i].getValue()))
                        continue;
                    if (!TextUtils.isEmpty(mLocationBean.getCountry_name())) {
                        mList[i].setValue(mList[i].getValue().trim());
                        mLocationBean.setCountry_name(mLocationBean.getCountry_name().trim());
                    } else {
                        continue;
                    }

                    if (mLocationBean.getCountry_name().equals(mList[i].getValue())) {
                        location = i;
                        break;
                    }
                }
                mListView.setVisibility(View.VISIBLE);
                listScrollToPosition(location);
                state_rl.setVisibility(View.GONE);
                city_rl.setVisibility(View.GONE);
                zip_rl.setVisibility(View.GONE);

                // Aborts an in-flight city request so its response cannot refill the list after
                // the country list is shown.
                cancelGetCity();
            }
        } else if (click_id == R.id.state_rl) {
            // Only reachable once a state exists. It clears the city, reloads the country's states
            // and scrolls to the entry whose key equals the current state, or to 0 if none
            // matches.
            if (click_id != lastId) {
                if (TextUtils.isEmpty(mLocationBean.getState()))
                    return;
                choose_now = CHOOSE_STATE;
                choosedKey = mLocationBean.getState();
                mLocationBean.setCity("");
                mLocationBean.setCity_name("");
                mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetInvalidated();
                int location = 0;
                for (int i = 0; i < mList.length; i++) {
                    if (mLocationBean.getCountry() != null && !TextUtils.isEmpty(mLocationBean.getState()) && mLocationBean.getState().equals(mList[i].getKey())) {
                        location = i;
                        break;
                    }
                }

                mListView.setVisibility(View.VISIBLE);
                listScrollToPosition(location);
                country_rl.setVisibility(View.VISIBLE);
                state_rl.setVisibility(View.VISIBLE);
                city_rl.setVisibility(View.GONE);
                zip_rl.setVisibility(View.GONE);

                cancelGetCity();
            }
        } else if (click_id == R.id.city_rl) {
            // Reloads cities for the current country and state. The adapter's selected value is
            // the current city name, so the list can scroll to it.
            if (click_id != lastId) {
                choose_now = CHOOSE_CITY;
                mList = null;
                choosedValue = mLocationBean.getCity_name();
                choosedKey = null;
                getCityByState(mLocationBean.getCountry(), mLocationBean.getState());
            }

        }
        // Recorded after every click, including ignored ones, so a double tap on a row does not
        // reload twice.
        lastId = click_id;
    }

    /**
     * Posted to the list's queue so the selection is applied after the adapter change has been
     * processed.
     */
    private void listScrollToPosition(final int position) {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                mListView.setSelection(position);
            }
        });
    }

    private void cancelGetCity() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Sends the typed zip code with the current country key to the server and shows a progress
     * dialog. Cancelling that dialog cancels the request. An empty field shows an inline error and
     * sends nothing.
     */
    private void checkZipCode(final Runnable runnable) {

        if (!TextUtils.isEmpty(zip_et.getText())) {
            String zipStr = zip_et.getText().toString();
            Call call = RestClient.checkZipCode(mLocationBean.getCountry(), zipStr);
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (call != null)
                        call.cancel();
                }
            });
            loadingDialog.show();
            final String finalZipStr = zipStr;
            call.enqueue(new CustomCallBack<LocationStateBean>() {

                @Override
                public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
                    // The server response supplies the state id, both state names and the city
                    // name. The city key is cleared because only a name comes back, and the zip
                    // code is saved to the bean and to the per-user cache.
                    error_text.setVisibility(View.GONE);
                    mLocationBean.setState(response.getState_id());
                    mLocationBean.setState_name(response.getState2());
                    mLocationBean.setState_short_name(response.getState());
                    mLocationBean.setCity_name(response.getCity());
                    mLocationBean.setCity("");
                    mLocationBean.setZip_code(finalZipStr);
                    if (App.getUser_2() != null)
                        mCache.put((App.getUser_2().getUsr_id() + "_zip"), finalZipStr);

                    // The caller's runnable runs only on success, so errors leave the dialog open
                    // with the message in error_text.
                    runnable.run();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call<LocationStateBean> call, Throwable t) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(R.string.request_failed);
                    loadingDialog.cancel();
                }

                // onFinish closes the progress dialog after success or a server error; onFailure
                // also closes it itself.
                @Override
                public void onFinish(Call<LocationStateBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                }
            });
        } else {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText(R.string.Please_input_Zip_code);
        }
    }

    /**
     * Looks for the city list in the bean's cache first. On a miss it requests the server, showing
     * the loading animation and caching the result for the same country and state.
     */
    private void getCityByState(String country, String state) {

        CityCacheBean cityCacheBean = getCityCacheBean(country, state);

        if (cityCacheBean != null) {
            //有缓存
            mList = cityCacheBean.getCities();
            if (mList != null) {
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                country_rl.setVisibility(View.VISIBLE);
                state_rl.setVisibility(View.VISIBLE);
                zip_rl.setVisibility(View.GONE);
                // Only a non-empty list switches to city mode and scrolls to the chosen city. An
                // empty list shows the city row and Done with nothing to pick.
                if (mList != null && mList.length > 0) {
                    city_rl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(choosedValue))
                        city_tv.setText(choosedValue);
                    else
                        city_tv.setText("");
                    btnDone.setVisibility(View.VISIBLE);
                    btnDone.setEnabled(true);
                    choose_now = CHOOSE_CITY;
                    scrollToSelectCity();
                } else {
                    city_rl.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);
                }

            } else {
                city_rl.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCityLoading != null) {
                city_tv.setText("");
                mCityLoading.setVisibility(View.VISIBLE);
                mCityLoading.startAnimation(cityLoadingAnim);
            }
            //没有缓存，请求网络
            call = RestClient.getCityByState(country, state);
            call.enqueue(new CustomCallBack<CityBean>() {

                @Override
                public void onSuccess(Call<CityBean> call, CityBean response) {
                    if (response != null) {
                        // A response with no city list gives null. The city row is then cleared
                        // but choose_now still becomes city mode.
                        mList = createMustacheBean(response);

                        if (mList != null) {
                            city_rl.setVisibility(View.VISIBLE);
                            mAdapter.reSetDate(mList, choosedKey, choosedValue);
                            mAdapter.notifyDataSetChanged();
                            if (!TextUtils.isEmpty(choosedValue))
                                city_tv.setText(choosedValue);
                            else
                                city_tv.setText("");
                            mListView.setVisibility(View.VISIBLE);
                            choose_now = CHOOSE_CITY;
                            // Only non-null lists are cached, so the next visit to this country
                            // and state skips the network.
                            saveCityInToCache(new CityCacheBean(country, state, mList));
                            scrollToSelectCity();
                        } else {
                            city_tv.setText("");
                            choose_now = CHOOSE_CITY;
                        }
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }

                // Stops the loading animation whatever the outcome.
                @Override
                public void onFinish(Call<CityBean> call) {
                    super.onFinish(call);
                    if (mCityLoading != null) {
                        mCityLoading.setVisibility(View.GONE);
                        mCityLoading.clearAnimation();
                    }
                }

                // On network failure Done is shown and enabled, so the user can finish without a
                // city.
                @Override
                public void onFailure(Call<CityBean> call, Throwable t) {
                    super.onFailure(call, t);
                    btnDone.setVisibility(View.VISIBLE);
                    btnDone.setEnabled(true);
                }
            });

        }
    }

    /**
     * Scrolls only when country, state and city name are all set. It matches the city by exact
     * name and falls back to position 0 when nothing matches.
     */
    private void scrollToSelectCity() {
        if (!TextUtils.isEmpty(mLocationBean.getCountry()) && !TextUtils.isEmpty(mLocationBean.getState()) && !TextUtils.isEmpty(mLocationBean.getCity_name())) {
            int location = 0;
            for (int i = 0; i < mList.length; i++) {
                if (mLocationBean.getCity_name().equals(mList[i].getValue())) {
                    location = i;
                    break;
                }
            }
            listScrollToPosition(location);
        }
    }

    /**
     * Linear scan over the cached lists. When two entries match both ids, the last one wins, and
     * it returns null when the cache is missing or nothing matches. Each cached entry needs
     * non-null ids because equals is called on them.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {
        List<CityCacheBean> cityCacheList = mLocationBean.getCityCache();
        CityCacheBean cityCacheBean = null;
        if (cityCacheList != null)
            for (int i = 0; i < cityCacheList.size(); i++) {
                if (cityCacheList.get(i).getCountryId().equals(countryId) && cityCacheList.get(i).getStateId().equals(stateId)) {
                    cityCacheBean = cityCacheList.get(i);
                }
            }
        return cityCacheBean;
    }

    /**
     * Creates the cache list on first use. It appends only when no entry is equal under
     * CityCacheBean.equals.
     */
    private void saveCityInToCache(CityCacheBean cityCacheBean) {
        if (mLocationBean.getCityCache() == null) {
            mLocationBean.setCityCache(new ArrayList<CityCacheBean>());
        }
        List<CityCacheBean> cityCacheList = mLocationBean.getCityCache();
        if (!cityCacheList.contains(cityCacheBean))
            cityCacheList.add(cityCacheBean);
        mLocationBean.setCityCache(cityCacheList);
    }


    /**
     * Wraps each city name in a MustacheBean keyed by its position as a string, e.g. names
     * ["A","B"] give keys "0" and "1". A null response or city list gives null.
     */
    private MustacheBean[] createMustacheBean(CityBean response) {
        MustacheBean[] data = null;
        if (response != null && response.getRes() != null) {
            data = new MustacheBean[response.getRes().size()];
            for (int i = 0; i < response.getRes().size(); i++) {
                data[i] = new MustacheBean();
                data[i].setKey("" + i);
                data[i].setValue(response.getRes().get(i));
            }
        }
        return data;
    }

    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    /**
     * Read only by the posted initView, so it must be called before that message runs.
     */
    public void setHasPrevious(Boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setOnPreviousClickListener(OnPreviousClickListener onPreviousClickListener) {
        this.onPreviousClickListener = onPreviousClickListener;
    }

    public void closeSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
    }

    /**
     * Notified after Back or Previous has cancelled the dialog, e.g. to reopen an earlier step.
     */
    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    /**
     * Shows a view as enabled or disabled without changing its clickability. Text views switch
     * between white and the disabled colour, and image views get or lose a multiply tint.
     */
    private void changeViewState(View view, boolean canClick) {
        if (view instanceof TextView) {
            if (!canClick) {
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.colorDisable));
            } else {
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (view instanceof ImageView) {
            if (!canClick) {
                ((ImageView) view).setColorFilter(ContextCompat.getColor(mContext, R.color.black10), PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        }

    }
}
