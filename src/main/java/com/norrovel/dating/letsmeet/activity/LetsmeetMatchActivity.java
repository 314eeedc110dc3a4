/*
 * Hosts three Let's Meet tabs (who likes you, matches, who you like) in a ViewPager tied to a
 * scrolling indicator, and opens on the tab index passed in the intent. Badges on the first two
 * tabs start from the cached notice counts. A tab's badge is cleared when it is shown, but the
 * first tab is cleared only for gold members. The activity registers with EventBus in initUI and
 * unregisters in onDestroy, so LetsMeetChangeTabEvent posts can switch tabs while it is alive. The
 * back key and the close button both set result 1 and finish.
 */
package com.norrovel.dating.letsmeet.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.fragment.LetsMeetLastRoundFragment;
import com.norrovel.dating.letsmeet.fragment.LetsMeetMatchesFragment;
import com.norrovel.dating.letsmeet.fragment.LetsMeetWhoLikesYouFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.LetsMeetChangeTabEvent;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_letsmeet_matches")
public class LetsmeetMatchActivity extends ToolbarActivity implements View.OnClickListener
{

    /**
     * Intent extra key for the starting tab index (0 to 2); it defaults to 0 when absent.
     */
    public final static String LET_SMEET_MATCHACTIVITY_LABEL = "Lets_meet_match_activity_lABEL";

    @BindViewById(id = "indicator")
    private            ScrollIndicatorView indicatorView;
    @BindViewById(id = "browser_viewpager")
    ViewPager                              mViewPager;
    /**
     * The add order fixes the tab positions (0 who likes you, 1 matches, 2 who you like) that the
     * badge code relies on.
     */
    List<Fragment>                         mFragmentsList    = new ArrayList<>(3);
    private IndicatorViewPager mIndicatorViewPager;

    /**
     * Set only from the intent extra and never updated on page changes, so the delayed badge clear
     * acts on the starting tab.
     */
    private int currentPage = 0;

    @Override
    protected void initUI()
    {
        EventBus.getDefault().register(this);

        int lab = getIntent().getIntExtra(LET_SMEET_MATCHACTIVITY_LABEL, 0);
        currentPage = lab;

        initView(this);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(Context context)
    {
        setCenterTitle(getResources().getString(R.string.left_menu_label_let_s_meet));

        mFragmentsList.add(new LetsMeetWhoLikesYouFragment());
        mFragmentsList.add(new LetsMeetMatchesFragment());
        mFragmentsList.add(new LetsMeetLastRoundFragment());

        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(R.string.who_likes_you, mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(R.string.Matches, mFragmentsList.get(1)));
        subTabList.add(new SubTabBean(R.string.who_you_like, mFragmentsList.get(2)));

        ThemeIndicatorAdapter adapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        // A limit of 3 with three pages keeps every fragment alive when the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(currentPage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The first tab's badge is only cleared for gold members
                if (App.getUser_2().isGolden() || position == 1)
                {
                    showRedPoint(0, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
        // The IndicatorViewPager links the indicator and the pager, so the adapter set next feeds
        // both.
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(3);
        mIndicatorViewPager.setAdapter(adapter);
        // The starting tab is selected after the adapter is set, with animation.
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener
                (mIndicatorViewPager));
        ViewUtils.setSelectTab(mIndicatorViewPager, currentPage);

        // Refreshing here creates the indicator item views that showRedPoint looks up; if a tab
        // view is missing, showRedPoint returns without doing anything.
        mIndicatorViewPager.notifyDataSetChanged();

        // Requires cache_noticeBean to be loaded. A count of 5, for example, shows a "5" badge on
        // tab 0, and a count of 0 hides it.
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0)
        {
            showRedPoint(App.getInstance().cache_noticeBean.getMeet_like_me_count(), 0);
        }
        else
        {
            showRedPoint(0, 0);
        }

        if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0)
        {
            showRedPoint(App.getInstance().cache_noticeBean.getNew_meet_count(), 1);
        }
        else
        {
            showRedPoint(0, 1);
        }

        // Clear the opened tab's badge after a delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The first tab's badge is only cleared for gold members
                if (App.getUser_2().isGolden() || currentPage == 1)
                {
                    showRedPoint(0, currentPage);
                }
            }
        }, 1000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Result 1 tells the caller that this screen was left through back, the same as
                // the close button.
                setResult(1);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClickEvent(ids = "close_normal")
    @Override
    public void onClick(View v)
    {

        // Both ids close the screen with result 1; the annotation binds only close_normal.
        switch (v.getId())
        {
            case R.id.close_normal:
            case R.id.imgbutton_back:
                setResult(1);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initTopBar()
    {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the toolbar's first child, used here as the navigation button, with the disabled
        // color while pressed and the theme color on release.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the navigation click still
                // fires.
                return false;
            }
        });
    }

    @Subscribe
    public void onLetsMeetChangeTabEvent(LetsMeetChangeTabEvent event)
    {
        // The event's position is a tab index in 0 to 2.
        mIndicatorViewPager.setCurrentItem(event.getPosition(), true);
    }


    /**
     * Shows a badge when num is above 0 and hides it otherwise, for the tab at position. A
     * BadgeView is created on first use and kept in the tab text view's tag, so later calls reuse
     * one badge per tab.
     */
    public void showRedPoint(int num, int position)
    {
        boolean isShow = false;

        if (num > 0)
        {
            isShow = true;
        }

        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(position) == null)
        {
            return;
        }

        View targetView = ViewUtils.findViewById(indicator.getItemView(position),
                R.id.tvSubTab);

        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null)
        {
            badgeView = new BadgeView(this, targetView);
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeView.setGravity(Gravity.CENTER);
            // 16 dp in pixels sets the badge height, and half of it sets the margin.
            int width = Utils.dip2px(this, 16);
            badgeView.setHeight(width);
            badgeView.setBadgeMargin(0, width / 2);
            badgeView.setHasCircle(true);
        }

        // Counts under 10 get equal width and height, which makes a round badge; larger counts
        // keep their width unset.
        if (num < 10)
        {
            int width = Utils.dip2px(this, 16);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }

        // 42 shows "42", while 99 and above show "99+". A hidden badge with count 0 still gets the
        // text "0".
        if (num < 99)
        {
            badgeView.setText(num + "");
        }
        else
        {
            badgeView.setText("99+");
        }

        if (isShow)
        {
            badgeView.show();
        }
        else
        {
            badgeView.hide();
        }

    }

}
