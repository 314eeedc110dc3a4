/*
 * Hosts two tabbed pages, a RequestedMeFragment and an AccessSharedFragment, joined through an
 * IndicatorViewPager. Each tab label is paired with its fragment by index into tabNames and
 * mFragmentsList, so the two arrays must stay in the same order. The activity registers for events
 * in initUI and unregisters in onDestroy.
 */
package com.norrovel.dating.myprofile.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.myprofile.fragment.AccessSharedFragment;
import com.norrovel.dating.myprofile.fragment.RequestedMeFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理访问权限的入口Activity
 */
@BindLayoutById(layoutId = "activity_manage_access")
public class ManageAccessActivity extends ToolbarActivity {

    @BindViewById(id = "manage_access_viewpager")
    private ViewPager mViewPager;
    @BindViewById(id = "indicator")
    private FixedIndicatorView indicatorView;

    private ThemeIndicatorAdapter manageAccessPageAdapter;

    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Index 0 holds the Requested_me page and index 1 the Access_shared page, matching tabNames.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    private int[] tabNames = {R.string.Requested_me, R.string.Access_shared};


    @Override
    protected void initUI() {

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        EventUtils.registerEventBus(this);
        IMManager.cancelNotification(0, 1);
        // Create the list of fragments for our ViewPager.
        mFragmentsList.add(new RequestedMeFragment());
        mFragmentsList.add(new AccessSharedFragment());

        //配置滑动条动画
        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
        List<SubTabBean> tabBeanList=new ArrayList<>();
        // Builds each tab by taking the label and the fragment at the same index.
        tabBeanList.add(new SubTabBean(tabNames[0],mFragmentsList.get(0)));
        tabBeanList.add(new SubTabBean(tabNames[1],mFragmentsList.get(1)));
        manageAccessPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(),tabBeanList);
        mIndicatorViewPager =
                new IndicatorViewPager(indicatorView, mViewPager);
        // With only two pages, an offscreen limit of 2 keeps both fragments alive when the user
        // switches tabs.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        // 串联 ViewPager,FixedIndicatorView
        mIndicatorViewPager.setAdapter(manageAccessPageAdapter);

        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // Marks tab 0 as selected, shows it, and sets the text "1" on it through ViewUtils before
        // the indicator is redrawn.
        ViewUtils.setSelectTab(mIndicatorViewPager,0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager,0,"1");
        mIndicatorViewPager.notifyDataSetChanged();

    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.Manage_access);

        // Tints the navigation icon with the disabled color while it is pressed and restores the
        // theme color on release. Returning false lets the toolbar still handle the touch.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar && null != mToolbar.getNavigationIcon()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;

                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NoticeEventListener(NoticeEvent event) {
    }
}
