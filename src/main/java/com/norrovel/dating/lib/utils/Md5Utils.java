/*
 * Computes MD5 digests as lowercase hex, for a byte array or for a file compared with an expected
 * sum.
 */
package com.norrovel.dating.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 sums in hex
 */
public class Md5Utils {

    public static String getMD5ByStream(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the file's MD5 sum is the given one */
    public static boolean md5CheckSum(File file, String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            in.close();
            // The comparison ignores case, so an uppercase expected sum matches too; any failure,
            // a missing file included, gives false.
            return toHex(digest.digest()).equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a byte as two hex digits, a negative one as its unsigned value, so 16
            // bytes give 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
