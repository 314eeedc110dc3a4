/*
 * Runs the settings screen. The three notification switches each send only their own value to the
 * site, leaving the other two as empty strings, and every answer resets all three switches and
 * stores the message flag on the current user. The pattern lock switch opens SetLockPattern to
 * turn the lock on, or ClearPatternDialog to turn it off; its state is read back from
 * LockPatternUtils in onResume and when the dialog is cancelled, so it reflects the saved pattern
 * rather than the tap. Log out ends the session at the site and then clears the local user. The
 * fragment registers with the event bus on view creation and unregisters, cancelling the last
 * request, in onDestroyView.
 */
package com.norrovel.dating.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.setting.SettingNotificationBean;
import com.norrovel.dating.lib.dialog.ClearPatternDialog;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SlipButton;
import com.norrovel.dating.setting.activity.SettingAbout;
import com.norrovel.dating.setting.activity.SettingAccountDisable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The rows of "Settings": notifications (kept by the site), pattern lock, about, feedback, disable account, log out.
 */
@BindLayoutById(layoutId = "fragment_setting_rows")
public class SettingFragment extends BaseFragment implements SlipButton.OnSwitchListener {

    @BindViewById
    private SlipButton sbNoticeMessage, sbNoticeMatch, sbNoticePhotoRequest, sbPatternLock;
    @BindViewById
    private View lnlPatternLock;
    @BindViewById
    private Button btnSettingLogOut;

    /**
     * Holds the most recent notification request so onDestroyView can cancel it.
     */
    private Call<SettingNotificationBean> call;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Needed for onCancelPatternDialog; paired with the unregister in onDestroyView.
        EventUtils.registerEventBus(this);
        sbNoticeMessage.setOnSwitchListener(R.id.sbNoticeMessage, this);
        sbNoticeMatch.setOnSwitchListener(R.id.sbNoticeMatch, this);
        sbNoticePhotoRequest.setOnSwitchListener(R.id.sbNoticePhotoRequest, this);
        sbPatternLock.setOnSwitchListener(R.id.sbPatternLock, this);
        // The lock row is hidden when app_support_pattern_lock is false.
        lnlPatternLock.setVisibility(mResources.getBoolean(R.bool.app_support_pattern_lock) ? View.VISIBLE : View.GONE);
        // no value sent: the site answers the settings as they are
        setNotification("", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after coming back from SetLockPattern, so a skipped or saved pattern is shown
        // correctly either way.
        sbPatternLock.updateSwitchState(new LockPatternUtils(mContext).savedPatternExists());
    }

    @Override
    public void onSwitched(int id, boolean isSwitchOn) {
        // Example: turning match notices on sends ("", "1", ""); the site keeps the other two as
        // they were.
        String value = isSwitchOn ? "1" : "0";
        if (id == R.id.sbNoticeMessage) {
            setNotification(value, "", "");
        } else if (id == R.id.sbNoticeMatch) {
            setNotification("", value, "");
        } else if (id == R.id.sbNoticePhotoRequest) {
            setNotification("", "", value);
        } else if (id == R.id.sbPatternLock) {
            // The switch shows on at once, but onResume sets it back off if no pattern was saved.
            if (isSwitchOn) {
                openPage("SetLockPattern");
            } else {
                // clearing the pattern needs the password
                ClearPatternDialog dialog = new ClearPatternDialog(mActivity);
                dialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                    @Override
                    public void onSuccess() {
                        // The switch already shows off, so nothing else needs updating here.
                        new LockPatternUtils(mContext).clearLock();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                dialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelPatternDialog(CancelPatternDialogEvent event) {
        // Reads the saved pattern again so a cancelled clear shows the switch back on.
        sbPatternLock.updateSwitchState(new LockPatternUtils(mContext).savedPatternExists());
    }

    private void setNotification(String message, String match, String photoRequest) {
        // Replaces the previous call in the field, so only the latest can be cancelled later.
        call = RestClient.setNotification(message, match, photoRequest);
        call.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                showNotification(response);
                // Only the message flag is copied to the user before it is saved.
                App.getUser_2().setMessage_notice_on(response.getMessage_notice_on());
                saveUser();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        });
    }

    private void showNotification(SettingNotificationBean bean) {
        // Only the exact string "0" means off; any other value, null included, shows the switch
        // on.
        sbNoticeMessage.updateSwitchState(!"0".equals(bean.getMessage_notice_on()));
        sbNoticeMatch.updateSwitchState(!"0".equals(bean.getConnection_notice_on()));
        sbNoticePhotoRequest.updateSwitchState(!"0".equals(bean.getPrivate_album_req_notice_on()));
    }

    @OnClickEvent(ids = {"btvSettingAbout", "btvSettingFeedback", "btvSettingDisable"})
    public void onRowClick(View v) {
        int id = v.getId();
        if (id == R.id.btvSettingAbout) {
            startActivity(new Intent(mActivity, SettingAbout.class));
        } else if (id == R.id.btvSettingFeedback) {
            openPage("Feedback");
        } else if (id == R.id.btvSettingDisable) {
            startActivity(new Intent(mActivity, SettingAccountDisable.class));
        }
    }

    /** Ends the session at the site, then forgets the user and opens "Login". */
    @OnClickEvent(ids = "btnSettingLogOut")
    public void onLogOut(View v) {
        // Stays disabled; Utils.logout in onFinish is what moves on.
        btnSettingLogOut.setEnabled(false);
        RestClient.logOut().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // The success and error handlers are empty, so all logout work happens here.
                Utils.logout(App.getInstance());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no event reaches views that are going away.
        EventUtils.unregisterEventBus(this);
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }
}
