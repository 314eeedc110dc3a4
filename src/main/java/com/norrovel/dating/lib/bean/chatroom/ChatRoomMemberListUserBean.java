/*
 * Holds one chat room member's display and status fields, with a getter and setter for each and no
 * logic of its own. The fields have package access, so classes in this package can bypass the
 * accessors. Strings that are never set read as null and ints read as 0.
 */
package com.norrovel.dating.lib.bean.chatroom;

public class ChatRoomMemberListUserBean {
	String icon;
	String age;
	/**
	 * photoCount and numberofpictures are separate fields with their own accessors; neither is
	 * derived from or updated with the other.
	 */
	String photoCount;
	String numberofpictures;
	String state;
	/**
	 * is_favorite, profile_hidden and is_blocked_by_me are ints that read 0 when unset, whereas
	 * on_hold, highlight_my_profile and income_verify are strings that read null. Code that
	 * compares them needs a different test for each kind.
	 */
	int is_favorite;
	int profile_hidden;
	String on_hold;
	String membership;
	String gender;
	String country;
	String highlight_my_profile;
	int is_blocked_by_me;
	/**
	 * Stored as a string, unlike the int author_id in BlogTopicBean, so comparing the two needs a
	 * conversion.
	 */
	String usr_id;
	String income_verify;
	String title;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNumberofpictures() {
		return numberofpictures;
	}

	public void setNumberofpictures(String numberofpictures) {
		this.numberofpictures = numberofpictures;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getProfile_hidden() {
		return profile_hidden;
	}

	public void setProfile_hidden(int profile_hidden) {
		this.profile_hidden = profile_hidden;
	}

	public String getOn_hold() {
		return on_hold;
	}

	public void setOn_hold(String on_hold) {
		this.on_hold = on_hold;
	}

	public String getMembership() {
		return membership;
	}

	public void setMembership(String membership) {
		this.membership = membership;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHighlight_my_profile() {
		return highlight_my_profile;
	}

	public void setHighlight_my_profile(String highlight_my_profile) {
		this.highlight_my_profile = highlight_my_profile;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getIncome_verify() {
		return income_verify;
	}

	public void setIncome_verify(String income_verify) {
		this.income_verify = income_verify;
	}

	public int getIs_blocked_by_me() {
		return is_blocked_by_me;
	}

	public void setIs_blocked_by_me(int is_blocked_by_me) {
		this.is_blocked_by_me = is_blocked_by_me;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
