package com.norrovel.dating.lib.constant;

/**
 * Server addresses and request settings. The addresses come from the system properties
 * norrovel.api.url and norrovel.pay.url, so that a run points the app at its server.
 */
public class HttpConstant {

    public static final String BASE_URL = System.getProperty("norrovel.api.url", "http://127.0.0.1:18080/");

    /**
     * Read once at class load, with no slash added before "pay". The default BASE_URL ends in one;
     * a norrovel.api.url of "x/api" would give "x/apipay".
     */
    public static final String BASE_PAY_URL = System.getProperty("norrovel.pay.url", BASE_URL + "pay");

    /** true: requests are logged and not signed */
    public static final boolean IS_DEBUG = false;

    /** app id that the request signature is made with */
    public static final String APP_CHECK_ID = "norrovel_android";

    /** sent as the app-build header; set by App at start */
    public static String RELEASE_VERSION = "";
}
