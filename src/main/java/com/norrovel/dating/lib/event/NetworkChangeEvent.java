/*
 * A BaseEvent carrying whether the network is available, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
