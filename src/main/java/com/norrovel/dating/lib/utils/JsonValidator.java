package com.norrovel.dating.lib.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells whether a text is a JSON object or array
 */
public class JsonValidator {

    public static boolean validate(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            // A bare string, number or literal gives false, as do null and broken text.
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }
}
