/*
 * Plain holder for a single MainMenuItemEnum value set at construction; unlike the event classes,
 * it does not implement BaseEvent.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * blog menu
 *
 */
public class BlogMenu {
    public MainMenuItemEnum blogItem;
    public BlogMenu(MainMenuItemEnum blogItem){
        this.blogItem=blogItem;
    }
}
