/*
 * A BaseEvent carrying a MainMenuItemEnum value in blogState, set by its constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class ChangeBlogStateEvent implements BaseEvent {
    public MainMenuItemEnum blogState;

    public ChangeBlogStateEvent(MainMenuItemEnum blogState) {
        this.blogState = blogState;
    }
}
