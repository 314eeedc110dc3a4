/*
 * Holds notification counters from a server response: new requests, views, interests, meets,
 * messages, comments and notifications, plus a list of banner profiles. Most counters are plain
 * ints defaulting to 0. Interested and viewed counts are Count objects carrying a new count and a
 * total; their setters ignore null, so the getters keep returning the default Count. The private
 * album count can be decremented locally and is read back clamped at zero.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NoticeBean extends BaseBean implements Serializable {
	public int new_request_my_photo_num = 0;

	public int requested_private_album_count = 0;

	/**
	 * Created eagerly with this bean as outer instance, since Count is an inner class. Both fields
	 * are public, so direct assignment can still set null.
	 */
	public Count interested_count = new Count();
	public Count viewed_count = new Count();
	public int new_meet_count = 0;
	public int new_blog_comment_count = 0;
	// 消息新数目
	public int message_count = 0;
	public int moment_new_notification_count = 0;
	public int meet_like_me_count = 0;
	/**
	 * new_notification_count and new_notification_cnt are separate fields with separate accessors;
	 * setting one does not change the other.
	 */
	private int new_notification_count = 0;
	private int new_notification_cnt = 0;
	private int profile_comments_cnt_new = 0;


	public int getNew_notification_cnt() {
		return new_notification_cnt;
	}

	public void setNew_notification_cnt(int new_notification_cnt) {
		this.new_notification_cnt = new_notification_cnt;
	}

	public int getNew_request_my_photo_num() {
		return new_request_my_photo_num;
	}

	public void setNew_request_my_photo_num(int new_request_my_photo_num) {
		this.new_request_my_photo_num = new_request_my_photo_num;
	}

	/**
	 * Has no default, so getNew_list returns null until it is set.
	 */
	public NewListBean new_list;

	public NewListBean getNew_list() {
		return new_list;
	}

	public void setNew_list(NewListBean new_list) {
		this.new_list = new_list;
	}

	public void reducePrivateAlbumCount() {
		// Subtracts 1 with no lower bound; from 0 the field becomes -1, which the getter still
		// reports as 0.
		requested_private_album_count -= 1;
	}

	public int getRequested_private_album_count() {
		// Any value below 1 reads as 0. For example, a count of 1 reduced twice is stored as -1
		// and returned as 0.
		return requested_private_album_count < 1 ? 0 : requested_private_album_count;
	}

	public void setRequested_private_album_count(int requested_private_album_count) {
		this.requested_private_album_count = requested_private_album_count;
	}

	public Count getInterested_count() {
		return interested_count;
	}

	public void setInterested_count(Count interested_count) {
		// A null argument is ignored, keeping the existing Count.
		if (interested_count != null)
			this.interested_count = interested_count;
	}

	public Count getViewed_count() {
		return viewed_count;
	}

	public void setViewed_count(Count viewed_count) {
		if (viewed_count != null)
			this.viewed_count = viewed_count;
	}

	public int getNew_meet_count() {
		return new_meet_count;
	}

	public void setNew_meet_count(int new_meet_count) {
		this.new_meet_count = new_meet_count;
	}

	public int getNew_blog_comment_count() {
		return new_blog_comment_count;
	}

	public void setNew_blog_comment_count(int new_blog_comment_count) {
		
		this.new_blog_comment_count = new_blog_comment_count;
	}

	public int getMessage_count() {
		return message_count;
	}

	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}

	public int getMoment_new_notification_count() {
		return moment_new_notification_count;
	}

	public void setMoment_new_notification_count(int moment_new_notification_count) {
		this.moment_new_notification_count = moment_new_notification_count;
	}

	public int getMeet_like_me_count() {
		return meet_like_me_count;
	}

	public void setMeet_like_me_count(int meet_like_me_count) {
		this.meet_like_me_count = meet_like_me_count;
	}

	public int getNew_notification_count() {
		return new_notification_count;
	}

	public void setNew_notification_count(int new_notification_count) {
		this.new_notification_count = new_notification_count;
	}

	public int getProfile_comments_cnt_new() {
		return profile_comments_cnt_new;
	}

	public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
		this.profile_comments_cnt_new = profile_comments_cnt_new;
	}

	/**
	 * Non-static inner class, so each instance holds a reference to its NoticeBean, and
	 * serializing it also serializes that outer bean.
	 */
	public class NewListBean implements Serializable {

		private BannerUserProfileInfo viewed;

		private BannerUserProfileInfo meet_like_me;

		private BannerUserProfileInfo favorite_me;

		public BannerUserProfileInfo getViewed() {
			return viewed;
		}

		public void setViewed(BannerUserProfileInfo viewed) {
			this.viewed = viewed;
		}

		public BannerUserProfileInfo getMeet_like_me() {
			return meet_like_me;
		}

		public void setMeet_like_me(BannerUserProfileInfo meet_like_me) {
			this.meet_like_me = meet_like_me;
		}

		public BannerUserProfileInfo getFavorite_me() {
			return favorite_me;
		}

		public void setFavorite_me(BannerUserProfileInfo favorite_me) {
			this.favorite_me = favorite_me;
		}
	}

	/**
	 * Same inner-class form as NewListBean. new_count and total are separate values, and nothing
	 * here ties new_count to total.
	 */
	public class Count implements Serializable {
		private int new_count;
		private int total;

		public int getNew_count() {
			return new_count;
		}

		public void setNew_count(int new_count) {
			this.new_count = new_count;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

	}
}
