/*
 * Shows one letter, fetched by id, as HTML in a WebView and decides what links inside it do.
 * initUI reads the "emailId" and "is_receiver" extras and configures the WebView and its link
 * handler. initParams then requests the letter, and its callback switches the combined view to
 * content or to a network-error empty state. Links with a user_details id or username marker
 * trigger a profile lookup and open the profile screen on success; other links go to the system
 * viewer. Both requests are kept in fields so onDestroy can cancel them.
 */
package com.norrovel.dating.message.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.EmailBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import retrofit2.Call;

@BindLayoutById(layoutId = "email_layout")
public class MessageEmailActivity extends ToolbarActivity {

    @BindViewById(id = "email_webview")
    private WebView mWebView;              //webview->内容

    @BindViewById(id = "email_attachment_tips")
    private ViewGroup mAttachMentView;      //附件提示

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;       //布局切换

    /**
     * Overwritten in initUI by the "emailId" extra, which is null when the extra is absent.
     */
    private String messageId = "";          //信件Id

    /**
     * Overwritten in initUI by the "is_receiver" extra and sent with the id to showMail.
     */
    private String is_receiver = "0";          //是否为收件方

    /**
     * The letter request, kept so onDestroy can cancel it.
     */
    Call call;
    /**
     * The latest profile lookup; each link tap replaces it, so only the most recent one is
     * cancelled in onDestroy.
     */
    Call userProfileCall;

    @Override
    protected void initUI() {
        messageId = getIntent().getStringExtra("emailId");
        is_receiver = getIntent().getStringExtra("is_receiver");
        // The WebView is configured before initParams, so the letter HTML loaded in the callback
        // uses these settings and this link handler.
        initMySelf();
        initParams();
        mProgressCombineView.showLoading();
    }

    /**
     * 初始化
     */
    public void initMySelf() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        // With JavaScript off, the letter renders as static HTML; the wide viewport and overview
        // mode fit the page to the screen width.
        webSetting.setJavaScriptEnabled(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setLightTouchEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // 用于过滤字符，方便下一步接口调用
            String containUserId = "user_details?prof_id=";
            String containUserName = "user_details?user=";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是点击用户链接，之后调用显示主页界面
                if (url.contains(containUserId)) {
                    // 截取前面多余字符
                    String temp = url.substring(url.indexOf(containUserId) + containUserId.length());

                    // 过滤非数字字符
                    final StringBuilder userId = new StringBuilder();
                    for (int i = 0; i < temp.length(); i++) {
                        char c = temp.charAt(i);
                        if (c >= '0' && c <= '9') {
                            userId.append(c);
                        } else {
                            break;
                        }
                    }

                    // 调用接口，显示个人信息
                    userProfileCall = RestClient.updateProfile("prof_id", userId.toString());
                    // Success builds the profile item from the account fields but uses the id
                    // parsed from the link, not the server's usr_id; failure and error both show
                    // the network-unavailable empty view.
                    userProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                            mProgressCombineView.showContent();
                            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                            userProfileItemBean.setUsr_id(userId.toString());
                            userProfileItemBean.setUsername(userProfileBean.getAccount().getUsername());
                            userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                            userProfileItemBean.setGender(userProfileBean.getAccount().getGender() + "");
                            userProfileItemBean.setPicture(userProfileBean.getPhoto());
                            IntentUtils.toUserProfile(mContext, userProfileItemBean);
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }
                    });
                    // Returning true keeps the WebView on the letter instead of loading the link.
                    return true;

                } else if (url.contains(containUserName)) {
                    // 截取前面多余字符
                    String username = url.substring(url.indexOf(containUserName) + containUserName.length());

                    // 调用接口，显示个人信息
                    userProfileCall = RestClient.updateProfile("username", username);
                    // Unlike the id branch, the username is everything after the marker with no
                    // filtering, so "user_details?user=abc&x=1" sends "abc&x=1"; here the user id
                    // comes from the server's account record.
                    userProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                            mProgressCombineView.showContent();
                            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                            userProfileItemBean.setUsr_id(userProfileBean.getAccount().getUsr_id());
                            userProfileItemBean.setUsername(userProfileBean.getAccount().getUsername());
                            userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                            userProfileItemBean.setGender(userProfileBean.getAccount().getGender() + "");
                            userProfileItemBean.setPicture(userProfileBean.getPhoto());
                            IntentUtils.toUserProfile(mContext, userProfileItemBean);
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }
                    });

                } else {
                    // Any other link is handed to the system viewer; when no app can handle it,
                    // the exception is only logged, and the final return true still keeps the
                    // WebView on the letter.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        mToolbar.setTitle("");
        setCenterTitle(R.string.EMAIL);
    }

    /**
     * 加载数据
     */
    public void initParams() {
        // The letter is fetched by id together with the receiver flag.
        call = RestClient.showMail(messageId, is_receiver);
        call.enqueue(
                new CustomCallBack<EmailBean>() {
                    @Override
                    public void onSuccess(Call<EmailBean> call, EmailBean emailBean) {
                        mProgressCombineView.showContent();
                        // The attachment tip is made visible only when has_attachment is "1"; it
                        // is never hidden in this code.
                        if ("1".equals(emailBean.getHas_attachment())) {
                            mAttachMentView.setVisibility(View.VISIBLE);
                        }
                        // The letter arrives as ready-made HTML and is rendered directly, with no
                        // page URL.
                        mWebView.loadData(emailBean.getEmail_html(), "text/html", "utf-8");
                    }

                    @Override
                    public void onFailure(Call<EmailBean> call, Throwable t) {
                        super.onFailure(call, t);
                        mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Each request is cancelled only if it was started; the profile call stays null until a
        // profile link is tapped.
        if (call != null) {
            call.cancel();
        }
        if (userProfileCall != null) {
            userProfileCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // 设置立即改变图标的颜色
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pressed tint as the image preview; returning false below lets the
                // navigation click go through.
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
}
