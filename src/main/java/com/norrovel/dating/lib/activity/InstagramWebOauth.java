/*
 * Runs Instagram's token-in-URL OAuth flow in a WebView, takes the access token from the redirect
 * URL, fetches the user's media and opens ImportPhotoSelectActivity with the image URLs found. The
 * launcher's extras, kept by getExtraData, are reused as the extras of the select screen with the
 * photo JSON and the Instagram flag added. loadingDialog is shared: it covers the first page load,
 * is then replaced by the media-request dialog, and onDestroy dismisses whichever is still
 * showing. Failure and empty results post FbAndInsCloseActivityEvent(4040) and finish; back
 * navigation posts the event with 0.
 */
package com.norrovel.dating.lib.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.intstagram.InsDataBean;
import com.norrovel.dating.lib.bean.intstagram.InsMediaBean;
import com.norrovel.dating.lib.bean.intstagram.InsPhotoBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_instagram_oauth")
public class InstagramWebOauth extends ToolbarActivity {
    @BindViewById(id = "instag_web_oauth")
    WebView instag_web_oauth;

    /**
     * Empty until the redirect URL with the token is intercepted.
     */
    private String accessToken = "";

    /**
     * Shared between the page-load dialog and the media-request dialog so onDestroy can close
     * either.
     */
    CustomProgressDialog loadingDialog = null;
    /**
     * Launcher extras; requestImage adds the photo data to this same bundle before forwarding it.
     */
    private Bundle bundle = null;

    @Override
    protected void initUI() {

        // Shown until the first page finishes loading.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();

        WebSettings webSettings = instag_web_oauth.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);   //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        String instagram_oauth_url = mContext.getString(R.string.instagram_oauth);
        String instagram_client_id = mContext.getString(R.string.instagram_client_id);
        String website_home = mContext.getString(R.string.website_home);

        // Builds the authorize URL from string resources: client_id, redirect_uri set to the
        // website home, and response_type=token, which asks for the token to come back in the
        // redirect URL's fragment.
        instagram_oauth_url = instagram_oauth_url + "?" + "client_id=" + instagram_client_id + "&" + "redirect_uri=" + website_home + "&" + "response_type=token";
        instag_web_oauth.loadUrl(instagram_oauth_url);
        instag_web_oauth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The token is the text between the first and second '=', e.g.
                // "...#access_token=abc" gives "abc"; returning true stops the WebView from
                // loading the redirect page.
                if (url.contains("#access_token")) {
                    accessToken = url.split("=")[1];
                    requestImage(accessToken);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Cleared after dismissing so later page loads do not dismiss it again.
                loadingDialog = null;
            }
        });
    }

    /**
     * Shows its own dialog through loadingDialog, then requests the media for the token and either
     * opens the select screen or closes the flow.
     */
    private void requestImage(String accessToken) {

        final CustomProgressDialog requestDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog = requestDialog;
        requestDialog.show();

        Call call = RestClient.getInsPhotos(accessToken);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestDialog.dismiss();

                // A network failure closes the flow with code 4040.
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The body string can be read only once, so it is parsed from this local copy.
                String bodyStr = body.string().toString();

                Gson gson = new Gson();
                InsPhotoBean mInsPhotoBean = gson.fromJson(bodyStr, InsPhotoBean.class);
                String code = mInsPhotoBean.getMeta().getCode();
                // Only a meta code of "200" is treated as success; any other code closes the flow
                // with 4040.
                if ("200".equals(code)) {
                    List<InsDataBean> mInsDataBean = mInsPhotoBean.getData();
                    List<ImportPhotoBean> mPhotoBeans = new ArrayList<ImportPhotoBean>();
                    // Plain "image" items add their standard-resolution URL, "carousel" items add
                    // each child of type image, and other types are skipped; one image plus a
                    // carousel of two images and a video gives three URLs.
                    for (int i = 0; i < mInsDataBean.size(); i++) {
                        if ("image".equals(mInsDataBean.get(i).getType())) {
                            ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                            mPhotoBean.setUrl(mInsDataBean.get(i).getImages().getStandard_resolution().getUrl());
                            mPhotoBeans.add(mPhotoBean);
                        } else if ("carousel".equals(mInsDataBean.get(i).getType())) {
                            List<InsMediaBean> mInsMediaBeans = mInsDataBean.get(i).getCarousel_media();
                            for (int j = 0; j < mInsMediaBeans.size(); j++) {
                                InsMediaBean mInsMediaBean = mInsMediaBeans.get(j);
                                if ("image".equals(mInsMediaBean.getType())) {
                                    ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                                    mPhotoBean.setUrl(mInsMediaBean.getImages().getStandard_resolution().getUrl());
                                    mPhotoBeans.add(mPhotoBean);
                                }
                            }
                        }
                    }

                    // With at least one URL, the list as JSON and the Instagram flag go into the
                    // forwarded bundle; an empty list closes the flow with 4040 instead.
                    if (mPhotoBeans.size() > 0) {
                        bundle.putString("EXTRA_IMPORT_PHOTO_ALBUMS", gson.toJson(mPhotoBeans));
                        bundle.putBoolean("EXTRA_IMPORT_PHOTO_ALBUMS_FORM_INS", true);

                        Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                        intent.putExtras(bundle);

                        // The select screen is started only when mActivity is set, but this screen
                        // finishes either way.
                        if (mActivity != null) {
                            mActivity.startActivity(intent);
                        }
                        finish();
                    } else {
                        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                        finish();
                    }
                } else {
                    EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                    finish();
                }
            }
        });
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Same press tint as the select screen: disabled color on touch down, theme color on
        // release, with the click left to the navigation listener.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null) {
                    if (mToolbar.getNavigationIcon() != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                                break;
                            case MotionEvent.ACTION_UP:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                    }
                }
                return false;
            }
        });

        setCenterTitle(R.string.import_photo_instagram);
    }

    @Override
    protected void getExtraData() {
        // Kept so the select screen receives the same extras the caller passed here.
        bundle = getIntent().getExtras();
    }

    /**
     * Finishes without calling super and posts code 0 so subscribers can end the import flow.
     */
    @Override
    public void onBackPressed() {
        finish();

        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as onBackPressed and returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog loadingDialog points to if it is still showing, so none
        // outlives the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
    }
}
