/*
 * A splash view that inflates splash_view_launch, shows a logo and a loading image, and starts
 * animating the loading image right away. The two-argument constructor first overrides the three
 * default resources from the LaunchView attributes, then builds the view. That order is what lets
 * the inflated images use the overrides.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;

public class LaunchView extends LinearLayout {

    private ImageView ivLogo, ivLoadingDialog;
    private Context mContext;

    /**
     * Defaults, used by the one-argument constructor and whenever an attribute is missing.
     */
    private int logoRes = R.drawable.splash_logo_sd;
    private int loadingRes = R.drawable.pub_img_loading;
    private int loadingAnimRes = R.anim.splash_rotate_forever;

    public LaunchView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.LaunchView);
        this.logoRes = a.getResourceId(R.styleable.LaunchView_logoIcon, R.drawable.splash_logo_sd);
        this.loadingRes = a.getResourceId(R.styleable.LaunchView_loadingIcon, R.drawable.pub_img_loading);
        this.loadingAnimRes = a.getResourceId(R.styleable.LaunchView_loadingAnim, R.anim.splash_rotate_forever);
        // Resources are read before initView because initView applies them immediately.
        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.splash_view_launch, this);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLoadingDialog = (ImageView) findViewById(R.id.ivLoadingDialog);
        // The logo is set as the background, not as the image, so it scales to the view bounds.
        ivLogo.setBackgroundResource(logoRes);
        ivLoadingDialog.setImageResource(loadingRes);
        startLoading(context);
    }

    /**
     * Each call loads a new Animation instance and replaces the one running on the loading image.
     * It can be called again to restart the loading animation.
     */
    public void startLoading(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, loadingAnimRes);
        ivLoadingDialog.startAnimation(animation);
    }

}
