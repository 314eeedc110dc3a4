/*
 * Concrete payment screen that shows a NetworkRequestView while prices load and then swaps it for
 * a plan fragment. The app_is_truly_mm boolean picks the variant: Gemini in special-toolbar mode,
 * Aries otherwise. The fragment is added hidden, receives the intent extras as arguments and gets
 * the item list through setItemData.
 */
package com.norrovel.dating.payment.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.bean.ItemInfo;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.aries.PaymentFramementAries;
import com.norrovel.dating.payment.fragment.gemini.PaymentFramementGemini;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_aries")
public class PaymentActivity extends BasePaymentActivity {

    private NetworkRequestView mRequestView;
    private BasePaymentFragment mPaymentFramement;

    @BindViewById(id = "payment_aries_container")
    private ViewGroup paymentContainer;

    @Override
    protected NetworkRequestView getRequestView() {
        return mRequestView;
    }

    @Override
    protected void setContentBefore() {
        // The flag is read here because initUI and the base class's toolbar and price code all
        // branch on it.
        isSpecialToolBar = getResources().getBoolean(R.bool.app_is_truly_mm);
    }

    @Override
    protected void showContent() {
        // Removes the loading view and reveals the fragment, and does nothing once isFinished() is
        // true. commitAllowingStateLoss lets the commit go through even after the state has been
        // saved.
        if (!isFinished()) {
            paymentContainer.removeView(mRequestView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mPaymentFramement);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void hideContent() {
        if (!isFinished()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mPaymentFramement);
            transaction.commitAllowingStateLoss();
            paymentContainer.addView(mRequestView);
        }
    }

    @Override
    protected void setItemData(final List<ItemInfo> data) {
        mPaymentFramement.setItemList(data);
    }

    @Override
    protected void initUI() {
        if (isSpecialToolBar) {
            mPaymentFramement = new PaymentFramementGemini();
        } else {
            mPaymentFramement = new PaymentFramementAries();
        }
        mPaymentFramement.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.payment_aries_container, mPaymentFramement);
        transaction.hide(mPaymentFramement);
        transaction.commitAllowingStateLoss();

        // The request view is created and added before init(), because init() configures and
        // animates it right away through getRequestView().
        mRequestView = new NetworkRequestView(PaymentActivity.this);
        paymentContainer.addView(mRequestView);
        init();
    }
}
