/*
 * Groups the verification states a user profile carries (income, photo, licence, occupation,
 * education and age) plus the income verification date. Each field starts as the string "0", so a
 * new instance reports every item as "0" rather than null until a setter runs.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * UserProfileBean verifyStatus
 * comment: 用户信息实体类Profile中嵌套的实体类VerifyStatus
 */
public class VerifyStatus implements Serializable {
    private String income_verify = "0";//收入验证状态
    private String photo_verify = "0";//照片验证状态
    /**
     * Although it holds a date, it shares the "0" default and string type of the status fields, so
     * readers must handle "0" as well as a real date.
     */
    private String income_verify_date = "0";//收入验证日期
    private String driving_licence_verify = "0";//执照验证状态
    private String occupation_verify = "0";//职业验证状态
    private String education_verify = "0";//教育验证状态
    private String age_verify = "0";//年龄验证状态

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        // Setters store whatever they receive, including null, which replaces the "0" default.
        this.photo_verify = photo_verify;
    }

    public String getIncome_verify_date() {
        return income_verify_date;
    }

    public void setIncome_verify_date(String income_verify_date) {
        this.income_verify_date = income_verify_date;
    }

    public String getDriving_licence_verify() {
        return driving_licence_verify;
    }

    public void setDriving_licence_verify(String driving_licence_verify) {
        this.driving_licence_verify = driving_licence_verify;
    }

    public String getOccupation_verify() {
        return occupation_verify;
    }

    public void setOccupation_verify(String occupation_verify) {
        this.occupation_verify = occupation_verify;
    }

    public String getEducation_verify() {
        return education_verify;
    }

    public void setEducation_verify(String education_verify) {
        this.education_verify = education_verify;
    }

    public String getAge_verify() {
        return age_verify;
    }

    public void setAge_verify(String age_verify) {
        this.age_verify = age_verify;
    }
}
