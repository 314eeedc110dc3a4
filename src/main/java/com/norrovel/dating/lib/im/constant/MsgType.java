/*
 * Names for the XMPP extension element that carries a message type, plus the set of type strings.
 * Each TYPE constant holds its wire string, and toString returns that string.
 */
package com.norrovel.dating.lib.im.constant;

public class MsgType {
    public final static String ELEMENT = "ext-info";
    public final static String NAMESPACE = "chat:xmpp:extend";

    public enum TYPE {
        EMAIL("email"), WINK("wink"), SYSINFO("sysinfo"), UNDEFINED("undefined"),
        CHAT("chat"), SYSLOCALINFO("syslocalinfo"),
        ALBUM_REQUEST("request_album"),
        ALBUM_ACCEPT("accept_album"),
        MATCH_SUCCESS("match_success"),
        IMAGE("image"),
        HTML("html");

        private String name;

        private TYPE(String name) {
            this.name = name;
        }

        /**
         * Returns the constant's own string when type equals email, wink, sysinfo, request_album,
         * accept_album or match_success. Any other value, including chat, image, html or null, is
         * returned as given.
         */
        public static String getTYPE(String type) {
            if (EMAIL.name.equals(type))
                type = EMAIL.name;
            else if (WINK.name.equals(type))
                type = WINK.name;
            else if (SYSINFO.name.equals(type))
                type = SYSINFO.name;
            else if (ALBUM_REQUEST.name.equals(type))
                type = ALBUM_REQUEST.name;
            else if (ALBUM_ACCEPT.name.equals(type))
                type = ALBUM_ACCEPT.name;
            else if (MATCH_SUCCESS.name.equals(type))
                type = MATCH_SUCCESS.name;

            return type;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
