/*
 * A BaseEvent carrying the MainMenuItemEnum value menuItem, set by its constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class TopTabChangeEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public TopTabChangeEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
