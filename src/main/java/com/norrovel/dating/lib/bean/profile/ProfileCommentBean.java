/*
 * Serializable holder for one profile comment: its text, ids for the comment, the profile it is
 * about, the poster and the user, activity flags, and the author's profile item. All ids and flags
 * are strings. comment_id is a separate field from id, with its own accessors.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class ProfileCommentBean implements Serializable {
	/**
	 * Nested profile bean; when it is non-null, it must also be serializable for this bean to
	 * serialize.
	 */
	private UserProfileItemBean user_item;
	private String active;
	private String id;
	private String about_id;
	private String author_active;
	private String poster_id;
	private String usr_id;
	private String text;

	public UserProfileItemBean getUser_item() {
		return user_item;
	}

	public void setUser_item(UserProfileItemBean user_item) {
		this.user_item = user_item;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getAbout_id() {
		return about_id;
	}

	public void setAbout_id(String about_id) {
		this.about_id = about_id;
	}

	public String getAuthor_active() {
		return author_active;
	}

	public void setAuthor_active(String author_active) {
		this.author_active = author_active;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoster_id() {
		return poster_id;
	}

	public void setPoster_id(String poster_id) {
		this.poster_id = poster_id;
	}

	/**
	 * Independent of id; nothing here sets one from the other.
	 */
	private String comment_id;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
}
