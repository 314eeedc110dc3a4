package com.norrovel.dating.lib.jni;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature ("randomstr" header). A native library in the original; plain Java here:
 * the MD5 hex of the app's package, the host, the path and the app check id.
 */
public class CheckCode {

    private final String packageName;

    public CheckCode(Context context) {
        packageName = context.getPackageName();
    }

    public String getCheckCodeNoURL(String host, String path, String appCheckId) {
        // For example, package "a.b", host "h", path "/p" and id "1" hash "a.b|h|/p|1".
        String text = packageName + "|" + host + "|" + path + "|" + appCheckId;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes prints as two lowercase hex digits, giving 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
