/*
 * Holds the answers a user gives during sign-up in one shared instance and mirrors them into the
 * local cache. getInstance lazily resolves that instance, first from CacheUtils and otherwise by
 * building an empty one, and setRegisterBean can replace it outright. Most setters store their
 * value and then hand the whole instance to CacheUtils.putRegisterData, so the cached copy follows
 * each edit, while the custom field and height setters skip that step. clear empties most fields
 * and saves the result, and the two string helpers turn gender codes into localized text from
 * App's resources.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;

import java.io.Serializable;

/**
 * 注册数据单例
 * 集中管理注册相关的数据，并缓存到本地
 */
public class RegisterBean implements Serializable {
    /**
     * Shared instance read by getInstance and replaced by setRegisterBean; volatile makes a write
     * from one thread visible to later reads in others.
     */
    private static volatile RegisterBean registerBean;
    private String m_type;
    private String username;
    private String password;
    private String email;
    private Integer gender;
    private Integer lookingfor;

    private Integer minage;
    private Integer maxage;
    private Integer age;
    /**
     * Public and changed directly rather than through a setter, so a change here is not passed to
     * the cache by itself; it is stored only when a later caching setter or clear hands over the
     * whole instance, and clear resets it to 0.
     */
    public int liveWithTotal = 0;

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
        // The instance is handed over after the assignment, so the cache receives the bean with
        // the new value already set; the other caching setters follow the same order.
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    /**
     * Unlike most setters this one does not call putRegisterData, so the new value goes to the
     * cache only with the whole instance on a later caching setter or clear call.
     */
    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    private String custom_filed_first;

    private String ethnicity;
    private String height;

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        // Also not cached here; it is stored only when some other caching setter or clear later
        // saves the instance.
        this.height = height;
    }

    /**
     * Resolves the instance on first use and returns the same object afterwards until
     * setRegisterBean replaces it.
     */
    public static RegisterBean getInstance() {
        if (registerBean == null) {
            // Tries the bean saved by earlier putRegisterData calls before falling back to a fresh
            // empty one, so previously entered answers are reused.
            registerBean = CacheUtils.getInstance().getRegisterData();
            if (registerBean == null) {
                registerBean = new RegisterBean();
            }
        }
        return registerBean;
    }

    public static void setRegisterBean(RegisterBean registerBean) {
        // Replaces the shared instance for later getInstance calls; passing null makes the next
        // getInstance reload from the cache or build a new bean. Nothing is cached here.
        RegisterBean.registerBean = registerBean;
    }

    private String income;
    private String country;//地址
    private String state;
    private String countryName;
    private String countryShortName;
    private String stateName;
    private String stateShortName;
    private String city;
    private String postalCode;
    private String gps_country;//国家
    private String gps_state;//州
    private String gps_zip;//邮政编码
    private String gps_lon;//经度
    private String gps_lat;//纬度
    private String age_day;
    private String age_month;
    private String age_year;
    private String relationstatus;
    private String bodyType;
    private String cityName;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public Integer getGender() {
        return gender;
    }

    public String getGenderString() {
        // The null check must come first because comparing the Integer with 2 unboxes it. Example:
        // gender 2 gives the Man string, 1 gives Woman, and null or any other code such as 0 gives
        // null.
        if (getGender() != null && getGender() == 2) {
            return App.getInstance().getResources().getString(R.string.Man);
        } else if (getGender() != null && getGender() == 1) {
            return App.getInstance().getResources().getString(R.string.Woman);
        }
        return null;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public String getLookingforString() {
        // Only code 2 maps to Man; every other value, including null or 1, falls through to the
        // Woman string, so this never returns null.
        if (getLookingfor() != null && getLookingfor() == 2) {
            return App.getInstance().getResources().getString(R.string.Man);
        } else {
            return App.getInstance().getResources().getString(R.string.Woman);
        }
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getGps_country() {
        return gps_country;
    }

    public void setGps_country(String gps_country) {
        this.gps_country = gps_country;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getGps_state() {
        return gps_state;
    }

    public void setGps_state(String gps_state) {
        this.gps_state = gps_state;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCity() {
        // The stored value "-1000000" is reported as null, so callers see it the same as an unset
        // city; any other value, including null, is returned unchanged.
        String nullCity = "-1000000";
        if (nullCity.equals(city)) {
            return null;
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getRelationstatus() {
        return relationstatus;
    }

    public void setRelationstatus(String relationstatus) {
        this.relationstatus = relationstatus;
        CacheUtils.getInstance().putRegisterData(this);
    }


    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
        CacheUtils.getInstance().putRegisterData(this);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Resets the sign-up answers in place on the shared instance, so existing references stay
        // valid. It leaves m_type, custom_filed_first, height and cityName as they are.
        this.username = null;
        this.password = null;
        this.email = null;
        this.gender = null;
        this.lookingfor = null;
        this.minage = null;
        this.maxage = null;
        this.age = null;
        this.age_day = null;
        this.age_month = null;
        this.age_year = null;
        this.income = null;
        this.country = null;
        this.state = null;
        this.countryName = null;
        this.countryShortName = null;
        this.stateName = null;
        this.stateShortName = null;
        this.city = null;
        this.postalCode = null;
        this.gps_country = null;
        this.gps_state = null;
        this.gps_zip = null;
        this.gps_lon = null;
        this.gps_lat = null;
        this.relationstatus = null;
        this.bodyType = null;
        // Ethnicity is reset to an empty string rather than null, so getEthnicity returns a
        // non-null value after clear.
        this.ethnicity = "";
        this.liveWithTotal = 0;
        // Saving the emptied bean replaces the cached copy, so a later getInstance after
        // setRegisterBean(null) restores the cleared state rather than the old answers.
        CacheUtils.getInstance().putRegisterData(this);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        // Caches like most setters, but clear does not reset this field, so a city name survives a
        // clear.
        this.cityName = cityName;
        CacheUtils.getInstance().putRegisterData(this);
    }

}
