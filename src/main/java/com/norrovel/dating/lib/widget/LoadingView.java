/*
 * A loading indicator that inflates loading_view and spins its image with the loading_rotation
 * animation. The spin restarts 200 ms after construction and again 200 ms after every window focus
 * change. Each restart is posted on the App's shared handler.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

/**
 * 页面加载、数据加载时显示的加载动画
 */
public class LoadingView extends RelativeLayout {

    /**
     * Loaded once and reused for every restart.
     */
    Animation animation;

    ImageView mImageViewLoading;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.loading_view, this);
        mImageViewLoading = (ImageView) findViewById(R.id.imageview_loading);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation);
        startAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on gaining and on losing focus alike, so each change schedules another restart.
        startAnimation();
    }

    public void startAnimation() {
        // 延时重新开始动画
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes the rotation start again from the beginning instead of
                // continuing.
                mImageViewLoading.clearAnimation();
                mImageViewLoading.startAnimation(animation);
            }
        }, 200);
    }

}
