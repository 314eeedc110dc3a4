/*
 * Keys for push intent extras and the launch bundle, plus numeric push type codes;
 * generateNotification shows notifications only for codes 3 and 5, parsing the string type extra
 * into these int values.
 */
package com.norrovel.dating.lib.google.gcm;

public class GCMMessageConstant {
    //push message content
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_USER_ID = "sender";
    public static final String BUNDLE_EXTRA = "bundle_extra";//from parsed notification to Main page
    public static final String MATCH_ID = "match_id";
    public static final int MESSAGE_TYPE_null = -1;
    public static final int MESSAGE_TYPE_WINK = 1;
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    public static final int MESSAGE_TYPE_FAVORITE = 3;
    public static final int MESSAGE_TYPE_VISITOR = 4;
    public static final int MESSAGE_TYPE_PRIVACY5 = 5;
    public static final int MESSAGE_TYPE_PRIVACY6 = 6;
    public static final int MESSAGE_TYPE_LETSMEET = 7;
}
