/*
 * Plain holder for a username, price and index; index defaults to -1 and price to 0 until set.
 */
package com.norrovel.dating.lib.bean.payment;

public class IABExtraData {
    public String username = null;
    public float price = 0;
    public int index = -1;
}
