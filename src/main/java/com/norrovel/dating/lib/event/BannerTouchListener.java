package com.norrovel.dating.lib.event;

/**
 * Told by the banner when the user drags or closes it.
 */
public interface BannerTouchListener {

    /**
     * distance is passed on as given, with no unit or sign fixed here.
     */
    void moveBanner(float distance);

    void onCloseBanner();

    void setClickable(boolean clickable);
}
