package com.norrovel.dating.lib.im.util;

public class IMType {

    /** States of the IM sign-in, posted as their names. */
    public enum IMLOGINTYPE {
        /**
         * Renaming a constant changes the posted name, so anything matching on the name must
         * change too.
         */
        LOADING, CONNECTION, SUCCESS, FAIL, OVERDUE, LOGOUT
    }
}
