/*
 * Holds an alpha value and a radius, and unlike most beans here is not Serializable.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

public class RoundBean {

    /**
     * Starts at 255 rather than 0, so a new instance keeps that value until setAlpha is called,
     * and no range check is made.
     */
    private int alpha = 255;
    private int radius;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
