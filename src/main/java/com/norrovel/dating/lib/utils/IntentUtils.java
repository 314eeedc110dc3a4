/*
 * Opens the profile and chat pages through ActivityUtils, packing the chosen user into a Bundle
 * under fixed keys. The profile path sends the logged-in user to MyProfile and anyone else to
 * UserProfile, optionally with intent flags. Both chat paths pass a UserProfileItemBean under
 * messageUserProfile. The one taking a full UserProfileBean first builds an IMUser from its
 * account, status and photo parts and converts it with MessageUtils.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Description 常用的intent的打包总结
 */

public class IntentUtils {

	public static void toUserProfile(final Context mContext, final UserProfileItemBean user_profile) {
		toUserProfile(mContext, user_profile, false);
	}

	public static void toUserProfile(final Context mContext, final UserProfileItemBean user_profile, boolean keepProfileAfterBlock) {
		toUserProfile(mContext, user_profile, keepProfileAfterBlock, -1);
	}
	public static void toUserProfile(final Context mContext, final UserProfileItemBean user_profile, boolean keepProfileAfterBlock, int flag) {
		// Needs a logged-in user with an id; a profile whose id equals it opens the user's own
		// page instead of UserProfile.
		if (App.getUser_2().getUsr_id().equals(user_profile.getUsr_id())) {
			//gotoMyProfile
			ActivityUtils.getInstance().openPage(mContext, "MyProfile");
		} else {
			UserProfileItemBean newUserProfile = new UserProfileItemBean();
			newUserProfile.setUsername(user_profile.getUsername());
			newUserProfile.setUsr_id(user_profile.getUsr_id());
			newUserProfile.setPicture(user_profile.getPicture());
			newUserProfile.setGender(user_profile.getGender());
			Bundle bundle = new Bundle();
			bundle.putBoolean("keepProfileAfterBlock", keepProfileAfterBlock);
			bundle.putSerializable("user_profile", user_profile);
			// -1 is the value the shorter overload passes to mean no extra flags; any other value
			// goes to openPage as intent flags.
			if(flag == -1){
				ActivityUtils.getInstance().openPage(mContext, "UserProfile", bundle);
			}else{
				ActivityUtils.getInstance().openPage(mContext, "UserProfile", bundle,flag);
			}
			
		}
	}


	public static void toChat(final Context mContext, final UserProfileItemBean user_profile) {
		int targetId = Integer.parseInt(user_profile.getUsr_id());
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageUserProfile", user_profile);
		ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);

	}

	public static void toChat(final Context mContext, final UserProfileBean userProfileBean) {
		// The target id here and the block status below are parsed with Integer.parseInt, so
		// non-numeric text throws NumberFormatException before the page opens.
		IMUser imUser = new IMUser(App.getUser_2().getUsr_id(), Integer.valueOf(Integer.parseInt(userProfileBean.getAccount().getUsr_id())));
		imUser.setUsername(userProfileBean.getAccount().getUsername());
		imUser.setGender(userProfileBean.getAccount().getGender() + "");
		imUser.setCan_reply(userProfileBean.getStatus().getCan_reply());
		if(userProfileBean.getPhoto()!=null){
			imUser.setPhoto(userProfileBean.getPhoto().getPicture());
		}
		imUser.setBlock(Integer.parseInt(userProfileBean.getStatus().getIsBlocked()));
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageUserProfile", MessageUtils.iMUserToUserProfileItemBean(imUser));
		
		//相同页面，先销毁再展示
		ActivityUtils.getInstance().openPage(mContext, "Chat", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);

	}

}
