/*
 * Shows up to three Google Play upgrade offers and runs the purchase for the one the user taps.
 * initUI either sends the user to a web upgrade page or starts billing setup behind a loading
 * view. The service answers through onObtainInfoFinished, which passes the inventory to
 * setGoogleInfo to fill in currency signs, per-month prices and savings. A tap goes through
 * onClick to pay2Gold, which checks pending or owned purchases and refreshes the user profile
 * before launching the purchase flow. onPlayFinished receives the result, upgrades the user, logs
 * revenue and closes the page, and mLoadingDialog is shared between pay2Gold and onPlayFinished.
 */
package com.norrovel.dating.payment.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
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
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivityAries extends ToolbarActivity implements PaymentServiceListener, 
NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {
    /**
     * Regex for the numeric part of a price: digits, an optional comma group and an optional
     * decimal part. Removing it from "$12.99" leaves only "$", and from "1,234.50 €" leaves " €",
     * which is shown as the currency sign.
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";

    /**
     * Item one holds the six-month offer, item two the three-month offer and item three the
     * one-month offer. Each container has the same child views, looked up by id.
     */
    @BindViewById(id = "payment_item_one")
    private View mItemOneContainer = null;
    @BindViewById(id = "payment_item_two")
    private View mItemTwoContainer = null;
    @BindViewById(id = "payment_item_three")
    private View mItemThreeContainer = null;
    @BindViewById(id = "payment_root")
    private ViewGroup mRootView = null;
    @BindViewById(id = "payment_content")
    private View mContentView = null;
    @BindViewById(id = "tv_business_years")
    private TextView mTextViewYears = null;

    /**
     * Created in initUI and released in onDestroy. It stays null when initUI leaves early for web
     * payment. pay2Gold and setGoogleInfo cast it to GooglePlayServiceImpl.
     */
    private PaymentService mPaymentService = null;
    /**
     * Loading and error overlay added to mRootView in initUI. Its reload button calls
     * onClickListener.
     */
    private NetworkRequestView mRequestView = null;
    /**
     * Shown while the profile is refreshed or a purchase is being processed. It is set to null
     * after each cancel, so onPlayFinished can tell whether one is open.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Request code for the purchase flow. onActivityResult passes every result to the payment
     * service whatever its code.
     */
    private static final int ACITIVY_REQUEST_CODE = 806;
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // While the back icon is pressed it is tinted to the disabled color, and on release it
        // goes back to the theme color.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null) {
                    if (mToolbar.getNavigationIcon() != null) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme_disable), PorterDuff.Mode.SRC_IN); 
                        	break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme), PorterDuff.Mode.SRC_IN); 
                        	break;
                        default:
                            break;
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the navigation click still
                // fires.
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);
    }
    /**
     * Hides the price content and animates the request view while billing data loads.
     */
    private void showLoadingView() {
        mContentView.setVisibility(View.GONE);
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.startAnimation();
    }
    private void hideLoadingView() {
        mRequestView.loadFailed();
        mContentView.setVisibility(View.VISIBLE);
        mRequestView.setVisibility(View.GONE);
    }
    @TargetApi(Build.VERSION_CODES.M)
	@Override
    protected void initUI() {
    	
    	// When the web payment setting is positive, in-app billing is skipped entirely. The web
    	// upgrade page opens and this activity finishes before any service is created.
    	if(CacheUtils.getInstance().getWebPay()>0){
    		openPage("UpgradeWeb");
    		finish();
    		return;
    	}
    	
        // The listener is set before startSetup so that the inventory result reaches
        // onObtainInfoFinished.
        mPaymentService = GooglePlayServiceImpl.getInstance(this);
        mPaymentService.setServiceListener(this);
        View bestValueView = mItemOneContainer.findViewById(R.id.payment_best_value);
        bestValueView.setVisibility(View.VISIBLE);

        View oneView = mItemOneContainer.findViewById(R.id.payment_textbox);
        oneView.setOnClickListener(this);
        // Tags map each box to an sku index: 2 for the six-month item, 1 for three months and 0
        // for one month. This is the same order in which setGoogleInfo reads skus and onClick
        // passes indexes to pay2Gold.
        oneView.setTag(new Integer(2));

        View twoView = mItemTwoContainer.findViewById(R.id.payment_textbox);
        twoView.setOnClickListener(this);
        twoView.setTag(new Integer(1));

        View threeView = mItemThreeContainer.findViewById(R.id.payment_textbox);
        threeView.setOnClickListener(this);
        threeView.setTag(new Integer(0));

        TextView item1 = (TextView) mItemOneContainer.findViewById(R.id.payment_textview_num);
        TextView item2 = (TextView) mItemTwoContainer.findViewById(R.id.payment_textview_num);
        TextView item3 = (TextView) mItemThreeContainer.findViewById(R.id.payment_textview_num);
        item1.setText("6 \n Months");
        item1.setTextSize(14);
        item1.setGravity(Gravity.CENTER);
        item2.setText("3 \n Months");
        item2.setTextSize(14);
        item2.setGravity(Gravity.CENTER);
        item3.setText("1 \n Month");
        item3.setTextSize(14);
        item3.setGravity(Gravity.CENTER);

        // The request view covers the content from here until setGoogleInfo has filled every
        // price.
        mRequestView = new NetworkRequestView(this);
        mRequestView.setReloadOnClickListener(this);
        mRootView.addView(mRequestView);
        showLoadingView();
        mPaymentService.startSetup();
        
		
        // When the tips flag is set, the note is formatted from two string resources. Otherwise
        // the years line is hidden.
        if (mResources.getBoolean(R.bool.is_payment_page_need_tips)) {
			String years = String.format(
					getResources().getString(R.string.payment_note),
					getResources().getString(R.string.payment_business_years));
			mTextViewYears.setText(years);
        }else {
        	mTextViewYears.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the billing service. The null check covers the early return in initUI for web
     * payment.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mPaymentService != null) {
            mPaymentService.release();
        }
    }

    /**
     * Clears the guest flag on the cached user, saves it, and posts a UserGoldServiceEvent with
     * isGold set to true.
     */
    private void update2Gold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * 看到价格
     */
    private void setGoogleInfo(Object info) {
    	
        // The info object is cast to an Inventory. If any sku from the service has no details, the
        // request view shows the failed state and no prices are filled.
        Inventory inv = (Inventory) info;
        GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
        ArrayList<String> skus = googlePlayService.getSkus();
        // OK stays true only while every sku so far has details. Once one lacks them, it stays
        // false for the rest of the loop.
        boolean OK = true;
        for (String sku : skus) {
            if (OK && inv.hasDetails(sku)) {
                OK = true;
            } else {
                OK = false;
            }
        }
        if (!OK) {
            mRequestView.loadFailed();
        } else {
            // With exactly three skus, all three items are filled. Otherwise only skus 0 and 1 are
            // read and the six-month item is hidden.
            if (skus.size() == 3) {
            	
                // Sku index 2 feeds item one (six months), index 1 feeds item two and index 0
                // feeds item three.
                String priceInfo2 = inv.getSkuDetails(skus.get(2)).getPrice();
                String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
                String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();
                
                String priceInfo2Mark = priceInfo2.replaceAll(mMarkNum, "");
                String priceInfo1Mark = priceInfo1.replaceAll(mMarkNum, "");
                String priceInfo0Mark = priceInfo0.replaceAll(mMarkNum, "");
                ((TextView)mItemOneContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo2Mark);
                ((TextView)mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo1Mark);
                ((TextView)mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo0Mark);
                
                // 过滤非数值及小数点
                float month6 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo2));
                float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
                float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));
                
                // The saving is the percent below buying single months, truncated by the int cast.
                // For example, with month1 = 10.0 and month6 = 45.0 it is (60 - 45) / 60 * 100 =
                // 25.
                int googleSave6 = (int) (((6 * month1 - month6) / (6 * month1)) * 100);
                int googleSave3 = (int) (((3 * month1 - month3) / (3 * month1)) * 100);
                // Save labels appear only when payment_is_show_save is true.
                if (getResources().getBoolean(R.bool.payment_is_show_save)) {
                    ((TextView)mItemOneContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + googleSave6 + "%");
                }else {
                	mItemOneContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
				}
                
                ((TextView)mItemOneContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + month6 + ")");
                if (getResources().getBoolean(R.bool.payment_is_show_save)) {
                    ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + googleSave3 + "%");
        		}else {
        			mItemTwoContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
				}
                ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + month3 + ")");
                // The one-month item has no saving, so its label is always hidden. The per-month
                // prices below are rounded half-up to two places: 45.0 / 6 shows as 7.5, and 29.99
                // / 3 = 9.9966 shows as 10.0.
                mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
                
                ((TextView)mItemOneContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month6 / 6).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month3 / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView)mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                
            } else {
                // Two-sku case: index 1 is the three-month offer and index 0 the one-month offer.
                // Here the save text is set without checking payment_is_show_save.
                String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
                String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();
                mItemOneContainer.setVisibility(View.GONE);
                ((TextView)mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo1.replaceAll(mMarkNum, ""));
                ((TextView)mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo0.replaceAll(mMarkNum, ""));

                float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
                float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));
                int googleSave3 = (int) (((3 * month1 - month3) / (3 * month1)) * 100);

                ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + googleSave3 + "%");
                ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + month3 + ")");
                mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);

                ((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month3 / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView)mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
            }
            // The content becomes visible only after every price field has been filled.
            hideLoadingView();
        }
    }

    /**
     * The tag set in initUI picks the sku index. A boolean resource for each item tells pay2Gold
     * whether that item is a subscription. Views with any other id are ignored.
     */
    public void onClick(View v) {
        Resources res = getResources();
        if (v.getId() == R.id.payment_textbox) {
            Integer index = (Integer) v.getTag();
            if (index == 2) {
                pay2Gold(2, res.getBoolean(R.bool.payment_item_one));
            } else if (index == 1) {
                pay2Gold(1, res.getBoolean(R.bool.payment_item_two));
            } else if (index == 0) {
                pay2Gold(0, res.getBoolean(R.bool.payment_item_three));
            }
        }
    }

    /**
     * Single-button alert. This activity is the button listener, so the press arrives at its
     * onClick.
     */
    private void show1BtnDialog(String content) {
        CustomAlertDialog dialog = new CustomAlertDialog(PaymentActivityAries.this).builder();
        dialog.setMsg(content).setPositiveButton(R.string.payment_button_ok, PaymentActivityAries.this).show();
    }

    /**
     * A subscription is refused while another subscription purchase is held. Unhandled purchases,
     * or an owned auto-renewing subscription, show a wait message and are sent again for server
     * confirmation. Only when neither holds is the profile fetched and the purchase started.
     */
    private void pay2Gold(int index, boolean isSub) {
        if (mPaymentService instanceof GooglePlayServiceImpl) {
            final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
            if (isSub && (googlePlayService.mOtherSubPurchase != null)) {
                show1BtnDialog(getString(R.string.payment_own_this_item));
            } else if (googlePlayService.isUnhandPurchases() ||
                    (googlePlayService.isOwnSubPurchase() && googlePlayService.getSubPurchase().isAutoRenewing())) {
                show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
                if (googlePlayService.isUnhandPurchases()) {
                    List<Purchase> unhandlPurchases = googlePlayService.getUnhandlePurchases();
                    for (Purchase p : unhandlPurchases) {
                        googlePlayService.confirmFromMasonServer(p);
                    }
                }
                if (googlePlayService.isOwnSubPurchase()) {
                    googlePlayService.confirmFromMasonServer(googlePlayService.getSubPurchase());
                }
            } else {
                // Final copies let the anonymous callback read the arguments.
                final int myindex = index;
                final boolean myISSubscribe = isSub;
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
                // The profile is refreshed before buying. If the server already reports the user
                // as golden, the purchase flow is skipped and the page closes.
                Call<UserProfileBean> call = RestClient.getUserProfile(getUser_2().getUsr_id());
                call.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                        AnalyticsHelper.logEvent("pay_successful");
                        getUser_2().setComplete_profile_info(userProfileBean);
                        UserGoldServiceEvent event = new UserGoldServiceEvent();
                        // isGold is true only when the server's guest status is the string "0".
                        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                        EventUtils.post(event);
                        Utils.cancelDialog(mLoadingDialog);
                        mLoadingDialog = null;
                        if (userProfileBean.getStatus().isGolden())
                        {
                            ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);
                            update2Gold();
                            finish();
                        } else {
                            // The extra data holds the username and the sku index, sent as a JSON
                            // string with the purchase.
                            ArrayList<String> skus = googlePlayService.getSkus();
                            IABExtraData extraData = new IABExtraData();
                            extraData.username = getUser_2().getUsername();
                            extraData.index = myindex;
                            String extraDataStr = JSON.toJSONString(extraData);
                            // The third argument is 2 for a subscription and 1 otherwise. The sku
                            // index and request code are the same in both calls.
                            if (myISSubscribe) {
                                googlePlayService.launchPSPurchaseFlow(PaymentActivityAries.this, myindex,
                                		2, ACITIVY_REQUEST_CODE, extraDataStr);
                            } else {
                                googlePlayService.launchPSPurchaseFlow(PaymentActivityAries.this,
                                        myindex, 1, ACITIVY_REQUEST_CODE, extraDataStr);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Failure and error both mark the request view as failed and clear the
                        // dialog, so that onPlayFinished does not cancel a stale one.
                        mRequestView.loadFailed();
                        Utils.cancelDialog(mLoadingDialog);
                        mLoadingDialog = null;
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        mRequestView.loadFailed();
                        Utils.cancelDialog(mLoadingDialog);
                        mLoadingDialog = null;
                    }

                });
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPaymentService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取商品详情
     */
    public void onObtainInfoFinished(PaymentInfo result) {
        // Only paymentStyle 0 is handled. Status 11005 carries the inventory in obj. Any other
        // status shows the result's message, or a generic failure text when the message is null,
        // and marks the load as failed.
        switch (result.paymentStyle) {
            case 0:
                switch (result.resultStatus)  {
                    case 11005:
                        setGoogleInfo(result.obj);
                        break;
                    default:
                    	if (result.msg != null) {
							mRequestView.showErrorText(result.msg);
						}else {
							mRequestView.showErrorText(R.string.request_failed);
						}
                        mRequestView.loadFailed();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付结果
     */
    public void onPlayFinished(PaymentInfo result) {
        // Any open progress dialog is closed first. Status 10000 then opens a new one.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
        switch (result.resultStatus) {
            // Statuses 10006 and 11007 both count as success. The user is upgraded, an AppsFlyer
            // purchase event with price, item type and sku is sent with the currency fixed to
            // "USD", and the page closes.
            case 10006:
            case 11007:
                update2Gold();
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AFInAppEventParameterName.REVENUE, result.price);
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, result.itemType);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID,  result.sku);
                eventValue.put(AFInAppEventParameterName.CURRENCY,  "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);

                finish();
                break;

            case 10000:
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
                break;
            // Status 10002 is ignored silently, and every other status shows a failure toast.
            case 10002:
                break;
            default:
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                break;
        }
    }

    /**
     * Reload button of the request view. It runs billing setup again to fetch prices.
     */
    public void onClickListener() {
        mPaymentService.startSetup();
    }
}
