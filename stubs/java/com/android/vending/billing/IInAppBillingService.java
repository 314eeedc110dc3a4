// Stand-in for Google Play's in-app billing service interface (the aidl IInAppBillingService, not served).
package com.android.vending.billing;

import android.os.Bundle;

/** What IabHelper asks the Play store's billing service (version 3 of its protocol). */
public interface IInAppBillingService {
    int RESULT_OK = 0;
    int RESULT_USER_CANCELED = 1;
    int RESULT_ITEM_UNAVAILABLE = 4;
    int RESULT_ITEM_ALREADY_OWNED = 7;
    int RESULT_ITEM_NOT_OWNED = 8;
    String RESPONSE_CODE = "RESPONSE_CODE";
    String ITEM_ID_LIST = "ITEM_ID_LIST";
    String DETAILS_LIST = "DETAILS_LIST";
    String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    /**
     * Unlike the aidl-generated interface, no method here declares RemoteException.
     */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** The details (JSON) of the products named in skusBundle's ITEM_ID_LIST, in DETAILS_LIST. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /** Buys sku: the answer of the store's purchase screen, with the purchase (JSON) in INAPP_PURCHASE_DATA when paid. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /** The purchases of this type that the store holds (JSON), in INAPP_PURCHASE_DATA_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
