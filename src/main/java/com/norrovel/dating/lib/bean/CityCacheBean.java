/*
 * Keeps the cities of one country and state together, keyed by the two ids, as an array of
 * MustacheBean entries. The only constructor takes all three values, so an instance cannot be
 * built empty.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.mustache.MustacheBean;
import java.io.Serializable;

public class CityCacheBean implements Serializable {

    private String countryId;
    private String stateId;
    /**
     * getCities and setCities hand the same array reference in and out without copying, so changes
     * the caller makes to the array show through here.
     */
    private MustacheBean[] cities;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public MustacheBean[] getCities() {
        return cities;
    }

    public void setCities(MustacheBean[] cities) {
        this.cities = cities;
    }


    public CityCacheBean(String countryId, String stateId, MustacheBean[] cities) {
        this.countryId = countryId;
        this.stateId = stateId;
        this.cities = cities;
    }
}
