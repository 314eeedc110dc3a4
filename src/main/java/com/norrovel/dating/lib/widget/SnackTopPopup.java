/*
 * Shows a short message in a popup laid over the top of an anchor view and dismisses it after
 * three seconds through a CountDownTimer. dismiss cancels the timer, so a manual close also stops
 * it.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SnackTopPopup extends PopupBase {
    @BindViewById
    private TextView tvPrompt;
    @BindViewById(id = "content_layout")
    private View mContentLayout;

    private String message;

    /**
     * Only onFinish acts; the one-second ticks do nothing.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
           dismiss();
        }
    };

    public SnackTopPopup(Activity context,String message) {
        mActivity = context;
        this.message=message;
        init();
    }

    public SnackTopPopup(Activity context,int strId) {
        this(context,context.getResources().getString(strId));
    }

    @Override
    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content view is inflated and set before super.init() runs.
        contentView = inflater.inflate(R.layout.popup_snack_top, null);
        contentView.setClickable(true);

        setContentView(contentView);
        super.init();
    }

    @Override
    public void initUI() {
        tvPrompt.setText(message);
    }

    @Override
    public void showAsDropDown(View anchor) {

        // Requires a BaseActivity host; nothing is shown once it is finished or when there is no
        // anchor. A y offset of minus the anchor height lifts the popup from below the anchor to
        // its top edge.
        if (!((BaseActivity) mActivity).isFinished() && anchor != null) {
            super.showAsDropDown(anchor, 0, -anchor.getHeight());
            timer.start();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling first stops a pending onFinish from dismissing again.
        timer.cancel();
        super.dismiss();
    }
    public void setContentBackground(int rsc){
        mContentLayout.setBackgroundResource(rsc);
    }
}
