/*
 * A small dialog with one text line and one confirm button, placed at a fixed offset from the
 * screen's top-left corner. The constructor inflates the layout and finds the views, so the
 * chainable setters can be called right after construction. Pressing confirm runs the optional
 * listener first and then dismisses the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class QualityDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private Context mContext;
    private Button btn_sure;
    private TextView tv_content;
    //成功按钮回调，成功，保存等
    private View.OnClickListener sureClickListener;

    public QualityDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_quality_content, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the window to the top-left corner so that x and y become offsets from that
        // corner. The width is fixed, and all three values are given in dp and converted to pixels
        // for the screen.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = ScreenUtils.dip2px(mContext, 70);
        lp.y = ScreenUtils.dip2px(mContext, 55);
        lp.width = ScreenUtils.dip2px(mContext, 250);
        dialogWindow.setAttributes(lp);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    public QualityDialog setOnSureClickListener(View.OnClickListener listener) {
        sureClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id1 = view.getId();
        if (id1 == R.id.btn_sure) {
            if (sureClickListener != null) {
                // The listener runs before dismiss(), so it can still read the dialog's views.
                sureClickListener.onClick(view);
            }
            dismiss();
        }
    }

    public QualityDialog setContent(String contentStr) {
        tv_content.setText(contentStr);
        return this;
    }
    public QualityDialog setSureContent(String contentStr) {
        btn_sure.setText(contentStr);
        return this;
    }

    public QualityDialog setCanceledEnable(boolean enable){
        setCanceledOnTouchOutside(false);
        return this;
    }




}
