/*
 * Lets the user set a lock pattern: the first valid drawing is kept, a second identical one is
 * saved through LockPatternUtils, and then the page finishes, opening "Main" first if asked. A
 * drawing shorter than LockPatternUtils.MIN_CELLS is rejected at either step, and a mismatch
 * starts over from the first drawing. From sign-up the skip button is shown and ends the page the
 * same way as saving. Opening the page marks it as shown in the signed-in user's cache.
 */
package com.norrovel.dating.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.setting.widget.LockPatternView;

import java.util.List;

/**
 * "SetLockPattern": the pattern is drawn twice, then saved. Offered once after sign-up ("is_from_register", may be
 * skipped), then "Main" opens when "extra_need_open_main" asks for it.
 */
@BindLayoutById(layoutId = "activity_lock_pattern_page")
public class SetLockPatternActivity extends ToolbarActivity implements LockPatternView.OnPatternListener {

    @BindViewById
    private TextView tvLockPrompt, tvLockAction;
    @BindViewById
    private LockPatternView lpvLockPattern;

    private boolean needOpenMain;
    private boolean isFromRegister;
    private List<Integer> mFirstPattern;

    @Override
    protected void getExtraData() {
        // Both flags default to false when the extra is absent.
        needOpenMain = getIntent().getBooleanExtra("extra_need_open_main", false);
        isFromRegister = getIntent().getBooleanExtra("is_from_register", false);
    }

    @Override
    protected void initUI() {
        setCenterTitle(R.string.setting_pattern_lock);
        lpvLockPattern.setOnPatternListener(this);
        tvLockAction.setText(R.string.lock_skip);
        tvLockAction.setVisibility(isFromRegister ? View.VISIBLE : View.GONE);
        // With no signed-in user the page is not marked as shown.
        if (getUser_2() != null) {
            // the page is offered once (ActivityUtils.openPageMain reads this)
            ACache.get(mContext, getUser_2().getUsr_id()).put("SetLockPatternActivity_is_show", "SetLockPatternActivity_is_show");
        }
    }

    @Override
    public void onPatternDetected(List<Integer> pattern) {
        // The grid is cleared first so every outcome below starts from an empty drawing.
        lpvLockPattern.clearPattern();
        // A too-short drawing keeps any first pattern already stored, so the user is still on the
        // confirm step.
        if (pattern.size() < LockPatternUtils.MIN_CELLS) {
            tvLockPrompt.setText(R.string.lock_pattern_too_short);
        } else if (mFirstPattern == null) {
            // LockPatternView hands over a copy, so clearing the grid does not empty the stored
            // pattern.
            mFirstPattern = pattern;
            tvLockPrompt.setText(R.string.lock_draw_again);
        } else if (mFirstPattern.equals(pattern)) {
            new LockPatternUtils(mContext).saveLockPattern(pattern);
            ToastUtils.textToast(mContext, R.string.lock_pattern_saved);
            done();
        } else {
            // A mismatch drops the first drawing, so the next valid one starts over as the first.
            mFirstPattern = null;
            tvLockPrompt.setText(R.string.lock_pattern_mismatch);
        }
    }

    @OnClickEvent(ids = "tvLockAction")
    public void onSkip(View v) {
        done();
    }

    /**
     * Forwards this page's extras to "Main" with CLEAR_TOP, then closes this page.
     */
    private void done() {
        if (needOpenMain) {
            openPage("Main", getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }
}
