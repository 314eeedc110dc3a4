/*
 * Event carrying a cooling type; the constructor stores any int, while the class defines four type
 * codes, 1 to 4.
 */
package com.norrovel.dating.lib.event;

public class LeetsmeetCoolingEvent implements BaseEvent {
    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }

    public static final int COOLING_TYPE_START = 1;
    public static final int COOLING_TYPE_LIKE = 2;
    public static final int COOLING_TYPE_TIPS = 3;

    public static final int COOLING_TYPE_LIKE_WITH_MATCH = 4;
}
