/*
 * Fragment whose createView returns null and whose viewCreated is empty, so it inflates no layout
 * and sets nothing up.
 */
package com.norrovel.dating.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.BaseFragment;

public class GooglePayFramement extends BaseFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

    }
}
