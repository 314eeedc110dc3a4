/*
 * Shows another user's profile: when the profile request succeeds, it works out which extra albums
 * exist, builds a popup for switching between public, private and luxury album fragments in one
 * container, and fills a tabbed info pager under an indicator. Flags set in requestProfileSuccess
 * are read back by onPrepareOptionsMenu to decide which toolbar items appear. Album fragments are
 * created on first use and then hidden or shown rather than replaced, and currAlbumFragment tracks
 * the visible one. The favorite and wink buttons mirror "1"/"0" status strings from the loaded
 * profile.
 */
package com.norrovel.dating.userprofile.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.norrovel.dating.lib.widget.StickyScrollView;
import com.norrovel.dating.lib.widget.WrapContentHeightViewPager;
import com.norrovel.dating.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.norrovel.dating.userprofile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.userprofile.adapter.UserProfileAdapter;
import com.norrovel.dating.userprofile.fragment.LuxuryAlbumFragment;
import com.norrovel.dating.userprofile.fragment.PrivacyAlbumFragment;
import com.norrovel.dating.userprofile.fragment.PublicAlbumFragment;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends UserProfileBaseActivity implements
        IntentExtraDataKeyConfig, IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * Internal keys that the popup click handler passes to openAlbum, where they are matched with
     * equals; they are not the texts shown in the popup.
     */
    private static final String ALBUM_TYPE_PUBLIC = "public";
    private static final String ALBUM_TYPE_PRIVATE = "private";
    private static final String ALBUM_TYPE_LUXURY = "luxury";
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent ;
    @BindViewById(id = "ll_each_other")
    private LinearLayout ll_each_other;
    @BindViewById(id = "ll_user_profile_action")
    private LinearLayout ll_user_profile_action;
    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;
    @BindViewById(id = "ivWink")
    private ImageView ivWink;
    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;
    @BindViewById(id = "userprofile_stickyscrollview")
    private StickyScrollView stickyScrollView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "btnSendMessage")
    Button btnSendMessage;
    @BindViewById(id = "divider2")
    private View tabDivider;

    public static final float SUBMENU_WIDTH = 200f;

    @BindViewById(id = "indicator")
    private FixedIndicatorView mFixedIndicatorView;

    @BindViewById(id = "user_profile_info_viewPager")
    private WrapContentHeightViewPager vpUserProfileInfo;

    /**
     * Created in initUI and given its adapter in requestProfileSuccess; onIndicatorPageChange
     * reads item views through it.
     */
    private IndicatorViewPager mIndicatorViewPager;

    /**
     * Stays null until initSwitchAlbumPopup runs, which happens only in the same branch that sets
     * isShowSwitchMenu to true.
     */
    private SpinnerPopWindow mSwitchAlbumPopWindow;
    private PublicAlbumFragment mUserProfilePublicFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    /**
     * The album fragment shown last; openAlbum hides it before showing the requested one.
     */
    private AlbumBaseFragment currAlbumFragment;

    /**
     * Popup row picked last, kept so its selected text and check mark can be cleared when another
     * row is picked.
     */
    private View lastAlbumOptionView;

    /**
     * Both flags are read by onPrepareOptionsMenu, so a change only reaches the toolbar after
     * invalidateOptionsMenu or the next menu preparation.
     */
    private boolean isShowSwitchMenu = false;
    private boolean isShowMoreMenu = false;

    /**
     * Computed on each successful profile response in requestProfileSuccess, and used by
     * initSwitchAlbumPopup to choose which options to list.
     */
    private boolean hasPrivateAlbum;
    private boolean hasLuxuryAlbum;
    private boolean getMomentsContent = false;

    @Override
    protected ViewGroup getRootView() {
        return mProgressCombineView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // 加载 menu 文件到 布局 上面，添加到此 actionbar
        getMenuInflater().inflate(R.menu.menu_switch_album, menu);

        // Keeps the menu so requestProfileSuccess and requestProfileError can change item
        // visibility directly, outside onPrepareOptionsMenu.
        menu_2 = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The switch item opens the popup only after the profile is loaded; every other item, and
        // the switch item before loading, falls through to the base class.
        if (item.getItemId() == R.id.action_switch_album && isProfileLoaded) {
            ScreenUtils.getScreenWidth(mContext);
            mSwitchAlbumPopWindow.show();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 准备菜单显示（Menu 显示之前），可在这个地方更新菜单
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isShowSwitchMenu) {
            // Even when albums exist, the switch item is hidden if the profile is not open ("0"),
            // is deleted, or is not loaded; with a null userProfileBean the item stays visible.
            if (userProfileBean != null && (userProfileBean.getPrivacy().getIsOpenProfile().equals("0")||isProfileDelete
                    ||!isProfileLoaded)){
                menu.findItem(R.id.action_switch_album).setVisible(false);
            }else {
                menu.findItem(R.id.action_switch_album).setVisible(true);
            }

        } else {
            menu.findItem(R.id.action_switch_album).setVisible(false);
        }
        if (isShowMoreMenu) {
            menu.findItem(R.id.action_user_profile_more).setVisible(true);
        } else {
            menu.findItem(R.id.action_user_profile_more).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(userProfileItemBean.getUsername());
        // Tints the navigation icon with the disabled color on press and restores the theme color
        // on release, on the toolbar's first child; returning false lets the touch continue to the
        // normal click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        setProgressCombineView(mProgressCombineView);
        // The indicator pager is built here from the bound indicator and view pager, so
        // requestProfileSuccess can attach its adapter later.
        requestUserProfile();
        httpGetQuestion();
        initSubMenu();
        initReportMenu();

        mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView,
                vpUserProfileInfo);
        initBlockTip();

    }

    /**
     * 初始化切换相册悬浮框
     */
    private void initSwitchAlbumPopup() {
        final String[] albumOptions = getResources().getStringArray(
                R.array.switchAlbumOptions);

        final ArrayList<String> arrayList = new ArrayList<>();

        // Public is always entry 0; private and luxury are appended only when present (luxury also
        // needs the support flag), so with no private album but a luxury one the list is [public,
        // luxury] and positions shift.
        arrayList.add(albumOptions[0]);
        if (hasPrivateAlbum){
            arrayList.add(albumOptions[1]);
        }
        if (hasLuxuryAlbum&&getResources().getBoolean(R.bool.app_support_luxury_show)){
            arrayList.add(albumOptions[2]);
        }


        final String[] switchAlbumOptionArray = new String[arrayList.size()];

        arrayList.toArray(switchAlbumOptionArray);

        // initialize pop which will show while you click the actionbar spinner
        final SwitchAlbumSpinnerAdapter adapter = new SwitchAlbumSpinnerAdapter(
                UserProfileActivity.this, arrayList);

        mSwitchAlbumPopWindow = new SpinnerPopWindow(mActivity, adapter, false,
                false);
        mSwitchAlbumPopWindow
                .setItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clears the check mark and selected state of the previously picked row
                        // before marking the new one.
                        if (null != lastAlbumOptionView) {
                            TextView tvLastOption = (TextView) lastAlbumOptionView
                                    .findViewById(R.id.tvContent);
                            tvLastOption.setSelected(false);
                            ImageView ivLasthoto = (ImageView) lastAlbumOptionView
                                    .findViewById(R.id.ivSelected);
                            ivLasthoto.setVisibility(View.INVISIBLE);
                        }

                        TextView tvOption = (TextView) view
                                .findViewById(R.id.tvContent);
                        tvOption.setSelected(true);

                        ImageView ivLasthoto = (ImageView) view
                                .findViewById(R.id.ivSelected);
                        ivLasthoto.setVisibility(View.VISIBLE);
                        lastAlbumOptionView = view;

                        // Options are matched by the part after the first underscore rather than
                        // by position, because positions shift with the albums present; an option
                        // text "a_b" yields "b", which is compared with the same part of each
                        // switch string resource.
                        String currOption = switchAlbumOptionArray[position]
                                .split("_")[1];
                        if (currOption.equals(mResources.getString(
                                R.string.switch_Album_Options_public).split("_")[1])) {
                            adapter.selectedIndex = 0;
                            openAlbum(ALBUM_TYPE_PUBLIC);
                        } else if (currOption.equals(mResources.getString(
                                R.string.switch_Album_Options_private).split("_")[1])) {
                            adapter.selectedIndex = 1;
                            openAlbum(ALBUM_TYPE_PRIVATE);
                        } else if (currOption.equals(mResources.getString(
                                R.string.switch_Album_Options_luxury).split("_")[1])) {
                            // Luxury is always appended last, so its index is size minus one: 1
                            // for [public, luxury], 2 for all three.
                            adapter.selectedIndex = arrayList.size()-1;
                            openAlbum(ALBUM_TYPE_LUXURY);
                        }

                    }
                });
        mSwitchAlbumPopWindow
                .setContentViewBackgroud(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackgroud(R.drawable.bg_null);

    }

    @Override
    protected void delFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
        // Only the not-favorite branch clears the item bean's flag and posts a FavoriteEvent, so
        // listeners hear about favorites removed since the item was shown.
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            userProfileItemBean.setFavorite(false);
            EventUtils.post(new FavoriteEvent(userProfileItemBean));
            ivFavorite.setSelected(false);
        }
    }

    /**
     * 显示互动
     */
    @Override
    protected void showAction() {
        ll_user_profile_action.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏互动
     */
    @Override
    protected void hideAction() {
        ll_user_profile_action.setVisibility(View.GONE);
    }

    @Override
    protected void requestProfileSuccess() {
        if (mActivity != null) {
            // A private album counts only when its list is non-null and non-empty; a luxury album
            // needs a non-empty extra pictures map that also holds a non-empty list under key "9".
            hasPrivateAlbum =  userProfileBean.getPrivate_pictures()!=null&&userProfileBean.getPrivate_pictures().size()>0;
            hasLuxuryAlbum =  userProfileBean.getExtra_pictures()!=null&&userProfileBean.getExtra_pictures().size()>0
                    &&userProfileBean.getExtra_pictures().get("9")!=null&&userProfileBean.getExtra_pictures().get("9").size()>0;

            // invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new flag; a
            // deleted profile never gets the switch menu or the popup.
            if ((hasPrivateAlbum || hasLuxuryAlbum)&&!isProfileDelete) {
                isShowSwitchMenu = true;
                invalidateOptionsMenu();
                initSwitchAlbumPopup();
            }
            // 隐藏状态下
            if (userProfileBean.getPrivacy().getIsOpenProfile().equals("0")||isProfileDelete
                    ||!isProfileLoaded){
                hideAction();
                menu_2.findItem(R.id.action_switch_album).setVisible(false);
                menu_2.findItem(R.id.action_user_profile_more).setVisible(true);
                isShowMoreMenu = true;
                isShowSwitchMenu = false;
            }
            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);
            // The public album opens on every successful response; on a repeat success openAlbum
            // only shows the existing fragment.
            openAlbum(ALBUM_TYPE_PUBLIC);

            // 设置viewPager适配器及事件监听器
            UserProfileAdapter userProfileAdapter = new UserProfileAdapter(
                    mContext, getSupportFragmentManager(), userProfileItemBean,
                    userProfileBean, false, false);
            mIndicatorViewPager.setAdapter(userProfileAdapter);

            // An offscreen limit equal to the tab count keeps every tab page alive, so switching
            // tabs does not rebuild them.
            mIndicatorViewPager.setPageOffscreenLimit(userProfileAdapter.mTabContents.size());
            mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
            mFixedIndicatorView.setScrollBar(new ColorBar(mContext,
                    ContextCompat.getColor(mContext, R.color.text_theme), 7));
            // Deferred with post until the indicator has laid out its items, so item view 0
            // exists; the first tab gets the same black "selected" color that
            // onIndicatorPageChange applies.
            mFixedIndicatorView.post(new Runnable() {
                @Override
                public void run() {
                    TextView textView = (TextView) mIndicatorViewPager
                            .getIndicatorView().getItemView(0)
                            .findViewById(R.id.tvSubTab);
                    textView.setTextColor(Color.BLACK);
                }
            });

            // The literal is on the left so a null mutual-like value simply hides the row.
            if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
                ll_each_other.setVisibility(View.VISIBLE);
            } else {
                ll_each_other.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void requestProfileError(String errorCode) {
        // 判断资料被删除了
        if ("125".equals(errorCode)) {
            mProgressCombineView.showCustom();
            if (isProfileDelete) {
                menu_2.findItem(R.id.action_user_profile_more).setVisible(false);
                mEmptyContent.setText(getResources().getString(R.string.profile_delete_tips));
                btnSendMessage.setVisibility(View.GONE);
            } else {
                btnSendMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void showWink() {
        // Selected only for "1"; any other value, including "0", unselects the wink icon.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    /**
     * 打开指定类型的相册
     */
    private void openAlbum(String albumType) {
        // 开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 隐藏fragment
        if (currAlbumFragment != null) {
            // The previous album is hidden, not removed, so its state survives; a type matching no
            // branch leaves it hidden and currAlbumFragment unchanged.
            transaction.hide(currAlbumFragment);
        }
        // 显示fragment
        if (albumType.equals(ALBUM_TYPE_PUBLIC)) {
            // Each album fragment is built once from the current profile beans and added to
            // lnlAlbum; later opens only show it, and the commit allows state loss so it can run
            // after the activity state is saved.
            if (mUserProfilePublicFragment == null) {
                mUserProfilePublicFragment = PublicAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mUserProfilePublicFragment);
            } else {
                transaction.show(mUserProfilePublicFragment);
            }
            currAlbumFragment = mUserProfilePublicFragment;
        } else if (albumType.equals(ALBUM_TYPE_PRIVATE)) {
            if (mPrivacyAlbumFragmentTaurus == null) {
                mPrivacyAlbumFragmentTaurus = PrivacyAlbumFragment.getInstance(
                        userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum,
                        mPrivacyAlbumFragmentTaurus);
            } else {
                transaction.show(mPrivacyAlbumFragmentTaurus);
            }
            currAlbumFragment = mPrivacyAlbumFragmentTaurus;

        } else if (albumType.equals(ALBUM_TYPE_LUXURY)) {
            if (mLuxuryAlbumFragment == null) {
                mLuxuryAlbumFragment = LuxuryAlbumFragment.getInstance(
                        userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mLuxuryAlbumFragment);
            } else {
                transaction.show(mLuxuryAlbumFragment);
            }
            currAlbumFragment = mLuxuryAlbumFragment;

        }
        // 提交事务
        transaction.commitAllowingStateLoss();
    }

    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnBrowse"})
    public void onClick(View v) {
        // Handles the four views listed in the OnClickEvent annotation; any other id does nothing.
        int id = v.getId();
        if (id == R.id.ivMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            beforeWink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse) {
            openMatch();
        }
    }

    @Override
    protected void addFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // If the scroll view is stuck at the sticky position it is scrolled back there, then
        // defoultChildHeightIndex is set to the new page so the pager can take that page's height
        // when laid out again.
        if (stickyScrollView != null) {
            // 判断当前stickview是否补置顶
            if (stickyScrollView.isSticky()) {
                stickyScrollView.scroll2Sticky();// 使ScrollView当前状态置顶
            }

            vpUserProfileInfo.defoultChildHeightIndex = currentItem;
            vpUserProfileInfo.requestLayout();

        }
        vpUserProfileInfo.requestLayout();

        // The previous tab's text goes back to the common color and the new tab's turns black,
        // matching the first tab's initial color.
        TextView textViewPre = (TextView) mIndicatorViewPager
                .getIndicatorView().getItemView(preItem)
                .findViewById(R.id.tvSubTab);
        textViewPre.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));

        TextView textView = (TextView) mIndicatorViewPager.getIndicatorView()
                .getItemView(currentItem).findViewById(R.id.tvSubTab);
        textView.setTextColor(Color.BLACK);
    }

    /**
     * Pending moments request, kept so onDestroy can cancel it and its callback does not run
     * against a destroyed activity.
     */
    Call call;

    @Override
    protected void onDestroy() {
        if(call!=null){
            call.cancel();
        }
        super.onDestroy();
    }

    private void requestMoments(){
        // The loading state stays until the profile request that follows every outcome of this
        // call.
        mProgressCombineView.showLoading();

        // getMomentsContent becomes true only for a non-null response with a non-empty res list;
        // success, failure and error all then call requestUserProfile, so the profile is requested
        // whether or not moments load.
        call = RestClient.getMoments(userId, null, null, 4, 0, 2, null);
        call.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                if (activityBean!=null){
                    if (activityBean.getRes()!=null&&activityBean.getRes().size()>0){
                        getMomentsContent = true;
                    }else {
                        getMomentsContent = false;
                    }
                }else {
                    getMomentsContent = false;
                }

                requestUserProfile();
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                // Only delegates; state changes and the profile request happen in the outcome
                // callbacks.
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                getMomentsContent = false;
                requestUserProfile();
            }

            @Override
            public void onError(BaseBean errorBean) {
                getMomentsContent = false;
                requestUserProfile();
            }
        });
    }

}
