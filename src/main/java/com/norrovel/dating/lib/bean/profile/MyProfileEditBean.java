/*
 * Collects the values of a profile edit form: location, photo, birth date parts and age, headline,
 * relationship status, gender and match preferences. getPhoto and getLocationBean create and keep
 * an empty bean when none is set, so they never return null. Reading the public fields directly
 * can still give null.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;

/**保存我的资料设置
 */
public class MyProfileEditBean {
	public LocationBean locationBean;
	public PictureBean photo;
	/**
	 * Boxed so each birth date part and the age can stay null when not chosen. Age is stored on
	 * its own and is not computed from the date parts here.
	 */
	public Integer age_year;
	public Integer age_month;
	public Integer age_day;
	public Integer age;
	public String headline;
	public String relationship_status;
	public String gender;
	public String match_gender;
	/**
	 * Age bounds are kept as strings and are set independently of each other.
	 */
	public String match_age_min;
	public String match_age_max;

	public String getMatch_gender() {
		return match_gender;
	}

	public void setMatch_gender(String match_gender) {
		this.match_gender = match_gender;
	}

	public String getMatch_age_min() {
		return match_age_min;
	}

	public void setMatch_age_min(String match_age_min) {
		this.match_age_min = match_age_min;
	}

	public String getMatch_age_max() {
		return match_age_max;
	}

	public void setMatch_age_max(String match_age_max) {
		this.match_age_max = match_age_max;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRelationship_status() {
		return relationship_status;
	}

	public void setRelationship_status(String relationship_status) {
		this.relationship_status = relationship_status;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public PictureBean getPhoto() {
		// On the first call with no photo, this stores a new PictureBean, so edits made to the
		// returned object stay in this bean.
		if (photo == null) {
			photo = new PictureBean();
		}
		return photo;
	}

	public void setPhoto(PictureBean photo) {
		this.photo = photo;
	}

	public Integer getAge_year() {
		return age_year;
	}

	public void setAge_year(Integer age_year) {
		this.age_year = age_year;
	}

	public Integer getAge_month() {
		return age_month;
	}

	public void setAge_month(Integer age_month) {
		this.age_month = age_month;
	}

	public Integer getAge_day() {
		return age_day;
	}

	public void setAge_day(Integer age_day) {
		this.age_day = age_day;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public LocationBean getLocationBean() {
		if (locationBean == null) {
			locationBean = new LocationBean();
		}
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}
}
