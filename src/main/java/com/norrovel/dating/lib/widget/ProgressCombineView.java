package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page state view: wraps the page's content (its XML children) and shows it, or a loading,
 * empty, network-error or offline state over it. The first XML child is the content; a second
 * XML child, if any, is the page's own "custom" state (e.g. its empty view), shown by showCustom().
 */
public class ProgressCombineView extends FrameLayout {
    private LinearLayout stateView;
    private ProgressBar progressBar;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateText;
    private TextView offView;
    private View content;
    private View custom;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read once after inflation, so state and offline views added later are never
        // taken as content or custom.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        custom = getChildCount() > 1 ? getChildAt(1) : null;
        if (custom != null) {
            // The custom view stays hidden until showCustom().
            custom.setVisibility(GONE);
        }
    }

    /**
     * Built on the first state shown and added last, so it draws over the content. Being
     * clickable, it keeps taps from reaching the content below.
     */
    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        Context c = getContext();
        stateView = new LinearLayout(c);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setClickable(true);
        progressBar = new ProgressBar(c);
        stateImage = new ImageView(c);
        stateTitle = new TextView(c);
        stateTitle.setGravity(Gravity.CENTER);
        stateText = new TextView(c);
        stateText.setGravity(Gravity.CENTER);
        stateView.addView(progressBar);
        stateView.addView(stateImage);
        stateView.addView(stateTitle);
        stateView.addView(stateText);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void show(boolean showContent, boolean showCustom, boolean showState) {
        // Picks up content added after inflation, skipping this view's own state and offline
        // views.
        if (content == null && getChildCount() > 0 && getChildAt(0) != stateView && getChildAt(0) != offView) {
            content = getChildAt(0);
        }
        if (content != null) {
            content.setVisibility(showContent ? VISIBLE : GONE);
        }
        if (custom != null) {
            custom.setVisibility(showCustom ? VISIBLE : GONE);
        }
        if (showState) {
            ensureStateView();
        }
        if (stateView != null) {
            stateView.setVisibility(showState ? VISIBLE : GONE);
            // Clears any retry listener. showNetworkError sets it again after calling show().
            stateView.setOnClickListener(null);
        }
    }

    private void setState(boolean loading, Drawable image, String title, String text) {
        // Needs the views made by ensureStateView, so it is only called after show() with
        // showState true.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateImage.setImageDrawable(image);
        stateImage.setVisibility(image == null ? GONE : VISIBLE);
        stateTitle.setText(title);
        stateTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        stateText.setText(text);
        stateText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void showContent() {
        show(true, false, false);
    }

    public void showCustom() {
        show(false, true, false);
    }

    /** The page's own view; a tap on it calls the listener */
    public void showCustom(OnClickListener listener) {
        showCustom();
        if (custom != null) {
            custom.setOnClickListener(listener);
        }
    }

    public void showLoading() {
        show(false, false, true);
        setState(true, null, null, null);
    }

    public void showEmpty(Drawable image, String title, String text) {
        show(false, false, true);
        setState(false, image, title, text);
    }

    /** Shows the error state; a tap on it calls the retry listener. */
    public void showNetworkError(OnClickListener retry) {
        show(false, false, true);
        setState(false, null, getResources().getString(com.norrovel.dating.lib.R.string.network_unavailable), null);
        // The state view is clickable, so even a null retry still swallows taps.
        stateView.setOnClickListener(retry);
    }

    /** Shows the error state with the image and texts given; a tap on it calls the retry listener. */
    public void showNetworkError(Drawable image, String title, String text, OnClickListener retry) {
        show(false, false, true);
        setState(false, image, title, text);
        stateView.setOnClickListener(retry);
    }

    /** Shows an offline bar at the top while offline, hides it when back online. */
    public void showOrHideOff(boolean offline) {
        if (offView == null) {
            if (!offline) {
                return;
            }
            // The offline bar is created only on the first offline call. An online call before
            // that does nothing.
            offView = new TextView(getContext());
            offView.setGravity(Gravity.CENTER);
            offView.setText(com.norrovel.dating.lib.R.string.network_unavailable);
            addView(offView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        offView.setVisibility(offline ? VISIBLE : GONE);
        // Keeps the bar above a state view added after it.
        offView.bringToFront();
    }
}
