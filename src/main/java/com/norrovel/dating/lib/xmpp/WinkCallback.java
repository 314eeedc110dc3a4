/*
 * Three outcome callbacks: success, network error, or any other error.
 */
package com.norrovel.dating.lib.xmpp;

public interface WinkCallback {
    void onSuccess();
    void onNetworkError();
    void onError();
}
