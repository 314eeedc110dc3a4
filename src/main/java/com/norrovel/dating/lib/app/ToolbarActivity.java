package com.norrovel.dating.lib.app;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.List;

/**
 * An activity whose layout holds a Toolbar (android.support.v7.widget.Toolbar): made its action bar,
 * its navigation button goes back. It can show tabs in the toolbar and tells a listener when the soft keyboard
 * shows or hides.
 */
public abstract class ToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;
    protected TextView mCenterTitle;
    protected LinearLayout mTabBar;
    /** the tab bar's views as added, tabs and dividers (a red point puts its view into a container in the bar) */
    private final List<View> mTabViews = new java.util.ArrayList<>();
    public KeyBoardListener mKeyBoardListener;

    public interface KeyBoardListener {
        void onShowKeyboard(int keyboardHeight);

        void onHideKeyboard();
    }

    /** The layout below a toolbar */
    @Override
    protected View setToolbarContent(View contentView) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the content fill the room left below the toolbar.
        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Uses a Toolbar from the layout if it has one; otherwise a new one goes in at index 0,
        // above the content.
        loadToolBar(root);
        return root;
    }

    /** Makes the toolbar of the view (added at its top if it has none) the action bar; its navigation button goes back */
    protected void loadToolBar(View root) {
        // Takes the first Toolbar found depth-first.
        mToolbar = findToolbar(root);
        if (mToolbar == null) {
            mToolbar = new Toolbar(this);
            ((ViewGroup) root).addView(mToolbar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty title, so only the centre title shows text.
        mToolbar.setTitle("");
        mToolbar.setContentInsetStartWithNavigation(0); // the title's room begins at the navigation button
        setSupportActionBar(mToolbar);
        // Set after setSupportActionBar, so the action bar setup cannot replace this listener.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initTopBar() {
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The keyboard covers what lies below the visible frame. With a root of 2000 and a
                // visible bottom of 1200, 800 is above 2000/4 = 500, so the keyboard counts as
                // shown. The quarter threshold keeps a navigation bar from counting.
                int keyboardHeight = root.getRootView().getHeight() - visible.bottom;
                boolean show = keyboardHeight > root.getRootView().getHeight() / 4;
                // The listener hears only changes, not every layout pass. shown is updated even
                // with no listener set.
                if (show != shown && mKeyBoardListener != null) {
                    if (show) {
                        mKeyBoardListener.onShowKeyboard(keyboardHeight);
                    } else {
                        mKeyBoardListener.onHideKeyboard();
                    }
                }
                shown = show;
            }
        });
        // A subclass that overrides initTopBar without calling super gets no keyboard events.
        super.initTopBar();
    }

    /** Shows the tabs in the toolbar, a divider between them (so the tabs stand at 0, 2, 4...), the tab at the selected
     *  index marked; a tap on a tab marks it and posts its menu item */
    public void addToolBarTab(List<ToolBarTab> tabs, int selected) {
        // The old bar is removed first, so repeated calls do not stack bars.
        removeTab();
        if (mToolbar == null) {
            return;
        }
        mTabBar = new LinearLayout(this);
        mTabBar.setGravity(Gravity.CENTER_VERTICAL);
        mTabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final ToolBarTab tab = tabs.get(i);
            if (i > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(Color.LTGRAY);
                mTabBar.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                mTabViews.add(divider);
            }
            TextView tabView = new TextView(this);
            tabView.setText(tab.title);
            tabView.setPadding(12, 0, 12, 0);
            tabView.setSingleLine(true);
            tabView.setTextColor(ContextCompat.getColorStateList(this, com.norrovel.dating.R.color.toolbar_tab_text));
            // Compares with the index in mTabViews, dividers included, so selected 2 marks the
            // second tab.
            tabView.setSelected(mTabViews.size() == selected);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View t : mTabViews) {
                        // Dividers are deselected too, along with the tabs that were not tapped.
                        t.setSelected(t == v);
                    }
                    onToolBarTabChange(tab.menuItem);
                }
            });
            mTabBar.addView(tabView);
            mTabViews.add(tabView);
        }
        mToolbar.addView(mTabBar, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A tap on a toolbar tab: opens its menu item's page */
    protected void onToolBarTabChange(MainMenuItemEnum item) {
        EventUtils.post(new MainMenuItemClickEvent(item));
    }

    /** The view at that index of the tab bar (tabs at 0, 2, 4...), null if there is none */
    public View getTab(int index) {
        // The index counts dividers: getTab(2) is the second tab.
        return mTabBar == null || index >= mTabViews.size() ? null : mTabViews.get(index);
    }

    public void removeTab() {
        if (mTabBar != null) {
            mToolbar.removeView(mTabBar);
            mTabBar = null;
        }
    }

    /** The toolbar's navigation (menu) button */
    public View getLeftMenu() {
        // The navigation button is the first ImageButton among the toolbar's children. Returns
        // null with no toolbar or no button.
        for (int i = 0; mToolbar != null && i < mToolbar.getChildCount(); i++) {
            if (mToolbar.getChildAt(i) instanceof ImageButton) {
                return mToolbar.getChildAt(i);
            }
        }
        return null;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    /** A title in the middle of the toolbar */
    public void setCenterTitle(CharSequence title) {
        if (mToolbar == null) {
            return;
        }
        if (mCenterTitle == null) {
            // Made once, on the first call; later calls only change the text.
            mCenterTitle = new TextView(this);
            mCenterTitle.setSingleLine();
            mToolbar.addView(mCenterTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mCenterTitle.setText(title);
    }

    public void setCenterTitle(int resId) {
        setCenterTitle(getString(resId));
    }

    public void setCenterTitleColor(int colorRes) {
        // These setters do nothing before the first setCenterTitle.
        if (mCenterTitle != null) {
            mCenterTitle.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setCenterTitleSize(float size) {
        if (mCenterTitle != null) {
            // TextView.setTextSize(float) reads the size in sp.
            mCenterTitle.setTextSize(size);
        }
    }

    public void setCenterTitleOnclick(View.OnClickListener listener) {
        if (mCenterTitle != null) {
            mCenterTitle.setOnClickListener(listener);
        }
    }
}
