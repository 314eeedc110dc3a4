/*
 * Declares paired realmGet$/realmSet$ accessors for seven fields of a blog status record (photo
 * type, id, topic, text, status, type and user id), through which a Realm proxy reads and writes
 * each value.
 */
package io.realm;

public interface BlogStatusBeanRealmProxyInterface {
    public int realmGet$photoType();
    public void realmSet$photoType(int value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$topic();
    public void realmSet$topic(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
