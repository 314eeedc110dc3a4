/*
 * Callback for an unblock request: overridable error and network-error hooks, required success
 * hook.
 */
package com.norrovel.dating.userprofile.callback;

public abstract class UnBlockCallBack {

    public void onError() {}
    public void onNetworkError(){}
    public abstract void onSuccess();
}
