package com.norrovel.dating.lib.google.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it (its JSON from getSkuDetails).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // A missing productId gives "", and Inventory would then store these details under "".
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    /** The formatted price with its currency mark, e.g. "$14.99". */
    public String getPrice() {
        return mPrice;
    }
}
