/*
 * Carries the outcome of a payment step: a result code from the constants below, an optional
 * message and payload, and the item type, sku and price involved. The codes fall into groups for
 * play results, info retrieval, server replies, repeat confirmation, and a 9995 to 9999 block of
 * init states.
 */
package com.norrovel.dating.lib.bean.payment;

public class PaymentInfo {

    public static final int PAYMENT_PLAY_OK = 10000;
    public static final int PAYMENT_PLAY_FAILED = 10002;
    public static final int PAYMENT_PLAY_USER_CANCEL = -1005;

    public static final int PAYMENT_OBTAT_INFO_SUCCESSFULLY = 11005;
    public static final int PAYMENT_OBTAT_INFO_FAIL = 11006;

    public static final int MASON_SERVER_UNKOWN_FAILED = 10003;
    public static final int MASON_SERVER_REPONSE_FAILED = 10004;
    public static final int MASON_SERVER_REPONSE_SUCCESSFULLY = 10006;

    public static final int PAYMENT_REPEAT_COMFIRMED = 11007;

    public static final int PAYMENT_INIT_FAIL = 9999;
    public static final int PAYMENT_INIT_OK = 9998;
    public static final int PAYMENT_INIT_DEALING = 9997;
    public static final int PAYMENT_INIT_START = 9996;
    public static final int PAYMENT_INIT_NOENVIR = 9995;

    public static final int GOOGLE_PLAY_PAYMENT_STYLE = 0;

    // 0 : google play
	public int paymentStyle = GOOGLE_PLAY_PAYMENT_STYLE;

    /**
     * Starts at 0, which matches none of the constants, so an unset status can be told apart from
     * every defined code.
     */
    public int resultStatus = 0;
    public String msg = null;
    
    public Object obj = null;

    public String itemType;
    public String sku;
    public float price = 0;

}
