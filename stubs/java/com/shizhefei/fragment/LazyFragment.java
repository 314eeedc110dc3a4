// Stand-in for shizhefei's LazyFragment (not served): builds its view only once the fragment is visible to the user.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedState;
    private boolean isInit;
    private boolean started;
    private boolean startedLazy;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        layout = new FrameLayout(inflater.getContext());
        savedState = savedInstanceState;
        // Loading is always lazy in this stub; xUtils' LazyFragment reads a lazy-load flag from
        // the arguments and builds the view at once when it is false.
        if (getUserVisibleHint()) init();
        return layout;
    }

    private void init() {
        isInit = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && layout != null) init();
        updateStart();
    }

    // onFragmentStartLazy while started and visible, onFragmentStopLazy when either ends
    private void updateStart() {
        boolean shouldStart = isInit && started && getUserVisibleHint();
        if (shouldStart && !startedLazy) {
            startedLazy = true;
            onFragmentStartLazy();
        } else if (!shouldStart && startedLazy) {
            startedLazy = false;
            onFragmentStopLazy();
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void setContentView(int layoutResID) {
        layout.removeAllViews();
        contentView = inflater.inflate(layoutResID, layout, false);
        layout.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        updateStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        updateStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) onResumeLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) onDestroyViewLazy();
        isInit = false;
        layout = null;
        contentView = null;
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
