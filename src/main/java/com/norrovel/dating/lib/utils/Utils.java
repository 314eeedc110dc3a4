/*
 * Collects app-wide helpers: double-click throttling, unit conversion, network and location checks
 * with settings dialogs, logout, user reporting and reflection-based field copying. Several
 * members share static state: lastClickTime across every isFastClick caller and isReportingConcern
 * across the report calls, which set it before a request and clear it in both callbacks. Logout
 * runs in a fixed order, closing the chat connection and clearing cached filter, stored users and
 * the app's user before the pages are closed and the login page opens.
 */
package com.norrovel.dating.lib.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.google.pay.PaymentService;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's common helpers
 */
public class Utils {

    /** A report is on its way to the server */
    public static boolean isReportingConcern = false;

    /**
     * Shared by every caller of isFastClick, so a click on one button can make the next click on
     * another count as fast.
     */
    private static long lastClickTime;

    /** True for a second click within half a second */
    public static boolean isFastClick() {
        // lastClickTime starts at 0, so the first call is never fast; clicks at 1000 and 1400 ms
        // make the second true.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated on every call, fast or not, so clicks kept 400 ms apart are each reported as
        // fast after the first.
        lastClickTime = now;
        return fast;
    }

    /** Whether this is a build made for testing (no analytics, test-only shortcuts); the app is built as released */
    public static boolean isTest() {
        return false;
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int sp2Px(Context context, float sp) {
        // Uses scaledDensity so the user's font size setting is included, with the same +0.5
        // rounding as dip2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int calculateAge(int year, int month, int day) {
        return DateUtils.getAge(year, month, day);
    }

    public static void cancelDialog(Dialog dialog) {
        // Checking isShowing lets callers pass a null or already closed dialog without a guard.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static PaymentService getPaymentService() {
        return GooglePlayServiceImpl.getInstance(App.getInstance());
    }

    /** Extra headers for a web page load: a random value so that no cache answers */
    public static Map<String, String> getWebViewRandowmStrHead(String url) {
        Map<String, String> headers = new HashMap<>();
        // System.nanoTime gives a different value on nearly every call, so each load carries a new
        // header value.
        headers.put("Random-Str", String.valueOf(System.nanoTime()));
        return headers;
    }

    /** Copies the fields of from that are not null into to (same class) */
    public static void copyPropertysWithoutNull(Object from, Object to) {
        // Walks from the runtime class up through every superclass below Object, so inherited
        // fields are copied too.
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    // setAccessible lets private fields be read and written.
                    field.setAccessible(true);
                    Object value = field.get(from);
                    // Null values and static fields are skipped, so the target keeps its own value
                    // wherever the source has none.
                    if (value != null && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.set(to, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when there is no network: then offers the network settings */
    public static boolean isConnectAndJumpToSetting(final Context context) {
        // Returns false right away when connected, so no dialog appears; true means the dialog was
        // shown.
        if (isConnect(context)) {
            return false;
        }
        new CustomAlertDialog(context).builder().setMsg(R.string.network_unavailable)
                .setPositiveButton(R.string.Settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system wireless settings; the return value above is already
                        // fixed before the user picks.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton(R.string.Cancel, null).show();
        return true;
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here; isMyGPSOpen below also accepts the network provider.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Whether any location provider (GPS or network) is on */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Offers the location settings; onCancel runs when the user says no */
    public static void openGPS(final Context context, final Runnable onCancel) {
        new CustomAlertDialog(context).builder().setMsg(R.string.open_gps_tips)
                .setPositiveButton(R.string.Settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button opens location settings and does not call onCancel;
                        // only the negative button does.
                        onCancel.run();
                    }
                }).show();
    }

    /** Asks how to set the location: chosen by hand (first) or by GPS (second) */
    public static CustomAlertDialog createLocationSelectDialog(Context context, final Runnable selectByHand, final Runnable selectByGPS) {
        // The positive button, labelled with the Settings string, starts the GPS path and the
        // negative, labelled Cancel, starts the manual path.
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder().setMsg(R.string.location_select_tips)
                .setPositiveButton(R.string.Settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectByGPS.run();
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectByHand.run();
                    }
                });
        // Shown here and also returned so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }

    public static boolean isServiceWork(String serviceClassName) {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked; the match is on the exact class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the block state of a user on the local messages */
    public static void upBlockStatus(int userId, int blocked) {
        // Stores blocked as text on this user's local messages, then closes the database handle
        // opened by the new MessageDao.
        MessageDao messageDao = new MessageDao();
        messageDao.updateMsgBlockState(userId, String.valueOf(blocked));
        messageDao.closeRealm();
    }

    public static void logout(Context context) {
        // Opens the page named "Login", with no extras, and closes every open page.
        logout(context, null, "Login", true);
    }

    /** Forgets the saved user, its chat connection and browse filter, closes the open pages and opens the page (the login page) */
    public static void logout(Context context, Bundle bundle, String pageName, boolean finishPages) {
        // The connection is closed first so no chat traffic runs while the saved user is being
        // removed.
        IMManager.getInstance().closeConnection(true);
        IMManager.getInstance(); // a new one, not logged in, made while the chat address is known: the closing pages ask for it
        CacheUtils.getInstance().clearFilterBean();
        new UniversalDao(context).deleteAllUser();
        App.clearUser();
        // When finishPages is false the open pages stay, but the new-task and clear-task flags
        // below still start a new task for the opened page.
        if (finishPages) {
            App.removeActivitys();
        }
        ActivityUtils.getInstance().openPage(context, pageName, bundle,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void logout2SiginPage(Context context) {
        logout(context, null, "Login", true);
    }

    /** Reports a user from outside a profile page */
    public static void reportConcern(String username, String userId, int type, Context context, View anchor) {
        // Uses isProfile false; the page argument of the other overload is also dropped.
        reportConcern(username, userId, type, context, false, anchor);
    }

    public static void reportConcern(String username, String userId, int type, Context context, boolean isProfile,
                                     Object page, View anchor) {
        reportConcern(username, userId, type, context, isProfile, anchor);
    }

    /** Reports the user to the server, once per user */
    public static void reportConcern(String username, final String userId, int type, final Context context,
                                     boolean isProfile, View anchor) {
        // The cache key pairs the current user's id with the reported id, so each reporter keeps a
        // separate record per target.
        final String key = App.getUser_2().getUsr_id() + "_" + userId;
        if (!CacheUtils.getInstance().getReportState(key)) {
            // When the cache returns false for the key, the confirmation dialog is shown and no
            // request is sent.
            showReported(context);
            return;
        }
        isReportingConcern = true;
        RestClient.report(userId, type).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                isReportingConcern = false;
                // The key is stored only after a successful reply, so a failed report can be tried
                // again.
                CacheUtils.getInstance().putReportState(key);
                showReported(context);
            }

            @Override
            public void onError(BaseBean errorBean) {
                isReportingConcern = false;
                ToastUtils.textToast(context, R.string.Reported_failed);
            }
        });
    }

    /** Reports a moment of the user to the server */
    public static void reportConcernOnMoments(String username, String userId, int type, final Context context,
                                              boolean isProfile, String momentId, View anchor) {
        // No per-user check runs here, so each call sends a new request.
        isReportingConcern = true;
        RestClient.report_moment(userId, type, momentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every HTTP response, including an error status, shows the confirmation; only a
                // transport failure shows the failure toast.
                isReportingConcern = false;
                showReported(context);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                isReportingConcern = false;
                ToastUtils.textToast(context, R.string.Reported_failed);
            }
        });
    }

    private static void showReported(Context context) {
        // A single OK button closes the confirmation dialog.
        new CustomAlertDialog(context).builder().setTitle(R.string.user_profile_report_about)
                .setNegativeButton(R.string.OK, null).show();
    }
}
