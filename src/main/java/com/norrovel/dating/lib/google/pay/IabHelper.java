/*
 * Wraps version 3 of the in-app billing interface behind a setup step, then offers purchases,
 * consumption and synchronous queries of purchases and product details. startSetup must succeed
 * first: it creates the service object, checks billing support for "inapp" items and records
 * whether "subs" are supported. Until then, the purchase, query and consume calls throw
 * IllegalStateException. Results reach callers as an IabResult passed to a listener or, on the
 * query and consume paths, as an IabException carrying the service's response code or one of the
 * helper's negative codes. dispose ends the helper for good: every later call that checks for
 * disposal throws.
 */
package com.norrovel.dating.lib.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play store's in-app billing service (version 3): setup, product and purchase queries, purchases and
 * consumption. The subclass runs the async forms. The store's signature on a purchase is not checked here: the
 * app's server verifies every purchase before a member turns gold.
 */
public abstract class IabHelper {
    /**
     * The service's success code; the IABHELPER_ codes below are the helper's own negative codes
     * and travel through the same IabResult and IabException paths as the service's codes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Sent with every service call; setup succeeds only when the service reports this version as
     * supported for "inapp".
     */
    private static final int API_VERSION = 3;

    /**
     * Set only by dispose and never cleared, so a disposed helper cannot be set up again.
     */
    protected boolean mDisposed = false;
    /** The connection to the bound billing service: none here, its stand-in is not bound. */
    protected ServiceConnection mServiceConn = null;
    /**
     * True only after startSetup saw "inapp" billing supported; dispose clears it.
     */
    private boolean mSetupDone = false;
    /**
     * Decides whether queryInventory also reads "subs" and whether a subscription purchase is
     * refused before the service is asked.
     */
    private boolean mSubscriptionsSupported = false;
    /**
     * Null until startSetup and again after dispose; the operations reach it only after
     * checkNotDisposed and checkSetupDone have passed.
     */
    private IInAppBillingService mService = null;
    /**
     * Only the application context is kept, so the helper holds no Activity passed to the
     * constructor.
     */
    private final Context mContext;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * On every failure path of launchPurchaseFlow, info is null.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** base64PublicKey: the app's key for the store's signatures (checked by the server, see above). */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // A second call after success throws, but after a failed support check mSetupDone stays
        // false, so startSetup may be called again.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // Google Play's billing service cannot be bound here: its stand-in answers in its place.
        mService = new StandInBillingService(mContext);
        String packageName = mContext.getPackageName();
        // Any answer other than OK ends setup here: the listener gets that code, and mSetupDone
        // stays false.
        int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
            return;
        }
        // A failed "subs" check does not fail setup; it only marks subscriptions as unsupported.
        mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                == BILLING_RESPONSE_RESULT_OK;
        // Set before the listener runs, which happens on the caller's thread before startSetup
        // returns, so the listener may start queries or purchases at once.
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        // Only resets fields; no listener is told.
        mSetupDone = false;
        mDisposed = true;
        mService = null;
    }

    protected void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    protected void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Buys an "inapp" item; the private form below decides what the listener receives.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    /** Buys sku; the store's answer (paid, cancelled or refused) goes to the listener. */
    private void launchPurchaseFlow(Activity act, String sku, String itemType,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Refused without any service call when setup found "subs" unsupported.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        Bundle buy = mService.getBuyIntent(API_VERSION, act.getPackageName(), sku, itemType, extraData);
        int response = buy.getInt(IInAppBillingService.RESPONSE_CODE);
        // Cancellation is mapped to the helper's own code, so a listener can tell it apart from
        // other failures by checking for IABHELPER_USER_CANCELLED.
        if (response == IInAppBillingService.RESULT_USER_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item, response: " + response), null);
        } else {
            try {
                // The purchase JSON in the service's answer is parsed here; a parse failure is
                // reported to the listener as IABHELPER_BAD_RESPONSE with a null purchase, not
                // thrown.
                Purchase purchase = new Purchase(itemType, buy.getString(IInAppBillingService.INAPP_PURCHASE_DATA));
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        }
    }

    /**
     * Part of the purchase flow when the store answers through its own screen. Its stand-in answers the purchase
     * at once, so no result is awaited: returns false (not handled).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The purchases held and, if querySkuDetails, the details of moreSkus, of both item types. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Steps run in order: "inapp" purchases, then "inapp" details, then both again for "subs"
        // when supported, with the same moreSkus list for both types. An IabException from any
        // step ends the query, and no partial inventory is returned.
        Inventory inv = new Inventory();
        try {
            queryPurchases(inv, ITEM_TYPE_INAPP);
            if (querySkuDetails) {
                querySkuDetails(inv, ITEM_TYPE_INAPP, moreSkus);
            }
            if (mSubscriptionsSupported) {
                queryPurchases(inv, ITEM_TYPE_SUBS);
                if (querySkuDetails) {
                    querySkuDetails(inv, ITEM_TYPE_SUBS, moreSkus);
                }
            }
        } catch (JSONException e) {
            // JSON errors from any step become an IabException with IABHELPER_BAD_RESPONSE, so
            // callers handle a single exception type.
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    private void queryPurchases(Inventory inv, String itemType) throws IabException, JSONException {
        // The null continuation token asks for the first page of owned items only.
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying owned items).");
        }
        // Each JSON string becomes a Purchase of this item type; a later purchase with the same
        // sku replaces an earlier one in the Inventory.
        for (String data : owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST)) {
            inv.addPurchase(new Purchase(itemType, data));
        }
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> skus)
            throws IabException, JSONException {
        // A null or empty list makes no service call and leaves the inventory without details for
        // this type.
        if (skus == null || skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList takes only that type.
        query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = details.getInt(IInAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : details.getStringArrayList(IInAppBillingService.DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    /** Uses up an "inapp" purchase, so that it can be bought again. */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // A "subs" purchase throws IABHELPER_INVALID_CONSUMPTION before the service is called.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        // The purchase token identifies the purchase to the service; any non-OK answer is thrown
        // with that response code.
        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error consuming sku " + purchase.getSku());
        }
    }

    /**
     * Implemented by the subclass; results go to the listener instead of being returned or thrown.
     */
    public abstract void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener);

    public abstract void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener);
}
