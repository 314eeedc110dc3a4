package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * A state of the geonames database (parent is the id of its country), or the place that a zip code check answered.
 */
@Table(name = "state")
public class StateTable extends BaseDictBean {
    // the place that the server found for a zip code (not in the database)
    @Transient
    private String city;
    @Transient
    private String r_zip;
    @Transient
    private String state;
    @Transient
    private String state_id;

    public void setCity(String city) {
        this.city = city;
    }

    public void setR_zip(String r_zip) {
        this.r_zip = r_zip;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }
}
