/*
 * Asks the user for their password and compares it with the password held on App.getUser_2(). The
 * result is reported through OnRequestResultCallback, and cancelling posts
 * CancelPatternDialogEvent on EventBus. Both full constructors inflate a layout, then let
 * MasonViewUtils fill the @BindViewById fields by their id strings. After that they call initView
 * and initPos, which need those fields already bound. Clicks reach onButtonClick through the
 * @OnClickEvent id list rather than through explicit listeners.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ClearPatternDialog extends Dialog {
    /**
     * These fields are set only by MasonViewUtils.inject and stay null until it has run, so any
     * layout used must contain every listed id.
     */
    @BindViewById(id = "rlClearPatternRootView")
    private RelativeLayout rlClearPatternRootView;
    @BindViewById(id = "tvClearPatternTitle")
    private TextView tvClearPatternTitle;
    @BindViewById(id = "lnlClearPatternPassInput")
    private LinearLayout lnlClearPatternPassInput;
    @BindViewById(id = "etClearPatternPassword")
    private EditText etClearPatternPassword;
    @BindViewById(id = "ivClearPatternLoading")
    private ImageView ivClearPatternLoading;
    @BindViewById(id = "tvClearPatternPrompt")
    private TextView tvClearPatternPrompt;
    @BindViewById(id = "btnClearPatternDone")
    private Button btnClearPatternDone;
    /**
     * Holds the constructor's context for the input-method service and for opening the
     * forgot-password page.
     */
    private Context mContext;
    private OnRequestResultCallback mOnRequestResultCallback;

    public interface OnRequestResultCallback {
        void onSuccess();

        void onFailed();
    }

    public void setOnRequestResultCallback(OnRequestResultCallback onRequestResultCallback) {
        this.mOnRequestResultCallback = onRequestResultCallback;
    }

    public ClearPatternDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    /**
     * The layout passed in must hold the same ids as the default layout, because inject, initView
     * and initPos all depend on them. The anim style is stored in the window attributes before the
     * dialog is shown.
     */
    public ClearPatternDialog(Context context, int theme, int layout, int anim) {
        super(context, theme);
        mContext = context;
        getWindow().getAttributes().windowAnimations = anim;
        View view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);
        // Lets the dialog receive key events directly, including the back key handled in
        // onBackPressed.
        takeKeyEvents(true);
        initView();
        initPos();
    }

    public ClearPatternDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_pattern, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);
        takeKeyEvents(true);
        initView();
        initPos();
    }

    private void initView() {
        //初始化视图,程序一运行就显示键盘
        ScreenUtils.hideSoftKeyboardIfShow(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any visible keyboard is hidden first, so this toggle starts from a hidden state and
        // brings the keyboard up.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        etClearPatternPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void initPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // The root is made 650 px shorter than the display; for example, a 1920 px tall display
        // gives a 1270 px root.
        FrameLayout.LayoutParams rlLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height - 650);
        rlClearPatternRootView.setLayoutParams(rlLayoutParams);
    }

    public void setTitle(int resId) {
        tvClearPatternTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvClearPatternTitle.setText(title);
    }

    public void setMsg(int resId) {
    }

    public void setMsg(String message) {
    }


    @OnClickEvent(ids = {"etClearPatternPassword", "btnClearPatternCancel", "btnClearPatternDone", "tvClearPatternForgotPass"})
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.etClearPatternPassword) {
            // Tapping into the field clears any earlier error so the user can retype.
            tvClearPatternPrompt.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            dismiss();
        } else if (id == R.id.btnClearPatternDone) {
            // The button is disabled to block repeat taps. Every path through httpValidatePass
            // re-enables it.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.tvClearPatternForgotPass) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", false);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
        }
    }

    private void httpValidatePass() {
        if (Utils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
            return;
        }
        String password = etClearPatternPassword.getText().toString();
        // Passwords shorter than 6 characters never reach the comparison. For example, "abc12"
        // shows the input error, which a Handler on the calling thread hides again after 5000 ms.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            tvClearPatternPrompt.setVisibility(View.VISIBLE);
            tvClearPatternPrompt.setText(R.string.clear_pattern_pass_input_error);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvClearPatternPrompt.setVisibility(View.INVISIBLE);
                }
            }, 5000);
            btnClearPatternDone.setEnabled(true);
            return;
        }

        // The comparison below is synchronous, so each branch stops this spinner again in the same
        // call.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation);
        ivClearPatternLoading.startAnimation(anim);
        ivClearPatternLoading.setVisibility(View.VISIBLE);

        String passWord = App.getUser_2().getPassword();
        // On a match the callback fires before dismiss(), so the caller can act while the dialog
        // is still attached.
        if (password.equals(passWord)) {
            ivClearPatternLoading.clearAnimation();
            ivClearPatternLoading.setVisibility(View.GONE);
            btnClearPatternDone.setEnabled(true);
            if (mOnRequestResultCallback != null) {
                mOnRequestResultCallback.onSuccess();
            }
            ivClearPatternLoading.clearAnimation();
            ivClearPatternLoading.setVisibility(View.GONE);
            dismiss();
        } else {
            // On a mismatch the dialog stays open, shows the error for 5 seconds, and then reports
            // onFailed.
            btnClearPatternDone.setEnabled(true);
            ivClearPatternLoading.clearAnimation();
            ivClearPatternLoading.setVisibility(View.GONE);
            tvClearPatternPrompt.setVisibility(View.VISIBLE);
            tvClearPatternPrompt.setText(R.string.Incorrect_password);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvClearPatternPrompt.setVisibility(View.INVISIBLE);
                }
            }, 5000);
            ivClearPatternLoading.clearAnimation();
            ivClearPatternLoading.setVisibility(View.GONE);
            if (mOnRequestResultCallback != null) {
                mOnRequestResultCallback.onFailed();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere in the dialog hides the prompt before the touch reaches child views.
        // GONE also releases the space the prompt took in the layout.
        tvClearPatternPrompt.setVisibility(View.GONE);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The cancel event is posted only while the dialog is showing, so a back press on a hidden
        // dialog sends nothing. The super call then closes the dialog as usual.
        if (this.isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }

}
