/*
 * Shows a dialog that offers to rate the app in the store or to send feedback. The constructor
 * inflates the layout and wires the clicks, so setAppName and setcontent work straight after
 * construction. The close and feedback controls always dismiss, and the rate button dismisses only
 * when the store page starts.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class RateUsDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private FrameLayout fl_close;
    private TextView tv_app_name;
    private TextView tv_content;
    private Button btn_rate;
    private Button btn_advise;

    private Context mContext;

    public RateUsDialog(@NonNull Context context) {
        // The views must exist before the setters run, so initView is called from the constructor.
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_rate_us, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Width is 80% of the screen width, cast down; for example, 1080 px gives 864. The height
        // is left to the layout.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_advise = (Button) findViewById(R.id.btn_advise);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);

        fl_close.setOnClickListener(this);
        btn_rate.setOnClickListener(this);
        btn_advise.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fl_close) {
            dismiss();
        } else if (viewId == R.id.btn_rate) {
            try {
                // The market URI opens the store page for this app's package. NEW_TASK lets it
                // start from a non-Activity context. If startActivity throws, for example when no
                // app handles the URI, the dialog stays open and nothing else happens.
                String url = "market://details?id=" + mContext.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                dismiss();
            } catch (Exception e) {

            }
        } else if (viewId == R.id.btn_advise) {
            Bundle bundle = new Bundle();
            // Opens the "Feedback" page through ActivityUtils with the isbelong_advice flag set to
            // true.
            bundle.putBoolean("isbelong_advice", true);
            ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
            dismiss();
        }
    }

    public void setAppName(String appName) {
        tv_app_name.setText(appName);
    }

    public void setcontent(String contentStr) {
        tv_content.setText(contentStr);
    }
}
