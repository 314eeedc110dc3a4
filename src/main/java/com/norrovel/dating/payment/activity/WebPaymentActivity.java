/*
 * Hosts a web checkout page for the signed-in user and turns its result into a gold-membership
 * upgrade. initUI builds the page URL from the user's session, id and name, configures the WebView
 * and exposes this activity to page scripts. loadUrl and the WebViewClient move the
 * ProgressCombineView between loading, hidden and network-error states. The page reports payment
 * through payItFromWeb, which upgrades the user and closes; otherwise finish re-checks the server
 * profile. Back navigation walks the WebView history before leaving.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_webpayment")
public class WebPaymentActivity extends ToolbarActivity {

    @BindViewById(id = "payment_webview")
    private WebView mWebview = null;

    @BindViewById(id = "payment_progressCombineView")
    private ProgressCombineView mCombineView = null;

    /**
     * Set once the page has reported a payment, so that finish skips the profile re-check.
     */
    private boolean isGold = false;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Gives the navigation icon a pressed look through the toolbar's first child: the disabled
        // color on press, the theme color on release. Returning false leaves the touch unconsumed,
        // so the back click still fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(mToolbar!=null && mToolbar.getNavigationIcon()!=null) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        // The home arrow first steps back through the page history. It falls through to the
        // default handling only when the WebView has no earlier page.
        if (item.getItemId() == android.R.id.home) {
            if(mWebview.canGoBack()){
                mWebview.goBack();
                retValue = true;
            }else {
                retValue = super.onOptionsItemSelected(item);
            }
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    protected void initUI() {
        WebSettings s = mWebview.getSettings();
        // With no current user, the WebView is neither configured nor loaded.
        if (getUser_2() != null) {
            // Example: with session "s", id 7 and username "u1", the result is BASE_PAY_URL +
            // "/appPay/index_?session_id=s&usr_id=7&username=u1". The values are inserted exactly
            // as returned.
            final String url = String.format("%s/%s?session_id=%s&usr_id=%s&username=%s", HttpConstant.BASE_PAY_URL, "appPay/index_", getUser_2().getSession_id(), getUser_2().getUsr_id(), getUser_2().getUsername());
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mCombineView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The retry reloads the original payment URL, not the page that failed, and
                    // sends no extra headers.
                    mCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadUrl(url, null);
                        }
                    });
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                }
            });

            s.setLoadWithOverviewMode(true);
            s.setUseWideViewPort(true);

            mWebview.setWebChromeClient(new WebChromeClient());
            s.setJavaScriptEnabled(true);
            s.setDomStorageEnabled(true);
            s.setAllowContentAccess(true);
            s.setJavaScriptCanOpenWindowsAutomatically(true);
            // Page scripts reach payItFromWeb through the global object named "WebPayment". Only
            // methods marked @JavascriptInterface can be called that way.
            mWebview.addJavascriptInterface(this, "WebPayment");
            loadUrl(url, null);
        }
    }

    @Override
    public void onBackPressed() {
        if(mWebview.canGoBack()){
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always shows the loading state first, then loads only when Utils.isConnect reports a
     * connection; headers are passed only when they are non-null. Offline, the error view's retry
     * calls loadUrl again with the same arguments, so retry keeps being offered until a connection
     * exists.
     */
    private void loadUrl(final String url, final Map<String, String> headers){
        mCombineView.showLoading();

        if (Utils.isConnect(this)){
            if (headers != null){
                mWebview.loadUrl(url, headers);
            } else {
                mWebview.loadUrl(url);
            }
        } else {
            // Made visible explicitly because onPageFinished may have set it to GONE after an
            // earlier load.
            mCombineView.setVisibility(View.VISIBLE);
            mCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUrl(url, headers);
                }
            });
        }
    }

    /**
     * Any positive status counts as paid. isGold is set before finish so that the profile re-check
     * is skipped. Status 2 also shows a toast after the activity starts closing. Example: status 1
     * upgrades silently, status 2 upgrades and toasts, and 0 or below changes nothing.
     */
    @JavascriptInterface
    public void payItFromWeb(int status) {
        if (status > 0) {
            isGold = true;
            update2Gold();
            finish();

            if (status == 2) {
                ToastUtils.textToast("Paid successfully.");
            }
        }
    }

    /**
     * Clears the guest flag on the stored user and persists it with saveUser. It then posts a
     * UserGoldServiceEvent with isGold true for subscribers of that event.
     */
    private void update2Gold() {
        getUser_2().setIsGuest(0);
        saveUser();

        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    public void finish() {
        // When no payment was reported, asks the server for the profile and upgrades locally if
        // its status is golden; a missing status counts as not golden. The request is only
        // enqueued, so super.finish runs at once and any upgrade lands after closing; errors are
        // ignored.
        if (!isGold && getUser_2() != null) {
            Call<UserProfileBean> call = RestClient.getUserProfile(getUser_2().getUsr_id());
            call.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    UserProfileStatusBean status = response.getStatus();
                    if (status != null && status.isGolden()) {
                        update2Gold();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }

        super.finish();
    }
}
