package com.norrovel.dating.lib.google.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Interface that defines capabilities needed from our Payment Service.
 */
public interface PaymentService {

    /**
     * Results of both the info lookup and the purchase flow come back through this listener rather
     * than as return values.
     */
    public void setServiceListener(PaymentServiceListener listener);

    public void release();

    /**
     * Complete business logic initialization for the Payment Service.
     */
    public void startSetup();

    public boolean isUnhandPayment();

    /**
     * Part of the launch flow. Business logic that kicks off the purchase flow.
     */
    public void launchPSPurchaseFlow(Activity context, int requestCode, int type, int amount, String productID);

    /**
     * Part of the launch flow. A callback for when the user might be finished with the
     * purchase process.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

}
