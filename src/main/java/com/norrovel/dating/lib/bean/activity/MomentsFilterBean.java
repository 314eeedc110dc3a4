/*
 * Holds the moments filter as minAge, maxAge, gender and photoOnly strings plus v1, which starts
 * as "1". The four filter getters turn null or empty into "", so equals and isDefault can compare
 * them without null checks. The public fields can be written directly, but the getters still
 * normalize them. HttpParam holds the query parameter names for these values.
 */
package com.norrovel.dating.lib.bean.activity;

import android.text.TextUtils;

import java.io.Serializable;

public class MomentsFilterBean implements Serializable {

    public String minAge;
    public String maxAge;
    public String gender;
    public String photoOnly;
    public String v1 = "1";

    public String getV1()
    {
        return v1;
    }

    public void setV1(String v1)
    {
        this.v1 = v1;
    }

    public MomentsFilterBean() {

    }

    public String getMinAge() {
        return TextUtils.isEmpty(minAge) ? "" : minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return TextUtils.isEmpty(maxAge) ? "" : maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoOnly() {
        return TextUtils.isEmpty(photoOnly) ? "" : photoOnly;
    }

    public void setPhotoOnly(String photoOnly) {
        this.photoOnly = photoOnly;
    }

    /**
     * The HTTP message query parameter
     */
    public final class HttpParam {
        public static final String VERSION = "v1";
        public static final String MIN_AGE = "match_min_age";
        public static final String MAX_AGE = "match_max_age";
        public static final String GENDER = "match_gender";
        public static final String PHOTO_ONLY = "photo_only";
    }

    /**
     * Compares only the four normalized filter values; v1 is ignored. For example, minAge null on
     * one side and "" on the other both read as "" and count as equal, while "18" against "" does
     * not.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && getClass() == o.getClass()) {
            MomentsFilterBean filterBean = (MomentsFilterBean) o;
            if (getMinAge().equals(filterBean.getMinAge())
                    && getMaxAge().equals(filterBean.getMaxAge())
                    && getGender().equals(filterBean.getGender())
                    && getPhotoOnly().equals(filterBean.getPhotoOnly())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when all four filters read as empty. A new bean is default because all four start null,
     * and v1 is not checked.
     */
    public boolean isDefault() {

        return TextUtils.isEmpty(getMinAge())
                && TextUtils.isEmpty(getMaxAge())
                && TextUtils.isEmpty(getGender())
                && TextUtils.isEmpty(getPhotoOnly());
    }

}
