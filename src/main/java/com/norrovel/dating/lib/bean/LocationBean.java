/*
 * Holds one location: country, state and city identifiers with their names and short names, GPS
 * coordinates as strings, a zip code and a list of CityCacheBean entries. The accessor names do
 * not mirror the field names, so each pairing has to be read: getState returns the state id, while
 * getState_name returns r_state. clear resets the object so it can be reused.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class LocationBean {
    private String r_country;
    private String r_state;
    private String r_state_id;
    private String r_country_name;
    private String r_city_name;
    private String r_country_short_name;
    private String r_state_short_name;
    private String r_city;
    private String gps_lon;
    private String gps_lat;
    private String r_zip;
    private List<CityCacheBean> cityCache;

    public List<CityCacheBean> getCityCache() {
        return cityCache;
    }

    public void setCityCache(List<CityCacheBean> cityCache) {
        this.cityCache = cityCache;
    }

    public String getCountry() {
        return r_country;
    }

    public void setCountry(String country) {
        this.r_country = country;
    }

    public String getCountry_name() {
        return r_country_name;
    }

    public void setCountry_name(String country_name) {
        this.r_country_name = country_name;
    }

    public String getCountry_short_name() {
        return r_country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.r_country_short_name = country_short_name;
    }

    /**
     * Returns r_state_id, not r_state, which getState_name exposes instead.
     */
    public String getState() {
        return this.r_state_id;
    }

    public void setState(String state) {
        this.r_state_id = state;
    }

    public String getState_name() {
        return r_state;
    }

    public void setState_name(String state_name) {
        this.r_state = state_name;
    }

    public String getState_short_name() {
        return r_state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.r_state_short_name = state_short_name;
    }

    public String getCity() {
        return r_city;
    }

    public void setCity(String city) {
        this.r_city = city;
    }

    public String getGps_longitude() {
        return gps_lon;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_lon = gps_longitude;
    }

    public String getGps_latitude() {
        return gps_lat;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_lat = gps_latitude;
    }

    public String getZip_code() {
        return r_zip;
    }

    public void setZip_code(String zip_code) {
        this.r_zip = zip_code;
    }

    /**
     * Reads r_city_name, a field separate from the r_city that getCity returns.
     */
    public String getCity_name() {
        return this.r_city_name;
    }

    public void setCity_name(String r_city_name) {
        this.r_city_name = r_city_name;
    }

    /**
     * Sets all twelve fields to null, so every getter returns null afterwards; the city cache list
     * is only dropped as a reference, not emptied, so anyone still holding it keeps its entries.
     */
    public void clear() {
        this.r_country = null;
        this.r_country_name = null;
        this.r_country_short_name = null;
        this.r_state_id = null;
        this.r_state = null;
        this.r_state_short_name = null;
        this.r_city = null;
        this.r_city_name = null;
        this.gps_lon = null;
        this.gps_lat = null;
        this.r_zip = null;
        this.cityCache = null;
    }
}
