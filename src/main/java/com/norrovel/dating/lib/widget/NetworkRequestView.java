/*
 * Shows a full-size overlay that switches between a spinning loading image and a tappable error
 * area, plus a separate prompt text that hides itself. Callers call startAnimation when a request
 * begins and loadFailed when it fails. Tapping the error area calls startAnimation again and then
 * the registered ReloadOnClickListener, so the caller can retry and later call loadFailed again.
 * showErrorText and hideErrorText share the prompt view with onClick, which hides it on every
 * click.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class NetworkRequestView extends FrameLayout implements View.OnClickListener {
    private View errorBtn;
    private ImageView loadingImageView;
    private TextView errorTextView;
    public TextView loadingFailedTextView;
    /**
     * Bound to the main looper, so the delayed hide of the prompt runs on the UI thread whichever
     * thread called showErrorText.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ReloadOnClickListener reloadOnClickListener;

    public NetworkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NetworkRequestView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Asks to fill the parent; the layout is inflated with this view as root, so its children
        // are attached directly inside this FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.network_request_view, this);
        errorBtn = findViewById(R.id.relativelayout_error);
        errorBtn.setOnClickListener(this);
        loadingImageView = (ImageView) findViewById(R.id.loading_img);
        errorTextView = (TextView) findViewById(R.id.textViewErrorPrompt);
        loadingFailedTextView = (TextView) findViewById(R.id.textview_loading_failed);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Colours the inflated container rather than this frame, so the colour shows behind the
        // loading and error children.
        findViewById(R.id.network_request_view_container).setBackgroundColor(backgroundColor);
    }

    public void startAnimation() {
        errorBtn.setVisibility(GONE);
        loadingImageView.setVisibility(VISIBLE);
        // The animation is loaded anew on each call; clearAnimation in loadFailed stops it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
        loadingImageView.startAnimation(animation);
    }

    public void loadFailed() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(GONE);
        errorBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Runs for any click before the id check, so a visible prompt disappears on a retry tap.
        hideErrorText();
        if (v.getId() == R.id.relativelayout_error) {
            errorBtn.setVisibility(GONE);
            startAnimation();
            // The view still switches to the loading state when no listener has been set.
            if (reloadOnClickListener != null) {
                reloadOnClickListener.onClickListener();
            }
        }
    }

    public void showErrorText(String text) {
        errorTextView.setVisibility(VISIBLE);
        errorTextView.setText(text);
        // Each call posts its own hide after 3000 ms; hides posted by earlier calls are not
        // removed and fire on their own schedule.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorText();
            }
        }, 3000);
    }

    public void showErrorText(int id) {
        errorTextView.setVisibility(VISIBLE);
        errorTextView.setText(id);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorText();
            }
        }, 3000);
    }

    public void hideErrorText() {
        errorTextView.setVisibility(GONE);
    }

    public void setReloadOnClickListener(ReloadOnClickListener reloadOnClickListener) {
        this.reloadOnClickListener = reloadOnClickListener;
    }

    public void setLoadingFailedTextView(String stringLoadingFailed) {
        loadingFailedTextView.setText(stringLoadingFailed);
    }

    public interface ReloadOnClickListener {
        void onClickListener();
    }

}
