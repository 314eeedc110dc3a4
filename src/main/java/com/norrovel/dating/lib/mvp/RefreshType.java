package com.norrovel.dating.lib.mvp;

/** How a list is reloaded. */
public enum RefreshType {
    REFRESH, LOAD_MORE
}
