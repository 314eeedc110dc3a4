/*
 * Event carrying one loading flag, set in the constructor and changeable later through setLoading.
 */
package com.norrovel.dating.lib.event;

public class ChatRoomOptionsEnent implements BaseEvent {
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    public ChatRoomOptionsEnent(boolean mloading) {
        isLoading=mloading;
    }
}
