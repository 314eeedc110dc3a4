/*
 * Holds the user details shown with a blog entry, mostly as raw strings and ints, and adds boolean
 * views over three status fields. Some fields are public and others private, so only the private
 * ones are reached solely through accessors. Because it is Serializable, every non-null field
 * value, including picture, must itself be serializable for an instance to be written out.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogUserItemBean implements Serializable{
	private int is_profile_hidden;
	private String isGuest;
	public String isFavorited;
	public String r_state_id;
	public String country;
	public String city;
	public String usr_id;
	public String age;
	public String state;
	public String gender;
	public String username;
	public PictureBean picture;
	private int author_onhold;
	private String hide_profile;
	private String hide_photo;
	/**
	 * Only this exact value makes isAuthor_onhold true. For example, 1 gives true, while the
	 * default 0 or another number such as 2 gives false.
	 */
	public static final int USER_ON_HOLD=1;

	public int getIs_profile_hidden() {
		return is_profile_hidden;
	}

	public void setIs_profile_hidden(int is_profile_hidden) {
		this.is_profile_hidden = is_profile_hidden;
	}

	public String getIsFavorited() {
		return isFavorited;
	}

	public void setIsFavorited(String isFavorited) {
		this.isFavorited = isFavorited;
	}

	public String getR_state_id() {
		return r_state_id;
	}

	public void setR_state_id(String r_state_id) {
		this.r_state_id = r_state_id;
	}

	public boolean isAuthor_onhold() {
		return USER_ON_HOLD == author_onhold;
	}

	public String getHide_photo() {
		return hide_photo;
	}

	public void setHide_photo(String hide_photo) {
		this.hide_photo = hide_photo;
	}

	public String getHide_profile() {
		return hide_profile;
	}

	/**
	 * Calling equals on the literal means a null hide_photo gives false rather than throwing. Only
	 * the exact string "1" counts, so "0", "true" or " 1" give false, while getHide_photo still
	 * returns the raw string.
	 */
	public boolean isHide_photo() {
		return "1".equals(hide_photo);
	}

	/**
	 * Applies the same test as isHide_photo to hide_profile.
	 */
	public boolean isHide_profile() {
		return "1".equals(hide_profile);
	}


	public void setHide_profile(String hide_profile) {
		this.hide_profile = hide_profile;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	public int getAuthor_onhold() {
		return author_onhold;
	}

	public void setAuthor_onhold(int author_onhold) {
		this.author_onhold = author_onhold;
	}

	public String getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}
}
