/*
 * A full-screen overlay that promotes an upgrade. It inflates dialog_favorite_upgrade into itself
 * and slides the dialog panel in as soon as it is built. The close icon plays a slide-out
 * animation on the panel. The done button opens the "Upgrade" page through ActivityUtils, passing
 * the simple class name of the context the overlay was built with. setText must be called after
 * construction, because it writes to a text view found during initView.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ActivityUtils;

/**
 * 会员引导的界面
 */
public class FavoriteUpgradeView extends FrameLayout implements View.OnClickListener {

    Button mButtonOkay;

    ImageView mImageViewClose;

    LinearLayout mDialogView;

    Animation animationIn;

    Animation animationOut;

    /**
     * Kept from the constructor because its class name is sent as the source of the upgrade
     * request, and it is the context used to open the page.
     */
    private Context context;

    private TextView mFavoriteCountTextView;

    public FavoriteUpgradeView(Context context) {
        super(context);
        this.context = context;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundResource(R.color.transparent);
        // A clickable view takes touch events, so taps on the transparent area do not reach the
        // views underneath.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.dialog_favorite_upgrade, this);
        initView();
    }

    private void initView() {
        mButtonOkay = (Button) findViewById(R.id.buttonDone);
        mButtonOkay.setOnClickListener(this);
        mImageViewClose = (ImageView) findViewById(R.id.imageview_close);
        mImageViewClose.setOnClickListener(this);
        mDialogView = (LinearLayout) findViewById(R.id.dialog_view);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.in_top_to_center);
        // Starts the slide-in immediately, inside the constructor.
        mDialogView.startAnimation(animationIn);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.out_center_to_bottom);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFavoriteCountTextView = (TextView) findViewById(R.id.textView1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_close) {
            // Only animates the dialog panel; the overlay itself stays attached.
            mDialogView.startAnimation(animationOut);
        } else if (id == R.id.buttonDone) {
            // 启动会员页面
            Bundle bundle = new Bundle();
            // For example, a context of class MainActivity puts "MainActivity" under this key.
            bundle.putString("masonPayItFrom", context.getClass().getSimpleName());
            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
        }
    }

    public void setText(String favoriteCount) {
        // The count is parsed from a string, so null or non-numeric input throws
        // NumberFormatException. For example, "1" gives the singular message, "3" gives "You've
        // got 3 new interests.", and "0" or a negative number gives the invitation text.
        if (Integer.parseInt(favoriteCount) > 0) {
            if (Integer.valueOf(favoriteCount) == 1) {
                mFavoriteCountTextView.setText("You've got 1 new interest.");
            } else if (Integer.valueOf(favoriteCount) > 1) {
                mFavoriteCountTextView.setText("You've got " + favoriteCount + " new interests.");
            }
        } else {
            mFavoriteCountTextView.setText("Want to see who is interested in you?");
        }
    }

}
