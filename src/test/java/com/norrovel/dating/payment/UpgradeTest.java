package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.StandInBillingService;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.payment.activity.PaymentActivity;
import com.norrovel.dating.payment.activity.PurchaseListActivity;
import com.norrovel.dating.payment.activity.WebPaymentActivity;
import com.norrovel.dating.profile.Members;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.driver.AppDriver;
import standin.server.StandInServer;

/** Upgrade: the plans from the store, a purchase the store answers unpaid, one a test set paid, and the web payment page. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Boots from Splash and logs a new member (a man) in through the pages: Main shows. */
    private static AppDriver logIn(String username) throws Exception {
        AppDriver app = StandIns.boot();
        Members.register(username, 1);
        Members.login(app, username);
        return app;
    }

    /** Settles until the condition holds (the stand-in answers on other threads), at most 10 s. */
    static void until(AppDriver app, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 50 rounds of a 100 ms sleep plus a settle. The final check fails with the front
        // page in its message.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            app.settle();
        }
        assertTrue(app.front().toString(), condition.getAsBoolean());
    }

    /** Taps, the page settling after it (the driver paces the taps, as the pages ignore one within half a second of the last). */
    private static void tap(AppDriver app, String what) {
        app.tap(what);
        app.settle();
    }

    private static boolean shows(AppDriver app, String text) {
        try {
            // find throws IllegalArgumentException when nothing matches, which this turns into
            // false.
            return app.find(text) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The site asks for the store again in the next test. */
    @After
    public void storeAgain() {
        // The web-pay setting lives in the server for the whole run, so it is reset after every
        // test.
        StandInServer.setWebPay(0);
    }

    /** The store is one for the whole run: the paid purchase it then holds comes after the unpaid one. */
    @Test
    public void theStoresUnpaidAnswerLeavesAFreeMemberFreeAndAPaidPurchaseVerifiedByTheServerMakesHimGold() throws Exception {
        AppDriver app = logIn("upgradeFree");
        tap(app, "rlProfile"); // the taurus menu's My profile holds the Upgrade button
        tap(app, "upgrade_layout");
        until(app, () -> app.front() instanceof PaymentActivity
                && ((RecyclerView) app.find("payment_item_list")).getAdapter().getItemCount() == 3);

        // Each label holds the plan's length and its monthly price, split by a newline.
        for (String plan : new String[]{"6 Months\n$47.94/mo", "3 Months\n$29.97/mo", "1 Month\n$14.99/mo"}) {
            app.scroll("payment_item_list", plan); // each plan shows and is tapped
            app.tap(plan);
            // The unpaid answer brings up the payment alert, and the member stays free.
            until(app, () -> shows(app, string(R.string.payment_alert_content)));
            assertFalse(App.getUser_2().isGolden());
            tap(app, string(R.string.Cancel));
        }

        // nothing in the app opens the purchase list: started as the system would
        app.front().startActivity(new Intent(app.front(), PurchaseListActivity.class));
        app.settle();
        // No purchase has been recorded yet.
        assertEquals(0, ((RecyclerView) app.find("purchasesListRecyclerView")).getAdapter().getItemCount());

        app.back();
        app.settle();
        // The third entry of the comma-separated SKU list.
        String sku = string(R.string.google_play_skus).split(",")[2]; // the plan at the top of the list
        // Both sides need the purchase: the store hands over the token, and the server verifies it
        // for this member.
        StandInBillingService.setPaidPurchase(sku, "token-upgradeFree");
        StandInServer.addPaidPurchase("upgradeFree", sku);
        assertTrue(app.front() instanceof PaymentActivity);
        app.scroll("payment_item_list", "6 Months\n$47.94/mo");
        app.tap("6 Months\n$47.94/mo");
        until(app, () -> App.getUser_2().isGolden());
        // Once the member is gold, the payment page has closed.
        assertFalse(app.front() instanceof PaymentActivity);
    }

    /** A locked page: who faved a free member shows behind UpgradeLockLayout, whose button opens Upgrade. */
    @Test
    public void aLockedPageOpensUpgrade() throws Exception {
        JSONObject me = Members.register("upgradeLocked", 1);
        // Two other members fave this one, so the locked list has rows behind the lock.
        for (String fan : new String[]{"upgradeLockedFanA", "upgradeLockedFanB"}) {
            Members.post(Members.register(fan, 2).getString("session_id") + "/5.0/add_favor", "prof_id=" + me.getString("usr_id"));
        }
        AppDriver app = StandIns.boot();
        Members.login(app, "upgradeLocked");
        tap(app, "tvConnection");
        tap(app, string(R.string.connection_favdme));
        until(app, () -> shows(app, "btnLearnMore"));
        tap(app, "btnLearnMore");
        until(app, () -> app.front() instanceof PaymentActivity);
        assertFalse(App.getUser_2().isGolden());
    }

    /**
     * When the site says to pay on the web, Main keeps it, and "UpgradeWeb" (what the browse list's upgrade card opens
     * then) loads the stand-in's web payment page for the member, where nothing is paid.
     */
    @Test
    public void theWebPaymentPageIsTheSitesWhenItSaysSo() throws Exception {
        // Set before the boot and login, so Main reads it when the member logs in.
        StandInServer.setWebPay(1);
        for (int i = 0; i < 8; i++) {
            Members.register("upgradeWebMatch" + i, 2); // four rows of browse: the fourth holds the upgrade card
        }
        AppDriver app = logIn("upgradeWeb");
        // Main has kept the site's answer.
        assertEquals(1, CacheUtils.getInstance().getWebPay());
        app.scroll("browse_recycler_view", "bt_learn_more");
        tap(app, "bt_learn_more");
        until(app, () -> app.front() instanceof WebPaymentActivity);

        String url = shadowOf((WebView) app.find("payment_webview")).getLastLoadedUrl();
        // The page loads under the base pay URL's /appPay/ path.
        assertTrue(url, url.startsWith(HttpConstant.BASE_PAY_URL + "/appPay/"));
        // The page is fetched directly, and its content must name the member.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("upgradeWeb"));
        app.back();
        app.settle();
        assertFalse(App.getUser_2().isGolden());
    }
}
