/*
 * Shows a profile-completion dialog whose image reads forty or sixty percent depending on the
 * user's about texts, and runs an optional callback when tapped. The constructor inflates the
 * layout, injects the annotated view fields, sizes the root and picks the image in one pass. The
 * listener is read only at click time, so it may be set after construction.
 */
package com.norrovel.dating.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class ProfileCompletionDialog extends Dialog {
    @BindViewById
    private LinearLayout lnlRootView;

    @BindViewById(id = "percent")
    private ImageView mPercent;

    @BindViewById(id = "tv_got_it")
    private TextView mGotIt;

    private UserProfileBean userProfileBean;

    private GotItOnClickListener mGotItOnClickListener;

    public void setGotItOnClickListener(GotItOnClickListener mGotItOnClickListener) {
        this.mGotItOnClickListener = mGotItOnClickListener;
    }

    private Context mContext;

    /**
     * userProfileBean must be non-null with a non-null about section, because initView reads it
     * right away.
     */
    public ProfileCompletionDialog(Context context, UserProfileBean userProfileBean) {
        super(context, R.style.AlertDialogStyle);
        this.mContext = context;
        this.userProfileBean = userProfileBean;
        initView();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_profile_completion, null);
        MasonViewUtils trans = MasonViewUtils.getInstance(mContext);
        // Injection must come before any use of lnlRootView or mPercent, which stay null until it
        // runs.
        trans.inject(this, dialogView);
        setContentView(dialogView);

        // The width is 80% of the screen, truncated: a 1080 px display gives 864 px, and the
        // height wraps the content.
        lnlRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * .8), ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tap anywhere on the root dismisses the dialog first and then calls the listener; with
        // no listener it only dismisses.
        lnlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mGotItOnClickListener != null) {
                     mGotItOnClickListener.onClick();
                }
            }
        });

        if (isShowFortyPercent()) {
            mPercent.setImageResource(R.drawable.fourty_percent);
        } else {
            mPercent.setImageResource(R.drawable.sixty_percent);
        }
    }

    /**
     * True only when all five about texts are null or empty; one filled field gives the
     * sixty-percent image.
     */
    private boolean isShowFortyPercent() {
        return TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())
                && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())
                && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())
                && TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())
                && TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby());
    }

    public interface GotItOnClickListener {
        void onClick();
    }
}
