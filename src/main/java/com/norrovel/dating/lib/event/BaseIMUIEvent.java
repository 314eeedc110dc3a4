/*
 * Mutable base for IM UI events: uiState holds one of three codes, with the default 0 equal to
 * IM_CONTACT_REFRESH, plus paging fields.
 */
package com.norrovel.dating.lib.event;

public class BaseIMUIEvent implements BaseEvent {
    public int uiState = 0;
    public static final int IM_CONTACT_REFRESH = 0;
    public static final int IM_CONTACT_NO_MORE = 2;
    public static final int IM_CONTACT_LOADMORE = 4;
    public boolean isUpdated = false;
    public int page = 0;
    public int size = 0;
}
