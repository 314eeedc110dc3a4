package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Base of the app's fragments: makes the view (createView, or the layout named by @BindLayoutById),
 * injects its views, then calls viewCreated; opens pages by name.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected Resources mResources;
    protected Activity mActivity;
    protected View mContentView;
    protected Toolbar mToolbar;
    /** The page of this fragment is the one selected (user visible hint) */
    protected boolean isVisible = true;
    private ScrollView mScrollView;

    /** The page adds its own items to the toolbar's menu */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both point to the host activity. They are set each time the view is made, and mActivity
        // becomes null after onDetach.
        mContext = mActivity = getActivity();
        mResources = getResources();
        // the fragments add their own items to the page's menu (onCreateOptionsMenu)
        setHasOptionsMenu(true);
        // Only a ToolbarActivity host gives a toolbar; otherwise mToolbar stays null.
        if (mActivity instanceof ToolbarActivity) {
            mToolbar = ((ToolbarActivity) mActivity).getToolBar();
        }
        // Injection runs on whatever view createView returns, including a ScrollView wrapper.
        mContentView = createView(inflater, container, savedInstanceState);
        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BindLayoutById layout = getClass().getAnnotation(BindLayoutById.class);
        // Without @BindLayoutById, layout is null here, so a fragment without it must override
        // createView. attachToRoot is false because the fragment manager adds the view.
        return inflater.inflate(MasonViewUtils.getInstance(getActivity()).getIdentifier(layout.layoutId(), "layout"),
                container, false);
    }

    protected abstract void viewCreated(View view, Bundle savedInstanceState);

    /** The layout inside a ScrollView, so that it can scroll when it is taller than the screen */
    protected View addOrRemoveScrollView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        return addOrRemoveScrollView(inflater, container, layoutId, true);
    }

    protected View addOrRemoveScrollView(LayoutInflater inflater, ViewGroup container, int layoutId, boolean isScrollView) {
        if (!isScrollView) {
            return inflater.inflate(layoutId, container, false);
        }
        ScrollView scrollView = new ScrollView(inflater.getContext());
        // Remembered for getMyProflieScrollView. The last call wins.
        mScrollView = scrollView;
        // fillViewport stretches a short layout to the full height of the ScrollView.
        scrollView.setFillViewport(true);
        // Inflated against scrollView so its layout params are read, but not attached until
        // addView.
        scrollView.addView(inflater.inflate(layoutId, scrollView, false));
        return scrollView;
    }

    @Override
    public void onClick(View v) {
    }

    /** The ScrollView that addOrRemoveScrollView put the layout in, if it did */
    protected ScrollView getMyProflieScrollView() {
        return mScrollView;
    }

    /** A red point on the view, hidden when the count is 0 */
    protected void showRedPoint(View targetView, int count) {
        // Empty text gives a plain dot with no number.
        BaseActivity.showBadge(targetView, "", count > 0, this);
    }

    /** A red badge with the count on the view (99+ above 99), hidden when the count is 0 */
    protected void showNumRedPoint(View targetView, int count) {
        BaseActivity.showBadge(targetView, count > 99 ? "99+" : String.valueOf(count), count > 0, this);
    }

    /** The badge of a view that has none yet */
    public BadgeView createBadgeView(Context context, View targetView) {
        return new BadgeView(context, targetView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindViewById(int id) {
        // Works only after onCreateView, because that is where mContentView is set.
        return (T) mContentView.findViewById(id);
    }

    /** Whether the user sees this fragment: added, not hidden, and its page selected */
    public boolean realVisible() {
        // All three must hold, so a hidden fragment in the selected page still counts as unseen.
        return isVisible && isAdded() && !isHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    /** The page is shown again with new arguments */
    public void invalidate(Bundle arguments) {
    }

    /** The back key: false when the fragment handled it, true to let the page go back */
    public boolean back() {
        return true;
    }

    protected UserBean getUser() {
        return App.getUser_2();
    }

    protected void saveUser() {
        App.saveUser();
    }

    protected void saveUser(UserBean user) {
        App.saveUser(user);
    }

    public void openPage(String nameAlias) {
        openPage(nameAlias, null);
    }

    public void openPage(String nameAlias, Bundle extras) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, extras);
    }

    public void openPage(String nameAlias, Bundle extras, int flags) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, extras, flags);
    }

    protected void openPageForResult(String nameAlias, int requestCode) {
        openPageForResult(nameAlias, null, requestCode);
    }

    protected void openPageForResult(String nameAlias, Bundle extras, int requestCode) {
        // Goes through the activity, so the result arrives in the activity's onActivityResult.
        // mActivity is null after onDetach.
        CorePageManager.getInstance().openPageForResult(mActivity, nameAlias, extras, requestCode);
    }

    public Fragment openPage(int containerId, String pageName, Bundle bundle, int[] style, boolean isAddBackStack) {
        return CorePageManager.getInstance().openPage(containerId, getFragmentManager(), pageName, bundle, style, isAddBackStack);
    }

    /** Shows the page's fragment in the container, in this fragment's own (child) manager or the activity's */
    public Fragment gotoPage(boolean isChild, int containerId, String pageName, @Nullable Bundle bundle, int[] style) {
        // With isChild, the page nests inside this fragment's own container instead of the
        // activity's.
        return CorePageManager.getInstance().gotoPage(containerId, isChild ? getChildFragmentManager() : getFragmentManager(),
                pageName, bundle, style);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
