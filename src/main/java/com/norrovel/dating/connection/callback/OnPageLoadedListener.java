/*
 * Single-method callback that hands a NoticeEvent to its implementer.
 */
package com.norrovel.dating.connection.callback;

import com.norrovel.dating.lib.event.NoticeEvent;

public interface OnPageLoadedListener {
    void onPageLoaded(NoticeEvent noticeEvent);
}
