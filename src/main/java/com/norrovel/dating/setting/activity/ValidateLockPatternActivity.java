/*
 * Blocks the app until the saved pattern is drawn, checking each drawing through LockPatternUtils
 * and showing a wrong-pattern prompt otherwise. The forgot button opens ClearPatternDialog; when
 * it succeeds the saved pattern is cleared and the page unlocks as if the pattern had been drawn.
 * When the dialog is cancelled, an event bus message resets the prompt. The page registers with
 * the event bus in initUI and unregisters in onDestroy.
 */
package com.norrovel.dating.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.dialog.ClearPatternDialog;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.setting.widget.LockPatternView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * "ValidateLockPattern": the saved pattern must be drawn to go on; a forgotten pattern is cleared with the password
 * (ClearPatternDialog). Opened at the start ("open_validate_lock_from_disppatch": then "Main" follows) or when
 * the app comes back to the front (LifeCycleHander: the page just closes).
 */
@BindLayoutById(layoutId = "activity_lock_pattern_page")
public class ValidateLockPatternActivity extends ToolbarActivity implements LockPatternView.OnPatternListener {

    @BindViewById
    private TextView tvLockPrompt, tvLockAction;
    @BindViewById
    private LockPatternView lpvLockPattern;

    private boolean isFromDispatch;

    @Override
    protected void getExtraData() {
        // Defaults to false, in which case unlocking only closes this page.
        isFromDispatch = getIntent().getBooleanExtra("open_validate_lock_from_disppatch", false);
    }

    @Override
    protected void initUI() {
        // Needed for onCancelPatternDialog; paired with the unregister in onDestroy.
        EventUtils.registerEventBus(this);
        setCenterTitle(R.string.setting_pattern_lock);
        lpvLockPattern.setOnPatternListener(this);
        tvLockAction.setText(R.string.lock_forgot_pattern);
    }

    @Override
    public void onPatternDetected(List<Integer> pattern) {
        // Cleared before checking, so a wrong drawing is not left on screen under the prompt.
        lpvLockPattern.clearPattern();
        if (new LockPatternUtils(mContext).checkPattern(pattern)) {
            unlock();
        } else {
            tvLockPrompt.setText(R.string.lock_pattern_wrong);
        }
    }

    /**
     * On failure nothing happens and the page stays locked.
     */
    @OnClickEvent(ids = "tvLockAction")
    public void onForgotPattern(View v) {
        ClearPatternDialog dialog = new ClearPatternDialog(this);
        dialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
            @Override
            public void onSuccess() {
                // The saved pattern is removed before unlocking, so the lock is off from then on.
                new LockPatternUtils(mContext).clearLock();
                unlock();
            }

            @Override
            public void onFailed() {
            }
        });
        dialog.show();
    }

    /**
     * Runs on the main thread because it changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelPatternDialog(CancelPatternDialogEvent event) {
        tvLockPrompt.setText(R.string.lock_draw_pattern);
    }

    /**
     * Extras from the opening intent go on to "Main"; either way this page closes.
     */
    private void unlock() {
        if (isFromDispatch) {
            openPage("Main", getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }

    /** The lock cannot be passed by "back": the app goes to the background instead. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears the page down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
