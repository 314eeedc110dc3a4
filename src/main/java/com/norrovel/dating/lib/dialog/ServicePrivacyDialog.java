/*
 * Consent dialog for the service agreement and privacy policy that the back key and outside
 * touches cannot cancel, so the user has to agree or disagree. Views and click handlers are wired
 * by annotation injection. The two link texts open the SettingAboutContent page; agree sends
 * consent to the server and records it locally on success; disagree logs out a signed-in user.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.login.LoginManager;

import retrofit2.Call;

/**
 * 服务与隐私政策dialog
 */

public class ServicePrivacyDialog extends Dialog {

    @BindViewById
    private TextView tvAgreementContent;
    @BindViewById
    private TextView tvServiceAgreement;
    @BindViewById
    private TextView tvPrivacyPolicy;


    /**
     * Request started by the agree button; it is replaced each time agree is tapped.
     */
    private Call call;

    public ServicePrivacyDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ServicePrivacyDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
        setCancelable(false);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service_privacy, null, false);
        setContentView(view);
        // Injection must come before initUI, which dereferences the annotated TextViews, and only
        // injection assigns them.
        MasonViewUtils.getInstance(context).inject(this, view);
        initUI(context);
    }

    private void initUI(Context context) {
        tvServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvServiceAgreement.getPaint().setAntiAlias(true);

        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.getPaint().setAntiAlias(true);

        String webSite = context.getResources().getString(R.string.label_web_site);
        // The service_privacy_content string takes the website label as its format argument.
        String strContent = String.format(context.getResources().getString(R.string.service_privacy_content), webSite);
        tvAgreementContent.setText(strContent);
    }

    /**
     * 协议链接点击
     */
    @OnClickEvent(ids = {"tvServiceAgreement", "tvPrivacyPolicy"})
    public void onAgreementLinkClick(View view) {
        Bundle bundle = new Bundle();
        // type is "1" for the service agreement and "2" for any other id, here the privacy policy.
        bundle.putString("type", view.getId() == R.id.tvServiceAgreement ? "1" : "2");
        ActivityUtils.getInstance().openPage(getContext(), "SettingAboutContent", bundle);
    }

    /**
     * 同意按钮点击
     */
    @OnClickEvent(ids = {"tvDisagree", "tvAgree"})
    public void onAgreeBtnClick(View view) {
        boolean isAgree = view.getId() == R.id.tvAgree;
        if (isAgree) {
            // The dialog closes before the request finishes; the local consent flag, the save and
            // the banner event wait for onSuccess.
            cancel();
            call = RestClient.checkServiceAndPrivacy(true);
            call.enqueue(new CustomCallBack<PpSaBean>() {
                @Override
                public void onSuccess(Call<PpSaBean> call, PpSaBean response) {
                    App.getUser_2().setAgreeServiceAndPrivacy(true);
                    App.saveUser();
                    EventUtils.post(new ShowOrHideBannerEvent());
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        } else {
            // Disagree does not close the dialog, and when there is no current user it does
            // nothing.
            if(App.getUser_2() != null) {
                LoginManager.getInstance().logOut();
                Utils.logout(getContext());
            }
        }
    }

}
