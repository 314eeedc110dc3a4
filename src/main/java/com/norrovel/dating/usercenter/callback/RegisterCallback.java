package com.norrovel.dating.usercenter.callback;

/** Told by a sign-up step which step comes next. */
public interface RegisterCallback {
    /**
     * RegisterActivity takes -1 for its own step, and 0 or 1 for its fragment steps.
     */
    void onCallback(int step);
}
