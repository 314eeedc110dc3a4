package com.norrovel.dating.lib.mustache.country;

/**
 * A row of the geonames database (msgeonames): its id and display name.
 */
public class BaseDictBean {
    /**
     * id is the row's key; the parent of a child row holds it.
     */
    public String id;
    public String name;

    public String getName() {
        return name;
    }
}
