/*
 * Shows the page named by the WEB_URL intent extra in a WebView under a toolbar with a back icon
 * and a centred title. Both the first load and each link the page follows go through loadUrl with
 * headers from Utils.getWebViewRandowmStrHead. The WebViewClient switches ProgressCombineView to
 * loading when a page starts and back to content when it finishes.
 */
package com.norrovel.dating.activity.activity;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

@BindLayoutById(layoutId = "share_moments_web_activity")
public class ShareMomentsWebActivity extends ToolbarActivity {

    /**
     * Intent extra key for the address to show. onResume reads it with getStringExtra and calls
     * startsWith on the result, so callers must supply a non-null string.
     */
    public static final String WEB_URL = "web_url";

    @BindViewById(id = "share_web")
    private WebView shareWeb;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the navigation icon with the disabled colour while pressed and restores the theme
        // colour on release. Returning false lets the view still handle the click itself.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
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
        setTitle();
        shareWeb.getSettings().setJavaScriptEnabled(true);
        shareWeb.getSettings().setJavaScriptEnabled(true);
        shareWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        shareWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloads the link in this same WebView with the extra headers. Returning true
                // stops the WebView from also loading it by itself without them.
                view.loadUrl(url, Utils.getWebViewRandowmStrHead(url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressCombineView.showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressCombineView.showContent();
                super.onPageFinished(view, url);
            }
        });
    }

    private void setTitle() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_details_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the page is loaded again each time the activity returns to
        // the foreground.
        String url = getIntent().getStringExtra(WEB_URL);
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }

        shareWeb.loadUrl(url, Utils.getWebViewRandowmStrHead(url));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key closes the screen with a slide-right animation, and the event is
                // then still passed on to the superclass.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
