/*
 * Runs the shared flow of a Google Play purchase screen. init() hooks this activity to the payment
 * service and starts setup. onObtainInfoFinished turns the returned inventory into three price
 * items for the subclass. pay2Gold checks the server profile before it launches a purchase flow.
 * Purchase results come back through onActivityResult, which hands them to the service, and
 * through onPlayFinished, which upgrades the local user, logs the sale and closes the screen.
 * Subclasses supply the request view, the item display and the content toggling, and set
 * isSpecialToolBar, which switches the layout, strings and title.
 */
package com.norrovel.dating.payment.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.payment.IABExtraData;
import com.norrovel.dating.lib.bean.payment.PaymentInfo;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.google.pay.Inventory;
import com.norrovel.dating.lib.google.pay.PaymentService;
import com.norrovel.dating.lib.google.pay.PaymentServiceListener;
import com.norrovel.dating.lib.google.pay.Purchase;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.bean.ItemInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;
import com.norrovel.dating.usercenter.activity.FeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public abstract class BasePaymentActivity extends ToolbarActivity implements PaymentServiceListener,
        NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {
    /**
     * When true, the toolbar comes from activity_payment_tool_bar, the title is blank, the request
     * view is recolored and the item texts use the _mm string variants. initTopBar,
     * setToolbarContent, init and setGoogleInfo all read it, so it must hold its final value
     * before they run.
     */
    public boolean isSpecialToolBar;
    /**
     * Same value as the request code that pay2Gold passes to launchPSPurchaseFlow.
     */
    private static final int ACITIVY_REQUEST_CODE = 806;
    /**
     * Progress dialog shown while a profile check or purchase is pending. Every path that closes
     * it also resets it to null, so onPlayFinished only cancels a live one.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Assigned in init(). The callbacks and onDestroy all dereference it, so init() must run
     * first.
     */
    protected PaymentService mPaymentService;
    private final String mMarkNum;

    public BasePaymentActivity() {
        this.mMarkNum = "\\d+,?\\d*\\.?\\d*";
        this.isSpecialToolBar = false;
    }

    /**
     * Must return the same non-null view from init() onward, because init, setGoogleInfo and the
     * failure callbacks all drive it.
     */
    protected abstract NetworkRequestView getRequestView();

    /**
     * Receives the three plan items built by setGoogleInfo, in the order six-month, three-month,
     * one-month.
     */
    protected abstract void setItemData(final List<ItemInfo> p0);

    protected abstract void showContent();

    protected abstract void hideContent();

    @Override
    protected void initTopBar() {
        if (!this.isSpecialToolBar) {
            this.setCenterTitle(R.string.payment_title);
        } else {
            this.setCenterTitle(" ");
        }
    }

    /**
     * The listener is registered before startSetup so the service has this activity to report to;
     * setup results arrive in onObtainInfoFinished. The request view's reload button leads to
     * onClickListener, which reruns startSetup.
     */
    protected void init() {
        this.mPaymentService = GooglePlayServiceImpl.getInstance(App.getInstance());
        this.mPaymentService.setServiceListener(this);
        if (this.isSpecialToolBar) {
            this.getRequestView().setBackgroundColor(2171169);
            this.getRequestView().loadingFailedTextView.setTextColor(this.getResources().getColor(R.color.white));
        }
        this.getRequestView().setReloadOnClickListener(this);
        this.getRequestView().startAnimation();
        this.mPaymentService.startSetup();
    }

    @Override
    protected View setToolbarContent(final View contentView) {
        View resultView;
        // In special mode the content view is wrapped, at full width and height (-1 is
        // MATCH_PARENT), inside payment_toolbar_container of a dedicated layout, and that layout's
        // own toolbar is loaded. Otherwise the base class builds the usual toolbar.
        if (this.isSpecialToolBar) {
            this.mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar, null, false);
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            contentView.setLayoutParams(lp);
            final FrameLayout container = (FrameLayout) this.mContentView.findViewById(R.id.payment_toolbar_container);
            container.addView(contentView);
            this.loadToolBar(this.mContentView);
            resultView = this.mContentView;
        } else {
            resultView = super.setToolbarContent(contentView);
        }
        return resultView;
    }

    /**
     * Marks the cached user as non-guest, persists it and broadcasts a gold event. It runs after
     * the upgrade statuses in onPlayFinished and when the server already reports the user as
     * golden.
     */
    protected void update2Gold() {
        this.getUser_2().setIsGuest(0);
        this.saveUser();
        final UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * Turns a Google Play Inventory into the three plan items and needs at least three SKUs from
     * the service: index 0 is the one-month plan, 1 is three months and 2 is six months. If any
     * SKU lacks details, the request view shows failure and no items are set.
     */
    private void setGoogleInfo(final Object info) {
        final Inventory inv = (Inventory) info;
        final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) this.mPaymentService;
        final ArrayList<String> skus = googlePlayService.getSkus();
        boolean OK = true;
        // OK ends true only if every SKU has details; once one is missing it stays false.
        for (final String sku : skus) {
            if (OK && inv.hasDetails(sku)) {
                OK = true;
            } else {
                OK = false;
            }
        }
        if (!OK) {
            this.getRequestView().loadFailed();
        } else {
            String baseBtnStr;
            String basesBtnStr;
            if (this.isSpecialToolBar) {
                baseBtnStr = this.getString(R.string.payment_item_content_mm);
                basesBtnStr = this.getString(R.string.payment_item_content_mms);
            } else {
                baseBtnStr = this.getString(R.string.payment_item_content);
                basesBtnStr = this.getString(R.string.payment_item_contents);
            }
            final String baseDetailStr = this.getString(R.string.paymenm_item_detail);
            final String baseSave = this.getString(R.string.paymenm_item_save);
            final String priceInfo1 = inv.getSkuDetails(skus.get(0)).getPrice();
            // The numeric one-month price is the base for both savings percentages below.
            final float monthPrice1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
            // strip the numeric part, leaving only the currency mark
            final String priceInfo2Mark = priceInfo1.replaceAll("\\d+,?\\d*\\.?\\d*", "");
            // For example, "$9.99" leaves "$" as the mark. Each button string gets the month
            // count, that mark and a price.
            final String m1BtnStr = String.format(baseBtnStr, 1, priceInfo2Mark, monthPrice1);
            String.format(baseDetailStr, priceInfo1);
            final ItemInfo itemInfo1 = new ItemInfo(m1BtnStr, "", "");
            itemInfo1.index = 0;
            itemInfo1.isSub = this.getResources().getBoolean(R.bool.payment_item_three);
            final String priceInfo3 = inv.getSkuDetails(skus.get(1)).getPrice();
            final float monthPrice2 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo3));
            // Savings compared with buying one month three times. With a one-month price of 10 and
            // a three-month price of 24: (30 - 24) / 30 * 100 = 20.
            final float saveVal = (3.0f * monthPrice1 - monthPrice2) / (3.0f * monthPrice1) * 100.0f;
            final String detailStr2 = String.format(baseDetailStr, priceInfo3);
            final String saveStr2 = String.format(baseSave, saveVal, "%");
            String m3BtnStr;
            // The special layout shows the full plan price; the other shows the per-month price,
            // so 24 for three months appears as 8.
            if (this.isSpecialToolBar) {
                m3BtnStr = String.format(basesBtnStr, 3, priceInfo2Mark, monthPrice2);
            } else {
                m3BtnStr = String.format(basesBtnStr, 3, priceInfo2Mark, monthPrice2 / 3.0f);
            }
            final ItemInfo itemInfo2 = new ItemInfo(m3BtnStr, detailStr2, saveStr2);
            itemInfo2.index = 1;
            itemInfo2.isSub = this.getResources().getBoolean(R.bool.payment_item_two);
            final String priceInfo4 = inv.getSkuDetails(skus.get(2)).getPrice();
            final float monthPrice3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo4));
            // Same formula against six single months. With 10 monthly and 48 for six months: (60 -
            // 48) / 60 * 100 = 20.
            final float saveVal2 = (6.0f * monthPrice1 - monthPrice3) / (6.0f * monthPrice1) * 100.0f;
            final String detailStr3 = String.format(baseDetailStr, priceInfo4);
            final String saveStr3 = String.format(baseSave, saveVal2, "%");
            String m6BtnStr;
            if (this.isSpecialToolBar) {
                m6BtnStr = String.format(basesBtnStr, 6, priceInfo2Mark, monthPrice3);
            } else {
                m6BtnStr = String.format(basesBtnStr, 6, priceInfo2Mark, monthPrice3 / 6.0f);
            }
            final ItemInfo itemInfo3 = new ItemInfo(m6BtnStr, detailStr3, saveStr3);
            itemInfo3.index = 2;
            itemInfo3.isSub = this.getResources().getBoolean(R.bool.payment_item_one);
            // The longest plan is listed first; each item keeps its SKU position in index.
            this.setItemData(Arrays.asList(new ItemInfo[]{itemInfo3, itemInfo2, itemInfo1}));
        }
    }

    @Override
    public void onClickListener() {
        this.mPaymentService.startSetup();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.mPaymentService.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onObtainInfoFinished(final PaymentInfo result) {
        switch (result.paymentStyle) {
            case 0: {
                if (result.resultStatus == 11005) {
                    this.setGoogleInfo(result.obj);
                    this.getRequestView().loadFailed();
                    this.showContent();
                    break;
                }
                if (result.msg != null) {
                    this.getRequestView().setLoadingFailedTextView(result.msg);
                } else {
                    this.getRequestView().setLoadingFailedTextView(this.getString(R.string.request_failed));
                }
                this.getRequestView().loadFailed();
                break;
            }
        }
    }

    private void show1BtnDialog(final String content) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        dialog.setMsg(content).setPositiveButton(R.string.payment_button_ok, this).show();
    }

    /**
     * There are three outcomes. A subscription request while another subscription purchase is
     * recorded only shows a notice. With no unhandled purchases and no auto-renewing owned
     * subscription, the server profile is fetched and then the purchase flow starts. Otherwise the
     * user is told to wait, and the pending purchases and the owned subscription are sent again
     * for server confirmation.
     */
    protected void pay2Gold(final int index, final boolean isSub) {
        if (this.mPaymentService instanceof GooglePlayServiceImpl) {
            final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) this.mPaymentService;
            if (isSub && googlePlayService.mOtherSubPurchase != null) {
                this.show1BtnDialog(this.getString(R.string.payment_own_this_item));
            } else if (!googlePlayService.isUnhandPurchases() && (!googlePlayService.isOwnSubPurchase() || !googlePlayService.getSubPurchase().isAutoRenewing())) {
                final int myindex = index;
                final boolean myISSubscribe = isSub;
                this.mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                this.mLoadingDialog.show();
                // The profile check means a user the server already reports as golden is upgraded
                // locally and the screen closes, instead of a new purchase starting.
                RestClient.getUserProfile(this.getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(final Call<UserProfileBean> call, final UserProfileBean userProfileBean) {
                        BasePaymentActivity.this.getUser_2().setComplete_profile_info(userProfileBean);
                        final UserGoldServiceEvent event = new UserGoldServiceEvent();
                        // A guest flag of "0" counts as gold for this event, separately from the
                        // isGolden() check below.
                        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                        EventUtils.post(event);
                        Utils.cancelDialog(BasePaymentActivity.this.mLoadingDialog);
                        BasePaymentActivity.this.mLoadingDialog = null;
                        if (userProfileBean.getStatus().isGolden()) {
                            ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);
                            BasePaymentActivity.this.update2Gold();
                            BasePaymentActivity.this.finish();
                        } else {
                            googlePlayService.getSkus();
                            final IABExtraData extraData = new IABExtraData();
                            extraData.username = BasePaymentActivity.this.getUser_2().getUsername();
                            extraData.index = myindex;
                            // The username and plan index travel as JSON in the purchase's extra
                            // data.
                            final String extraDataStr = JSON.toJSONString(extraData);
                            // Type 2 is passed for subscriptions and 1 otherwise; the result
                            // returns through onActivityResult.
                            if (myISSubscribe) {
                                googlePlayService.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 2, 806, extraDataStr);
                            } else {
                                googlePlayService.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 1, 806, extraDataStr);
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<UserProfileBean> call, final Throwable t) {
                        super.onFailure(call, t);
                        // Both failure paths show the request view's failed state and close the
                        // dialog, leaving the user on this screen.
                        BasePaymentActivity.this.getRequestView().loadFailed();
                        Utils.cancelDialog(BasePaymentActivity.this.mLoadingDialog);
                        BasePaymentActivity.this.mLoadingDialog = null;
                    }

                    @Override
                    public void onFinish(final Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(final BaseBean errorBean) {
                        BasePaymentActivity.this.getRequestView().loadFailed();
                        Utils.cancelDialog(BasePaymentActivity.this.mLoadingDialog);
                        BasePaymentActivity.this.mLoadingDialog = null;
                    }
                });
            } else {
                this.show1BtnDialog(this.getString(R.string.payment_has_charged_wait_all_ok));
                if (googlePlayService.isUnhandPurchases()) {
                    for (final Purchase p : googlePlayService.getUnhandlePurchases()) {
                        googlePlayService.confirmFromMasonServer(p);
                    }
                }
                if (googlePlayService.isOwnSubPurchase()) {
                    googlePlayService.confirmFromMasonServer(googlePlayService.getSubPurchase());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener set in init() and releases the service obtained from getInstance.
        this.mPaymentService.setServiceListener(null);
        this.mPaymentService.release();
    }

    @Override
    public void onPlayFinished(final PaymentInfo result) {
        // Any pending progress dialog is closed first, so status 10000, which opens a new one,
        // starts from a clean slate.
        if (this.mLoadingDialog != null) {
            this.mLoadingDialog.cancel();
            this.mLoadingDialog = null;
        }
        switch (result.resultStatus) {
            // Statuses 11007 and 10006 take the upgrade path. The user is upgraded, an AppsFlyer
            // af_purchase event records the price, item type and SKU with the currency fixed to
            // USD, and the screen closes.
            case 11007:
            case 10006: {
                this.update2Gold();
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", result.price);
                eventValue.put("af_content_type", result.itemType);
                eventValue.put("af_content_id", result.sku);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), "af_purchase", eventValue);
                this.finish();
                break;
            }
            case 10000: {
                (this.mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this)).show();
                break;
            }
            // Status -1005 shows a dialog whose positive button opens FeedbackActivity. Cancel or
            // a touch outside the dialog dismisses it.
            case -1005: {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                customAlertDialog.builder().setCancelable(true).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        customAlertDialog.dismiss();
                    }
                }).setMsg(R.string.payment_alert_content).setCanceledOnTouchOutside(true).setPositiveButton(R.string.payment_alert_btn_send_back, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final Intent intent = new Intent(BasePaymentActivity.this, FeedbackActivity.class);
                        BasePaymentActivity.this.startActivity(intent);
                    }
                }).show();
                break;
            }
            default: {
                // Any other status only shows result.msg in a toast with a "__" prefix.
                ToastUtils.textToast(this, "__" + result.msg);
                break;
            }
        }
    }
}
