/*
 * Pairs a tab title with the MainMenuItemEnum entry it stands for. The constructor takes both, and
 * the fields are public as well as having accessors.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class ToolBarTab {

    public String title;
    /**
     * Stored as passed to the constructor, so it is null if null was given, and nothing here
     * checks it.
     */
    public MainMenuItemEnum menuItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MainMenuItemEnum getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }


    public ToolBarTab(String title, MainMenuItemEnum menuItem) {
        this.title = title;
        this.menuItem = menuItem;
    }
}
