/*
 * Holds one set of search filter settings in a mutable, serializable object: mostly strings, five
 * int settings, and one nullable Integer. Callers write the values through setters or directly
 * through the public fields, and read them back the same way. Value semantics come from equals and
 * hashCode, which compare and hash the field contents instead of object identity. getStrValue
 * joins the settings into a single string. There is no constructor, so a new bean starts with
 * every reference field null and every int field 0.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The fields are public, so code can skip the setters. equals, hashCode and getStrValue all read
 * the fields directly, so a value written either way gives the same results.
 */
public class FilterBean implements Serializable {

    public String m_type;
    public String lookingfor;
    public String maxage;
    public String minage;
    public String location;
    public String locationItem;
    public String radius;
    public String income;
    public String bodyType;
    public String smoking;
    public String certified_millionaires;
    /**
     * This is the only boxed field, so unlike the int settings it can be null. equals treats null
     * as equal only to null, and hashCode maps null to 0, the same hash as Integer 0.
     */
    public Integer iscm;
    public String attractiveness;
    public String keyword;
    public String ethnicity;
    public String lastol;
    public String country;
    public String countryItem;
    public String state;
    public String stateItem;
    public String cityItem;
    public String gps_lon;
    public String gps_lat;
    /**
     * This is a plain int. setPhotoOnlyTrue writes only 1 or 0, but setPhotoOnly and direct field
     * access store any value. equals and hashCode use the raw number, so a bean with 2 does not
     * equal one with 1.
     */
    public int photoOnly;
    public int locationType;
    public int livingWithSelectedValue;
    public int livingWithExcludedValue;
    /**
     * Like the other int settings, this starts at 0 on a new bean, so 0 cannot be told apart from
     * never having been set.
     */
    public int sort_by;

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public Integer getIscm() {
        return this.iscm;
    }

    public void setIscm(Integer iscm) {
        this.iscm = iscm;
    }

    public String getCertified_millionaires() {
        return this.certified_millionaires;
    }

    /**
     * Writes only certified_millionaires. The separate iscm field changes only through setIscm or
     * direct assignment.
     */
    public void setCertified_millionaires(String cm) {
        this.certified_millionaires = cm;
    }

    public String getAttractiveness() {
        return attractiveness;
    }

    public void setAttractiveness(String attractiveness) {
        this.attractiveness = attractiveness;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getLastol() {
        return lastol;
    }

    public void setLastol(String lastol) {
        this.lastol = lastol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    /**
     * Converts a boolean into the int encoding used by photoOnly: true stores 1 and false stores
     * 0.
     */
    public void setPhotoOnlyTrue(boolean photoOnly) {
        this.photoOnly = photoOnly ? 1 : 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * Joins the values of all 28 fields with plain string concatenation and no separators. A null
     * reference becomes the text "null", and ints and iscm appear as decimal digits. The int
     * settings come last, in this order: photoOnly, livingWithSelectedValue,
     * livingWithExcludedValue, locationType, sort_by. On a new bean this gives "null" repeated 23
     * times (22 strings plus iscm), followed by "00000".
     */
    public String getStrValue() {
        return ""
                + lookingfor
                + maxage
                + minage
                + location
                + locationItem
                + radius
                + income
                + bodyType
                + smoking
                + certified_millionaires
                + iscm

                + attractiveness
                + keyword
                + ethnicity
                + lastol
                + country
                + countryItem
                + state
                + stateItem
                + cityItem
                + gps_lon
                + gps_lat
                + m_type
                + photoOnly
                + livingWithSelectedValue
                + livingWithExcludedValue
                + locationType
                + sort_by;
    }

    /**
     * Two beans are equal when they hold the same contents. Strings and iscm are compared with
     * their own equals, not by reference.
     */
    @Override
    public boolean equals(Object o) {
        // Returns early when o is this same object, skipping the field checks.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here. It is true for
        // subclasses of FilterBean, which are then compared on these fields only.
        if (!(o instanceof FilterBean)) {
            return false;
        }

        FilterBean that = (FilterBean) o;

        // The int settings are checked first, with a primitive comparison; the first mismatch
        // returns false.
        if (photoOnly != that.photoOnly) {
            return false;
        }
        if (livingWithSelectedValue != that.livingWithSelectedValue) {
            return false;
        }
        if (livingWithExcludedValue != that.livingWithExcludedValue) {
            return false;
        }
        if (locationType != that.locationType) {
            return false;
        }
        if (sort_by != that.sort_by) {
            return false;
        }
        // This null-safe test is reused for each string and for iscm. If this side is non-null,
        // its equals decides. If it is null, the other side must also be null. Two nulls match,
        // and null against "" does not.
        if (lookingfor != null ? !lookingfor.equals(that.lookingfor) : that.lookingfor != null) {
            return false;
        }
        if (maxage != null ? !maxage.equals(that.maxage) : that.maxage != null) {
            return false;
        }
        if (minage != null ? !minage.equals(that.minage) : that.minage != null) {
            return false;
        }
        if (location != null ? !location.equals(that.location) : that.location != null) {
            return false;
        }
        if (locationItem != null ? !locationItem.equals(that.locationItem) : that.locationItem != null) {
            return false;
        }
        if (radius != null ? !radius.equals(that.radius) : that.radius != null) {
            return false;
        }
        if (income != null ? !income.equals(that.income) : that.income != null) {
            return false;
        }
        if (bodyType != null ? !bodyType.equals(that.bodyType) : that.bodyType != null) {
            return false;
        }
        if (smoking != null ? !smoking.equals(that.smoking) : that.smoking != null) {
            return false;
        }
        if (certified_millionaires != null ? !certified_millionaires.equals(that.certified_millionaires) : that.certified_millionaires != null) {
            return false;
        }
        // iscm is compared with Integer.equals, so two separately boxed Integers with the same
        // number count as equal.
        if (iscm != null ? !iscm.equals(that.iscm) : that.iscm != null) {
            return false;
        }
        if (attractiveness != null ? !attractiveness.equals(that.attractiveness) : that.attractiveness != null) {
            return false;
        }
        if (keyword != null ? !keyword.equals(that.keyword) : that.keyword != null) {
            return false;
        }
        if (ethnicity != null ? !ethnicity.equals(that.ethnicity) : that.ethnicity != null) {
            return false;
        }
        if (lastol != null ? !lastol.equals(that.lastol) : that.lastol != null) {
            return false;
        }
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (countryItem != null ? !countryItem.equals(that.countryItem) : that.countryItem != null) {
            return false;
        }
        if (state != null ? !state.equals(that.state) : that.state != null) {
            return false;
        }
        if (stateItem != null ? !stateItem.equals(that.stateItem) : that.stateItem != null) {
            return false;
        }
        if (cityItem != null ? !cityItem.equals(that.cityItem) : that.cityItem != null) {
            return false;
        }
        // The final check returns its outcome directly instead of returning false and falling
        // through to true.
        return m_type != null ? m_type.equals(that.m_type) : that.m_type == null;

    }

    /**
     * Builds the usual 31-multiplier hash over all 28 fields, in the same order that getStrValue
     * uses. A null field adds 0 at its step. An int overflow wraps silently, as in any int
     * arithmetic.
     */
    @Override
    public int hashCode() {
        // The first term is not multiplied, so a null lookingfor starts the result at 0.
        int result = (lookingfor != null ? lookingfor.hashCode() : 0);
        result = 31 * result + (maxage != null ? maxage.hashCode() : 0);
        result = 31 * result + (minage != null ? minage.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (locationItem != null ? locationItem.hashCode() : 0);
        result = 31 * result + (radius != null ? radius.hashCode() : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (bodyType != null ? bodyType.hashCode() : 0);
        result = 31 * result + (smoking != null ? smoking.hashCode() : 0);
        result = 31 * result + (certified_millionaires != null ? certified_millionaires.hashCode() : 0);
        result = 31 * result + (iscm != null ? iscm.hashCode() : 0);
        result = 31 * result + (attractiveness != null ? attractiveness.hashCode() : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (ethnicity != null ? ethnicity.hashCode() : 0);
        result = 31 * result + (lastol != null ? lastol.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (countryItem != null ? countryItem.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (stateItem != null ? stateItem.hashCode() : 0);
        result = 31 * result + (cityItem != null ? cityItem.hashCode() : 0);
        result = 31 * result + (gps_lon != null ? gps_lon.hashCode() : 0);
        result = 31 * result + (gps_lat != null ? gps_lat.hashCode() : 0);
        result = 31 * result + (m_type != null ? m_type.hashCode() : 0);
        // The int settings are added as their raw values. For example, a new bean hashes to 0. If
        // only photoOnly is 1, the running result becomes 1 and is then multiplied by 31 four more
        // times, giving 923521. If only sort_by is 2, the result is 2.
        result = 31 * result + photoOnly;
        result = 31 * result + livingWithSelectedValue;
        result = 31 * result + livingWithExcludedValue;
        result = 31 * result + locationType;
        result = 31 * result + sort_by;
        // Equal beans must hash equally for this object to be used as a key in a HashMap or
        // HashSet, so any field added to equals needs a matching step here.
        return result;
    }
}
