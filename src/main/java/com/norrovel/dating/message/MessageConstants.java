/*
 * Fixed page sizes for contact and letter list requests.
 */
package com.norrovel.dating.message;

@SuppressWarnings("all")
public class MessageConstants {
    public static final int CONTACT_SIZE = 15;   //联系人请求数量
    public static final int MESSAGE_SIZE = 10;   //信件请求数量
}
