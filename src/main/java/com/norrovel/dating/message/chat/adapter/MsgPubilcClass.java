/*
 * Shared helpers for the chat adapters. One pass decides which messages show a time label. Another
 * helper is a null-tolerant entity decode into a TextView. The third is the avatar click listener,
 * which routes to the user's own page or to another user's profile. calculateShowTimeItem writes
 * into a static map keyed by message id, which persists across calls and is returned as-is. This
 * class only ever adds true entries to that map.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.chat.ChatActivity;

import java.util.HashMap;
import java.util.List;

public class MsgPubilcClass {
	public interface RefreshUI {
		void onClickUnHideProfile();
	}

	private static HashMap<String, Boolean> showTimeMap = new HashMap<>();

	/**
	 * Tracks two streams, own messages (fromMe == 1) and others', each with a last marked time.
	 * The first message is always marked. After it, a message is marked only when it is more than
	 * 5 minutes past its own stream's mark and also more than 5 minutes past the other stream's
	 * mark. Example: another user's message at 0, then own messages at 3 and 9 minutes. The
	 * 3-minute one is within 5 minutes of the other stream, so it gets no label. The 9-minute one
	 * is 6 minutes past its stream and 9 past the other, so it is marked.
	 */
	public static HashMap<String, Boolean> calculateShowTimeItem(List<Msg> coll) {
		if (coll == null) {
			return showTimeMap;
		}

		// A zero start means that stream has not begun yet.
		long startTime = 0, startTimeMine = 0, tempNormalTime = 0, tempMineTime = 0;
		long startTimeRange = 5 * 60 * 1000;// 显示时间的间隔（5 分钟）

		boolean isShowTime = true;// 是否显示时间

		for (int i = 0; i < coll.size(); i++) {
			Msg msg = coll.get(i);

			if (i == 0) {
				// 第一条信息总是显示时间
				if (msg.getFromMe() == 1) {
					startTimeMine = TimeUtils.getTimeMillis(msg.getTime());
					tempMineTime = startTimeMine;
				} else {
					startTime = TimeUtils.getTimeMillis(msg.getTime());
					tempNormalTime = startTime;
				}
				showTimeMap.put(msg.getMessageid(), isShowTime);
			} else {
				long tempTime = TimeUtils.getTimeMillis(msg.getTime());
				if (msg.getFromMe() == 1) {// 自己的消息
					if (startTimeMine == 0) {
						startTimeMine = tempTime;
						tempMineTime = startTimeMine;
					}
					// The message that starts the own stream passes the first test through the
					// equality clause, so only its gap to the other stream decides whether it is
					// marked.
					if ((((startTimeMine != 0) && (tempTime - startTimeMine > startTimeRange)) || ((startTimeMine != 0) && (startTimeMine == tempTime)))
							&& (tempTime - tempNormalTime > startTimeRange)) {
						startTimeMine = tempTime;
						showTimeMap.put(msg.getMessageid(), isShowTime);
						tempMineTime = startTimeMine;
					}
				} else {// 别人的消息
					if (startTime == 0) {
						startTime = tempTime;
						tempNormalTime = startTime;
					}
					// There is no equality clause here, so the message that starts the other
					// stream is never marked by this branch.
					if ((startTime != 0) && (tempTime - startTime > startTimeRange) && (tempTime - tempMineTime > startTimeRange)) {
						startTime = tempTime;
						showTimeMap.put(msg.getMessageid(), isShowTime);
						tempNormalTime = startTime;
					}
				}
			}

		}
		return showTimeMap;

	}

	/**
	 * A null string becomes empty before it goes through HtmlEncode.EncodeCesToChars and is set on
	 * the view.
	 */
	public static void showContent(String str, TextView tv_content) {
		if (str == null) {
			str = "";
		}

		str = HtmlEncode.EncodeCesToChars(str);

		tv_content.setText(str);
	}

	/**
	 * Does nothing for the support account, compared case-insensitively; a null username counts as
	 * not support. For the user's own messages it opens the MyProfile page. For other users it
	 * opens their profile, unless ChatActivity.isShowDelete is set.
	 */
	public static class HeadOnClickListener implements View.OnClickListener {

		private boolean fromMe;

		private Context context;

		private IMUser userinfo;

		private Boolean IsOpenPri;

		public HeadOnClickListener(boolean fromMe, Context context, IMUser userInfoM, Boolean IsOpenPri) {
			super();
			this.fromMe = fromMe;
			this.context = context;
			this.userinfo = userInfoM;
			this.IsOpenPri = IsOpenPri;
		}

		@Override
		public void onClick(View v) {
			if (userinfo.getUsername() == null || !"support".equals(userinfo.getUsername().toLowerCase())) {// 判断是否是服务号
				if (fromMe) {
					CorePageManager.getInstance().openPage(context, "MyProfile", null);
				} else {
					if (!ChatActivity.isShowDelete) {
						openUserProfileActivity(context, userinfo, IsOpenPri);
					}
				}
			}
		}
	}

	/**
	 * Copies the IMUser fields into a profile bean and hands it to IntentUtils. The user is marked
	 * blocked only when block_by_me is exactly "1". A null userInfo opens nothing.
	 */
	private static void openUserProfileActivity(Context context, IMUser userInfo, Boolean IsOpenPri) {
		if (userInfo != null) {

			Bundle bd = new Bundle();

			UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
			userProfileItemBean.setUsr_id(userInfo.getUserid() + "");
			userProfileItemBean.setUsername(userInfo.getUsername());
			userProfileItemBean.setGender(userInfo.getGender());
			userProfileItemBean.setCity(userInfo.getCity());
			userProfileItemBean.setState(userInfo.getState());
			userProfileItemBean.setCountry(userInfo.getCountry());
			userProfileItemBean.setOnline(userInfo.getOnline());
			userProfileItemBean.setIsGuest(userInfo.getIsGuest());
			if ((!TextUtils.isEmpty(userInfo.getBlock_by_me()) && "1".equals(userInfo.getBlock_by_me()))) {
				userProfileItemBean.setBlocked(true);
			} else {
				userProfileItemBean.setBlocked(false);
			}
			IntentUtils.toUserProfile(context, userProfileItemBean);

		}
	}

}
