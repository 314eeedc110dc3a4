/*
 * A Serializable pair of a key and its value, with plain getters and setters and no checks.
 */
package com.norrovel.dating.lib.mustache;

import java.io.Serializable;

public class MustacheBean implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
