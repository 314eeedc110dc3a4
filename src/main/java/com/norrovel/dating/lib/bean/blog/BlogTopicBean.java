/*
 * Holds one blog topic or comment record as plain fields: identifiers, counters, text, a posting
 * date string, the author's user details and a list of likes. Every field except voter_list is
 * public, so callers may read or write it directly or through the matching getter and setter, and
 * both ways reach the same value. No method checks or converts a value.
 */
package com.norrovel.dating.lib.bean.blog;

import java.util.List;

public class BlogTopicBean {
	public String blog_id;
	public int voted;
	public int views;
	public String topic;
	public int author_id;
	public BlogUserItemBean user_item;
	public String pic;
	public String date_posted;
	public int initiator;
	public String comment_id;
	public String text;
	public int reply_to;
	/**
	 * Kept apart from voted and from the size of voter_list, and no method here updates one of
	 * them from another.
	 */
	public int vote_cnt;
	/**
	 * Private, so it can be reached only through its accessors. It stays null until setVoter_list
	 * is called, and the getter returns the stored list reference, so changes made through that
	 * list show up here.
	 */
	private List<BlogLikeBean> voter_list;

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public List<BlogLikeBean> getVoter_list() {
		return voter_list;
	}

	public void setVoter_list(List<BlogLikeBean> voter_list) {
		this.voter_list = voter_list;
	}

	public int getVote_cnt() {
		return vote_cnt;
	}

	public void setVote_cnt(int vote_cnt) {
		this.vote_cnt = vote_cnt;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public BlogUserItemBean getUser_item() {
		return user_item;
	}

	public void setUser_item(BlogUserItemBean user_item) {
		this.user_item = user_item;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDate_posted() {
		return date_posted;
	}

	public void setDate_posted(String date_posted) {
		this.date_posted = date_posted;
	}

	public int getInitiator() {
		return initiator;
	}

	public void setInitiator(int initiator) {
		this.initiator = initiator;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getReply_to() {
		return reply_to;
	}

	public void setReply_to(int reply_to) {
		this.reply_to = reply_to;
	}

	public int getVoted() {
		return voted;
	}

	public void setVoted(int voted) {
		this.voted = voted;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}
}
