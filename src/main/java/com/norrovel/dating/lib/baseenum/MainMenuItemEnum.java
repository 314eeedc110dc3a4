/*
 * Lists the main menu destinations; only the three blog entries given an argument carry a numeric
 * code.
 */
package com.norrovel.dating.lib.baseenum;

public enum MainMenuItemEnum {
	MY_PROFILE, SETTING, UPGRADE, ACTIVITY, LUXURY_SHOW, CONNECTION, 
		LET_MEET, LET_MEET_MATCH, MATCH, MATCH_RESET, SEARCH, MESSAGE,
		MESSAGE_RESET, CHAT_ROOM,BLOG, PROFILE, PROFILE_WITH_SCROLL,
		BLOG_ALL, BLOG_RECOMMEND(3), BLOG_MY_BLOG, BLOG_COMMENTS, 
		BLOG_MOST_ACTIVIE_POSTS(5), BLOG_MOST_RECENT_POSTS(2), 
		BLOG_TO_MY_BLOG, NONE;
	
	/**
	 * Stays -1 for every constant declared without an argument, and being public and non-final it
	 * can be reassigned at runtime.
	 */
	public int code = -1;
	
	MainMenuItemEnum() {
	}
	
	MainMenuItemEnum(int code) {
		this.code = code;
	}
	
}
