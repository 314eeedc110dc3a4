/*
 * Gives each activity its context fields, registers it with App and runs a fixed creation order.
 * The order is getExtraData, setContentBefore, then the @BindLayoutById layout inflated by name,
 * wrapped, shown and injected, then initTopBar and initUI. Page changes go through CorePageManager
 * by name alias, with overloads filling in null extras. Badges are cached on the target view's
 * tag. isFinished tracks finish and destroy, so callbacks can check that the page is going away.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Base of the app's activities: shows the layout named by @BindLayoutById, injects its views, then calls
 * getExtraData, initTopBar and initUI; opens pages by name.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity from onCreate on, for code that wants either type.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected View mContentView;
    /** No network: set by the connectivity receiver of the main page */
    public boolean isOffline;

    /**
     * Set by finish() and onDestroy().
     */
    private boolean isFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity = this;
        mResources = getResources();
        // Registered on create; onDestroy removes it from App.activityStack.
        App.getInstance().addActivity(this);
        // Extras are read before any view exists, so the layout hooks can use them.
        getExtraData();
        setContentBefore();
        BindLayoutById layout = getClass().getAnnotation(BindLayoutById.class);
        // Without the annotation no layout is set here and mContentView stays null, so the
        // subclass must show its own content.
        if (layout != null) {
            MasonViewUtils viewUtils = MasonViewUtils.getInstance(this);
            // The layout resource is looked up by its name and wrapped by setToolbarContent, so
            // mContentView is the wrapped root.
            View content = setToolbarContent(LayoutInflater.from(this).inflate(viewUtils.getIdentifier(layout.layoutId(), "layout"), null));
            setContentView(content);
            mContentView = content;
            // Injection runs on the shown root after setContentView, so annotated fields are bound
            // before initTopBar and initUI.
            viewUtils.inject(this, content);
        }
        initTopBar();
        initUI();
    }

    /** Runs before the layout is made */
    protected void setContentBefore() {
    }

    /** The view that the page shows for its layout (ToolbarActivity adds the toolbar) */
    protected View setToolbarContent(View contentView) {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindViewById(int id) {
        return (T) findViewById(id);
    }

    public void closeKeyBoard() {
        // Does nothing when no view has focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** A red badge with the count on the view (99+ above 99), hidden when the count is 0 */
    public void showNumRedPoint(View targetView, int count) {
        // For example, 150 shows "99+" and 7 shows "7", while 0 sets "0" and hides the badge.
        showBadge(targetView, count > 99 ? "99+" : String.valueOf(count), count > 0, null);
    }

    static void showBadge(View targetView, String text, boolean show, BaseFragment fragment) {
        if (targetView == null) {
            return;
        }
        // The view's tag holds its badge, so the tag must be unused or a BadgeView, or the cast
        // throws. One badge is made per view and then reused.
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            // A fragment may supply its own badge through createBadgeView.
            badgeView = fragment != null ? fragment.createBadgeView(targetView.getContext(), targetView)
                    : new BadgeView(targetView.getContext(), targetView);
            targetView.setTag(badgeView);
        }
        badgeView.setText(text);
        if (show) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /** Reads the intent's extras, before the views are made */
    protected void getExtraData() {
    }

    protected void initTopBar() {
    }

    protected abstract void initUI();

    @Override
    public void onClick(View v) {
    }

    /** A message that the app's handler sends to every open activity */
    public void dispatcherMessage(Message msg) {
    }

    public UserBean getUser_2() {
        return App.getUser_2();
    }

    public void saveUser() {
        App.saveUser();
    }

    public boolean isFinished() {
        // True from the finish() call on, even before the system reports the activity as
        // finishing.
        return isFinished || isFinishing();
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        App.activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed activity marks the app as being in the foreground.
        App.isApplicationToBackground = false;
    }

    public void showUsernameChangedDialog(String title, String msg, View.OnClickListener listener) {
        // Not cancelable, so only the OK button closes it, calling the listener.
        new CustomAlertDialog(this).builder().setCancelable(false).setTitle(title).setMsg(msg)
                .setPositiveButton(android.R.string.ok, listener).show();
    }

    public void openPage(String nameAlias) {
        openPage(nameAlias, null);
    }

    public void openPage(String nameAlias, int flags) {
        openPage(nameAlias, null, flags);
    }

    public void openPage(String nameAlias, Bundle extras) {
        CorePageManager.getInstance().openPage(this, nameAlias, extras);
    }

    public void openPage(String nameAlias, Bundle extras, int flags) {
        CorePageManager.getInstance().openPage(this, nameAlias, extras, flags);
    }

    public void openPageForResult(String nameAlias, int requestCode) {
        openPageForResult(nameAlias, null, requestCode);
    }

    public void openPageForResult(String nameAlias, Bundle extras, int requestCode) {
        CorePageManager.getInstance().openPageForResult(this, nameAlias, extras, requestCode);
    }

    public Fragment openPage(int containerId, String pageName, @Nullable Bundle bundle, int[] style, boolean isAddBackStack) {
        // Uses the support fragment manager and returns the fragment that CorePageManager gives.
        return CorePageManager.getInstance().openPage(containerId, getSupportFragmentManager(), pageName, bundle, style, isAddBackStack);
    }

    /** Shows the page's fragment in the container in place of the current page's */
    public Fragment gotoPage(int containerId, String pageName, String currentPageName) {
        return gotoPage(containerId, pageName, (Bundle) null, null);
    }

    public Fragment gotoPage(int containerId, String pageName, String currentPageName, @Nullable Bundle bundle) {
        return gotoPage(containerId, pageName, bundle, null);
    }

    /**
     * The gotoPage overloads end here with the support fragment manager, the style array passed
     * through as given.
     */
    public Fragment gotoPage(int containerId, String pageName, @Nullable Bundle bundle, int[] style) {
        return CorePageManager.getInstance().gotoPage(containerId, getSupportFragmentManager(), pageName, bundle, style);
    }
}
