package com.norrovel.dating.lib.google.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that the store made (its JSON), of type "inapp" or "subs".
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mIsAutoRenewing;

    /**
     * itemType comes from the caller, not the JSON. Only malformed JSON throws JSONException.
     */
    public Purchase(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mItemType = itemType;
        // optString gives "" for a missing key and optBoolean gives false, so no field is ever
        // null.
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    /** What the app passed when it launched the purchase (here the buyer, as IABExtraData JSON). */
    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }
}
