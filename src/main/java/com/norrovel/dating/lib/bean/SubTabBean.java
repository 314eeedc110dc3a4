/*
 * Pairs a tab title with the fragment shown for that tab page; the title is given either directly
 * or as an int resource id.
 */
package com.norrovel.dating.lib.bean;

import android.support.v4.app.Fragment;

import com.norrovel.dating.lib.utils.ViewUtils;

public class SubTabBean {

    public String title;
    public Fragment pageFragment;

    public SubTabBean(String title, Fragment pageFragment) {
        this.title = title;
        this.pageFragment = pageFragment;
    }

    /**
     * Resolves the int through ViewUtils.getString and delegates to the String constructor, so the
     * title text is fixed at construction.
     */
    public SubTabBean(int title, Fragment pageFragment) {
        this(ViewUtils.getString(title), pageFragment);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }

    public void setPageFragment(Fragment pageFragment) {
        this.pageFragment = pageFragment;
    }
}
