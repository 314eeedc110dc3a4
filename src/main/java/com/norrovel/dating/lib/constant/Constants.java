package com.norrovel.dating.lib.constant;

/**
 * Both ids are compile-time constants copied into callers, so rebuild every user after changing
 * them.
 */
public class Constants {

    /** User ids of the service accounts "support" and "LiveSupport". */
    public static final int SUPPORT_USERID = 219511;
    public static final int LIVESUPPORT_USERID = 90179161;

    /** Whether the screen is short enough to keep a bottom status area (set at start). */
    public static boolean hasBottomStatus;
}
