/*
 * Plain holder for a cooling flag, a remaining time and a type code.
 */
package com.norrovel.dating.letsmeet.bean;

public class MyStatus {

    public boolean isCooling = false;
    public long remainTime = 0;
    public int type = 0;


}
