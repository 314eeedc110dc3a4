package com.norrovel.dating.lib.im.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the temporary ids of messages sent before the server gives them theirs.
 */
public class IdGenerator {
    private static final AtomicLong sCounter = new AtomicLong();

    public static String newTempMsgId() {
        // The counter keeps ids distinct within one millisecond. It restarts at 1 in each process,
        // so uniqueness across restarts rests on the clock.
        return "temp_" + System.currentTimeMillis() + "_" + sCounter.incrementAndGet();
    }
}
