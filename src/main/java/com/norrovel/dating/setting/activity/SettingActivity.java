package com.norrovel.dating.setting.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.setting.fragment.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_user_profile_activity_taurus")
public class SettingActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    private MenuItem messageMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        MenuItem menuItem = menu.findItem(R.id.action_setting_ok);
        menuItem.setVisible(false);
        messageMenuItem = menu.findItem(R.id.action_message);
        messageMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshRedDot() {
        if (messageMenuItem != null) {
            View actionView = MenuItemCompat.getActionView(messageMenuItem);
            View view = ((ViewGroup) actionView).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                    openPage("Main");
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                    finish();
                }
            });
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(view, 0);
            }
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null) {
                    if (mToolbar.getNavigationIcon() != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(
                                        mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                                break;
                            case MotionEvent.ACTION_UP:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(
                                        mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.Settings);
    }

    @Override
    protected void initUI() {
        EventBus.getDefault().register(this);
        Fragment fragment = new SettingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, fragment).commitAllowingStateLoss();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();
    }
}
