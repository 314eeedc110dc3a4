// Stand-in for Google Play's in-app billing service (cannot be bound here): lists the app's products, takes no payment.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The products are the SKUs of the app's payment configuration (string google_play_skus). Nobody can pay here, so
 * a purchase is answered as cancelled, unless a test called setPaidPurchase for its SKU first.
 */
public class StandInBillingService implements IInAppBillingService {
    /** sku -> purchase token of a payment that a test set */
    private static final Map<String, String> PAID = new ConcurrentHashMap<>();
    /** the purchases that the store holds (JSON), with their type */
    private static final List<String[]> OWNED = new CopyOnWriteArrayList<>();
    private static int nextOrder = 1;
    private final List<String> mProducts;

    public StandInBillingService(Context context) {
        int id = context.getResources().getIdentifier("google_play_skus", "string", context.getPackageName());
        mProducts = id == 0 ? new ArrayList<String>() : Arrays.asList(context.getString(id).split(","));
    }

    /** Tests only: the next purchase of sku is paid, with this purchase token. */
    public static void setPaidPurchase(String sku, String token) {
        PAID.put(sku, token);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList(ITEM_ID_LIST)) {
            if (mProducts.contains(sku)) {
                // Prices come from the first number in the SKU (a 3 gives 3 × 9.99 = $29.97),
                // unlike Play, which gives the prices set for the products.
                int months = sku.matches(".*?\\d+.*") ? Integer.parseInt(sku.replaceAll("\\D*(\\d+).*", "$1")) : 1;
                // longer plans cost less a month
                double perMonth = months >= 6 ? 7.99 : months >= 3 ? 9.99 : 14.99;
                details.add(json("productId", sku, "type", type,
                        "price", String.format(Locale.US, "$%.2f", perMonth * months)));
            }
        }
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(DETAILS_LIST, details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        String token;
        if (!mProducts.contains(sku)) {
            b.putInt(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
        } else if (find(sku, null) != null) {
            b.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        } else if ((token = PAID.remove(sku)) == null) {
            b.putInt(RESPONSE_CODE, RESULT_USER_CANCELED); // the buyer did not pay
        } else {
            String purchase = json("orderId", "GPA.standin-" + nextOrder++, "packageName", packageName,
                    "productId", sku, "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                    "developerPayload", developerPayload, "purchaseToken", token, "autoRenewing", "subs".equals(type));
            OWNED.add(new String[]{type, purchase});
            b.putInt(RESPONSE_CODE, RESULT_OK);
            b.putString(INAPP_PURCHASE_DATA, purchase);
        }
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        // Only the data list goes back, without the signature list Play also sends.
        for (String[] p : OWNED) {
            if (p[0].equals(type)) {
                data.add(p[1]);
            }
        }
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String[] p = find(null, purchaseToken);
        if (p == null || !"inapp".equals(p[0])) {
            return RESULT_ITEM_NOT_OWNED;
        }
        OWNED.remove(p);
        return RESULT_OK;
    }

    /** The held purchase of this sku or with this token. */
    private static String[] find(String sku, String token) {
        for (String[] p : OWNED) {
            try {
                JSONObject o = new JSONObject(p[1]);
                if (o.getString("productId").equals(sku) || o.getString("purchaseToken").equals(token)) {
                    return p;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static String json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
