package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * A popup window whose subclass makes contentView in init(); its annotated views are injected, then initUI runs.
 */
public abstract class PopupBase extends PopupWindow {
    protected Activity mActivity;
    protected View contentView;

    public PopupBase() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void init() {
        // The subclass must set mActivity and contentView before init(). Injection runs first so
        // that bound fields are filled when initUI runs.
        MasonViewUtils.getInstance(mActivity).inject(this, contentView);
        initUI();
    }

    public abstract void initUI();
}
