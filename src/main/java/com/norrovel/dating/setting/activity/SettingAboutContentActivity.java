/*
 * Shows the service agreement or the privacy policy as a web page, chosen by the "type" extra from
 * SettingAbout. Every onResume builds the URL from HttpConstant.BASE_URL, the user's session id
 * when there is one, and the page name, then loads it with headers from Utils. Links stay in the
 * WebView only when they share BASE_URL's scheme, host and port; other links go to an external
 * app. Page script can call JSInterface.isUserAgree to post an AgreementEvent and close the
 * screen.
 */
package com.norrovel.dating.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * description : 关于的activity
 */
@BindLayoutById(layoutId = "activity_setting_about_content")
public class SettingAboutContentActivity extends ToolbarActivity {

    @BindViewById(id = "webView_content")
    private WebView mWebViewContent;

    /**
     * Exposed to page script under the name "JSInterface"; it is created in initView just before
     * it is registered.
     */
    private JavaScriptInterface JSInterface;

    private static final String PAGE_SERVICE_AGREEMENT = "service_agreement";
    private static final String PAGE_PRIVACY_PRIVATE = "privacy_private";
    /**
     * Records which document is shown; onResume sets it, and setTitle sets it again when an
     * in-site link is followed.
     */
    private String currPage = PAGE_SERVICE_AGREEMENT;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");

        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                } else {
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        JSInterface = new JavaScriptInterface(this);
        mWebViewContent.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled first so that page script can call the object added here as
        // JSInterface.
        mWebViewContent.addJavascriptInterface(JSInterface, "JSInterface");
        mWebViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置Web视图
        mWebViewContent.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Off-site links go to whatever app handles ACTION_VIEW. If no app does, the
                // exception is logged and the link is still consumed, so the WebView never
                // navigates there.
                if (!isSiteUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                setTitle(url);
                // In-site links are loaded here rather than by the WebView's default handling, so
                // the extra headers from Utils go with each navigation. Returning true stops the
                // default load.
                view.loadUrl(url, Utils.getWebViewRandowmStrHead(url));  // 根据传入的参数再去加载新的网页

                return true;   // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private boolean isSiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(HttpConstant.BASE_URL);
        // Uri.getPort returns -1 when no port is written. So a link that spells out a port, such
        // as :443, does not match a base URL without one.
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(base.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(base.getHost())
                && uri.getPort() == base.getPort();
    }

    private void setTitle(String url) {
        mToolbar.setTitle("");
        // The title follows the URL text: privacy_policy switches to the privacy title,
        // service_agreement to the agreement title, and any other in-site URL keeps the current
        // title.
        if (!TextUtils.isEmpty(url) && url.contains("privacy_policy")) {
            currPage = PAGE_PRIVACY_PRIVATE;
            setCenterTitle(R.string.Privacy_Policy);

        } else if (!TextUtils.isEmpty(url) && url.contains("service_agreement")) {
            currPage = PAGE_SERVICE_AGREEMENT;
            setCenterTitle(R.string.Service_Agreement);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        String sessionID = "";
        App.getInstance();
        UserBean ub = App.getUser_2();
        if (ub != null && !TextUtils.isEmpty(ub.getSession_id())) {
            // The trailing slash makes the session id a path segment, e.g. BASE_URL + "abc/" +
            // "service_agreement". With no session, the page name follows BASE_URL directly.
            sessionID = ub.getSession_id() + "/";
        }
        // Expects the launching intent to carry a "type" extra; "3" and any other value load
        // nothing.
        if (getIntent().getStringExtra("type").equals("1")) {// 用户协议
            currPage = PAGE_SERVICE_AGREEMENT;
            setCenterTitle(R.string.Service_Agreement);
            String url = HttpConstant.BASE_URL + sessionID + "service_agreement";
            mWebViewContent.loadUrl(url, Utils.getWebViewRandowmStrHead(url));
        } else if (getIntent().getStringExtra("type").equals("2")) {// 隐私条款
            currPage = PAGE_PRIVACY_PRIVATE;
            setCenterTitle(R.string.Privacy_Policy);
            String url = HttpConstant.BASE_URL + sessionID + "privacy_policy";
            mWebViewContent.loadUrl(url, Utils.getWebViewRandowmStrHead(url));
        } else if (getIntent().getStringExtra("type").equals("3")) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Declared as a non-static inner class so that finish() closes this activity when page script
     * calls back.
     */
    public class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void isUserAgree(String type, boolean isAgreed) {
            // Posts the type and agreement flag from the page as an AgreementEvent through
            // EventUtils, then closes this screen.
            EventUtils.post(new AgreementEvent(type, isAgreed));

            finish();
        }

    }

}
