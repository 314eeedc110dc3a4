/*
 * Classifies chat messages by their type or by the leading characters of their body. Also converts
 * dp to pixels with the app's display density, and maps an IMUser to the UserProfileItemBean that
 * the profile and chat pages take.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class MessageUtils {

	public static boolean isMessageImg(Msg messageBean) {
		if (messageBean == null) {
			return false;
		}
		return "image".equals(messageBean.getType()) ? true : false;
	}

	public static boolean isMessageImg(String message) {
		// Text counts as an image only if it starts with "<img"; the length checks guard the
		// substring calls, so "<im" is false.
		return message != null && message.length() > 0 && message.substring(0, 1).equals("<") && message.length() > 3 && message.substring(0, 4).equals("<img");
	}

	public static boolean isMessageHtml(Msg messageBean) {
		if (messageBean == null) {
			return false;
		}
		String message = messageBean.getBody();
		return isMessageHtml(message);
	}

	public static boolean isMessageHtml(String message) {
		// Any non-empty text whose first character is '<' counts as HTML, so every text passing
		// isMessageImg(String) passes this too.
		return !TextUtils.isEmpty(message) && message.length() > 0 && message.substring(0, 1).equals("<");
	}

	public static int dip2px(float dpValue) {
		final float scale = App.getInstance().getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static UserProfileItemBean iMUserToUserProfileItemBean(IMUser messageUser) {

		UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
		userProfileItemBean.setUsername(messageUser.getUsername());
		userProfileItemBean.setUsr_id(messageUser.getUserid() + "");
		userProfileItemBean.setGender(messageUser.getGender());
		PictureBean pictureBean = new PictureBean();
		// A picture is attached only when the user has a photo; otherwise the profile's picture
		// stays unset.
		if (messageUser.getPhoto()!=null) {
			pictureBean.setPicture(messageUser.getPhoto());
			userProfileItemBean.setPicture(pictureBean);
		}
        userProfileItemBean.setAge(messageUser.getAge());

		return userProfileItemBean;
	}

}
