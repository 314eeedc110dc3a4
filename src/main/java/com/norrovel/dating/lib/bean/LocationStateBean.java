/*
 * A location response with a state id, two state strings, a city and a zip code, plus the error
 * fields inherited from BaseBean. All values are strings, so a zip code keeps any leading zeros.
 */
package com.norrovel.dating.lib.bean;

public class LocationStateBean extends BaseBean {

    private String state_id;
    private String state;
    /**
     * A second state string held apart from state, and the class sets no link between the two.
     */
    private String state2;
    private String city;
    private String zip_code;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
