/*
 * Thin wrappers over the default EventBus.
 */
package com.norrovel.dating.lib.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's EventBus calls
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventBus(Object subscriber) {
        // EventBus throws when one subscriber registers twice, so the check lets callers register
        // again freely.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // Unregistering only a registered subscriber keeps repeated calls harmless.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
