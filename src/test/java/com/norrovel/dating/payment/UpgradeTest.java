package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.payment.activity.PaymentActivity;
import com.norrovel.dating.payment.activity.PurchaseListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.driver.AppDriver;
import standin.server.StandInServer;

/** Upgrade: the plans from the store, a purchase the store answers unpaid, and one a test set paid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Registers a member at the stand-in, then logs in through the app's pages: the main page shows. */
    private static AppDriver logIn(String username) throws Exception {
        App.clearUser();
        AppDriver app = StandIns.boot();
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norrovel.api.url") + "5.0/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("username=" + username + "&email=" + username + "@example.com&password=secret&gender=1&match_gender=2")
                    .getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
        app.tap("btnLogin");
        app.settle();
        app.type("etUsername", username);
        app.type("etPassword", "secret");
        app.tap("btnLogin");
        until(app, () -> app.front() instanceof MainActivity);
        for (int i = 0; i < 20 && !shows(app, "Agree"); i++) {
            Thread.sleep(100);
            app.settle();
        }
        app.tap("Agree"); // the service and privacy agreement
        app.settle();
        return app;
    }

    /** Settles until the condition holds (the stand-in answers on other threads), at most 10 s. */
    static void until(AppDriver app, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            app.settle();
        }
        assertTrue(app.front().toString(), condition.getAsBoolean());
    }

    /** The main page's top-left menu item (home) opens Upgrade for a member who is not on a profile. */
    private static void openUpgrade(AppDriver app) {
        assertTrue(org.robolectric.Shadows.shadowOf(app.front()).clickMenuItem(android.R.id.home));
    }

    private static boolean shows(AppDriver app, String text) {
        try {
            return app.find(text) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** App.user is static: the next test starts logged out. */
    @After
    public void logOut() {
        App.clearUser();
    }

    /** The store is one for the whole run: the paid purchase it then holds comes after the unpaid one. */
    @Test
    public void theStoresUnpaidAnswerLeavesAFreeMemberFreeAndAPaidPurchaseVerifiedByTheServerMakesHimGold() throws Exception {
        AppDriver app = logIn("upgradeFree");
        openUpgrade(app);
        until(app, () -> app.front() instanceof PaymentActivity
                && ((RecyclerView) app.find("payment_item_list")).getAdapter().getItemCount() == 3);

        app.tap("item_payment_price_btn");
        until(app, () -> shows(app, string(R.string.payment_alert_content)));
        assertFalse(App.getUser_2().isGolden());
        app.tap(string(R.string.Cancel));
        app.settle();

        app.front().startActivity(new Intent(app.front(), PurchaseListActivity.class));
        app.settle();
        assertEquals(0, ((RecyclerView) app.find("purchasesListRecyclerView")).getAdapter().getItemCount());

        app.front().onBackPressed();
        app.settle();
        String sku = string(R.string.google_play_skus).split(",")[2]; // the plan at the top of the list
        StandInBillingService.setPaidPurchase(sku, "token-upgradeFree");
        StandInServer.addPaidPurchase("upgradeFree", sku);
        assertTrue(app.front() instanceof PaymentActivity);
        app.tap("item_payment_price_btn");
        until(app, () -> App.getUser_2().isGolden());
        assertFalse(app.front() instanceof PaymentActivity);
    }
}
