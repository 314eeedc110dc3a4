/*
 * Event naming a clicked main-menu item; the constructor always replaces the MATCH default with
 * its argument, even when that argument is null.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem = MainMenuItemEnum.MATCH;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
