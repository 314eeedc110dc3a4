/*
 * Declares paired realmGet$/realmSet$ accessors for the fields of a moments status record, so a
 * Realm proxy can read and write them. The fields cover photo type, id, text, status, type, user
 * id, a luxury-show flag, a luxury category and an integer moment tag.
 */
package io.realm;

public interface MomentsStatusBeanRealmProxyInterface {
    public int realmGet$photoType();
    public void realmSet$photoType(int value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * The flag is a primitive boolean, so it always has a value and never reads back as null.
     */
    public boolean realmGet$isLuxuryShow();
    public void realmSet$isLuxuryShow(boolean value);
    public String realmGet$luxuryCategory();
    public void realmSet$luxuryCategory(String value);
    public int realmGet$momentTag();
    public void realmSet$momentTag(int value);
}
