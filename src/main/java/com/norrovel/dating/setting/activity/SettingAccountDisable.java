package com.norrovel.dating.setting.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.AutoRenewalStatusBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.SpinnerDialogFragment;
import com.norrovel.dating.lib.google.pay.PaymentService;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.setting.adapter.LivingReasonAdapter;
import com.google.android.gcm.GCMRegistrar;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_account_disable")
public class SettingAccountDisable extends ToolbarActivity {

    @BindViewById(id = "beautifuledittext_password")
    BeautyEditText mBeautifulEdittextPassword;
    @BindViewById(id = "textview_forgot_password")
    TextView mTextViewForgotPwd;
    @BindViewById(id = "textview_action")
    TextView mTextViewActivon;
    @BindViewById(id = "linearlayout_choosing_item")
    LinearLayout mLinearLayoutChoosingItem;
    @BindViewById(id = "textview_prompt")
    TextView mTextViewPrompt;
    @BindViewById(id = "tv_cancel")
    TextView mTextViewCancel;
    @BindViewById(id = "button_log_out")
    Button mButtonLogOut;
    @BindViewById(id = "llComment")
    View llComment;

    private boolean delete_account = false;
    private String livingReason = "";
    private boolean hasSelectOption = false;
    private Call call1;
    @BindViewById
    private ListView lvLivingReason;
    @BindViewById(id = "et_comments")
    EditText et_comments;
    @BindViewById(id = "et_hide_focus")
    EditText et_hide_focus;

    @Override
    protected void initUI() {
        initView();
        setClickListener();
    }

    private void initView() {

        mBeautifulEdittextPassword.setFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && mBeautifulEdittextPassword.getContent().length() < 6) {
                    ToastUtils.textToast(SettingAccountDisable.this,
                            "Password is less"
                                    + " than 6 characters.");
                }
            }
        });

        mBeautifulEdittextPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                checkInfoEnable();
            }
        });

        LivingReasonAdapter adapter = new LivingReasonAdapter(mContext);
        adapter.setListener(new LivingReasonAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String option) {
                et_hide_focus.requestFocus();
                hasSelectOption = true;
                switchChoose(option);

                checkInfoEnable();

                if (position == 0 && RateUsUtil.shouldShow(mContext)) {
                    RateUsUtil.showRateUsDialog(mContext, getString(R.string.we_happy_you_match));
                }
            }
        });
        lvLivingReason.setAdapter(adapter);
        lvLivingReason.setFocusable(false);

    }

    private void checkInfoEnable() {
        if (delete_account) {
            if (hasSelectOption && !TextUtils.isEmpty(mBeautifulEdittextPassword.getText().trim()) && mBeautifulEdittextPassword.getContent().length() >= 6) {
                mButtonLogOut.setEnabled(true);
            } else {
                mButtonLogOut.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(mBeautifulEdittextPassword.getText().trim()) && mBeautifulEdittextPassword.getContent().length() >= 6) {
                mButtonLogOut.setEnabled(true);
            } else {
                mButtonLogOut.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void unselectAllLeavingItem() {
        livingReason = "";
    }

    private void switchChoose(String title) {
        unselectAllLeavingItem();
        livingReason = title;
    }

    private void setClickListener() {


        mTextViewForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_hide_focus.performClick();
                Bundle bundle = new Bundle();
                bundle.putString("username", App.getUser_2().getUsername());
                ActivityUtils.getInstance().openPage(SettingAccountDisable.this, "ForgotPsw", bundle);
            }
        });

        mTextViewActivon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                MustacheBean[] mOptions = new MustacheBean[2];
                mOptions[0] = new MustacheBean();
                mOptions[0].setValue(getResources().getString(R.string.Hold_Account));
                mOptions[0].setKey("0");
                mOptions[1] = new MustacheBean();
                mOptions[1].setValue(getResources().getString(R.string.Permanently_Delete));
                mOptions[1].setKey("1");


                new SpinnerDialogFragment.Builder(fm).setTitle(getString(R.string.Delete_or_Hold_your_account)).setData(mOptions).setValue(mTextViewActivon.getText().toString().equals("Hold account") ? "0" : "1").setItemSelected(new SpinnerDialogFragment.ItemSelected() {
                    @Override
                    public void onItemClick(MustacheBean mustacheBean) {
                        mTextViewActivon.setText(mustacheBean.getValue());
                        if (mustacheBean.getKey().equals("0")) {
                            delete_account = false;
                            hasSelectOption = false;
                            unselectAllLeavingItem();
                            mTextViewPrompt.setText(getResources().getString(R.string.Disable_Description));
                            mLinearLayoutChoosingItem.setVisibility(View.GONE);
                            llComment.setVisibility(View.GONE);
                        } else {
                            delete_account = true;
                            mTextViewPrompt.setText(getResources().getString(R.string.Delete_prompt));
                            mLinearLayoutChoosingItem.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.VISIBLE);

                        }
                        checkInfoEnable();
                    }
                }).show();

            }
        });

        mButtonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBeautifulEdittextPassword.getContent().length() < 6) {
                    ToastUtils.textToast(SettingAccountDisable.this,
                            "Password is less" + " than 6 characters.");
                } else if (delete_account) {

                    if (!hasSelectOption) {
                        ToastUtils.textToast(SettingAccountDisable.this, R.string.Choose_a_reason_for_leaving_tips);
                    } else {

                        checkGoogleRecurringStatus();
                    }

                } else {
                    showConfirmDialog(getResources().getString(R.string.Confirm_Disable),
                            getResources().getString(R.string.Hold));
                }

            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    public void showConfirmDialog(String MsgString, String btnStr) {
        CustomAlertDialog confirmDialog = new CustomAlertDialog(SettingAccountDisable.this);
        confirmDialog.builder().setTitle(MsgString).setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmDialog.dismiss();
            }
        }).setPositiveButton(btnStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                ACache.get(getApplicationContext()).put("acache_user_name", "");
                disableAccount();

            }
        }).setCanceledOnTouchOutside(true).show();
    }

    private void show1BtnDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(SettingAccountDisable.this).builder();
        dialog.setMsg(content).setPositiveButton(R.string.payment_button_ok, SettingAccountDisable.this).show();
    }

    private void showThankDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(SettingAccountDisable.this).builder();

        if (mTextViewActivon.getText().toString().equals(getResources().getString(R.string.Hold_Account))) {
            dialog.setTitle(getString(R.string.account_hold_successful));

        } else {
            dialog.setTitle(getString(R.string.account_delete_successful));

        }
        dialog.setMsg("Thank you for using " + Utils.getAppLabel(SettingAccountDisable.this) + getString(R.string.accout_delete_successful_content)).setPositiveButton(R.string.payment_button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.logout(SettingAccountDisable.this);
            }
        }).setCanceledOnTouchOutside(true).show();
    }

    public void disableAccount() {

        PaymentService service = Utils.getPaymentService();
        if (service.isUnhandPayment()) {
            show1BtnDialog(R.string.Play_has_charged_on_you_Please_do_not_log_out);
            service.startSetup();
            return;
        }

        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(this);
        dialog.show();

        call1 = RestClient.disableAccount(mBeautifulEdittextPassword.getContent(),
                GCMRegistrar.getRegistrationId(App.getInstance()),
                App.getUser_2().getUsr_id() + "", et_comments.getText().toString(),
                delete_account, livingReason);
        call1.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                showThankDialog();
                ACache.get(getApplicationContext()).put("acache_pass_word", "");
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(SettingAccountDisable.this,
                        errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                dialog.cancel();
            }
        });
    }

    public void checkGoogleRecurringStatus() {

        PaymentService service = Utils.getPaymentService();
        if (service.isUnhandPayment()) {
            show1BtnDialog(R.string.Play_has_charged_on_you_Please_do_not_log_out);
            service.startSetup();
            return;
        } else if (!delete_account || !getUser_2().isGolden()) {
            //判断是否是permanently delete
            String MsgString = getResources().getString(R.string.Confirm_Deletion);
            String btnStr = getResources().getString(R.string.Delete);
            showConfirmDialog(MsgString, btnStr);

            return;
        }

        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(this);
        dialog.show();

        String packageName = getPackageName();
        RestClient.checkGoogleRecurringStatus(packageName).enqueue(new CustomCallBack<AutoRenewalStatusBean>() {

            @Override
            public void onSuccess(Call<AutoRenewalStatusBean> call, AutoRenewalStatusBean bean) {
                dialog.cancel();
                if (bean.autorenewing > 0) {
                    //auto renewal
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(SettingAccountDisable.this);
                    MasonClickableSpan.OnClickListener clickableSpanListener = new MasonClickableSpan.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                String url = "market://details?id=" + getPackageName();
                                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } catch (Exception e) {
                                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }
                    };

                    MasonClickableSpan spannableClickableSpanTipLongString;

                    spannableClickableSpanTipLongString = new MasonClickableSpan(getResources().getColor(R.color.text_theme), false, clickableSpanListener);

                    String tipStr = getString(R.string.settting_disable_tip);
                    String indexStr = getString(R.string.setting_google_play_store);
                    confirmDialog.builder().setMsg(MasonClickableSpan.getSpannableString(tipStr, indexStr, spannableClickableSpanTipLongString)).setNegativeButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            confirmDialog.dismiss();

                            String MsgString = getResources().getString(R.string.Confirm_Deletion);
                            String btnStr = getResources().getString(R.string.Delete);
                            showConfirmDialog(MsgString, btnStr);

                        }
                    }).show();
                } else {
                    String MsgString = getResources().getString(R.string.Confirm_Deletion);
                    String btnStr = getResources().getString(R.string.Delete);
                    showConfirmDialog(MsgString, btnStr);

                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(SettingAccountDisable.this, errorBean.getErrmsg());

                dialog.cancel();

            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null) {
                    if(mToolbar.getNavigationIcon() != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor( mContext,R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                                break;
                            case MotionEvent.ACTION_UP:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor( mContext,R.color.text_theme), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.Disable_Account);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
