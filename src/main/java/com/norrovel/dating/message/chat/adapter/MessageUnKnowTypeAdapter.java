/*
 * Builds the fallback chat row for a received message whose type has no dedicated layout. It shows
 * a fixed unknown-message text in place of the body, along with the time label and the sender's
 * avatar. The avatar and the view-profile button share the same head listener, so a tap on either
 * behaves like an avatar tap.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageUnKnowTypeAdapter {

	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private Msg msg;
	private Context context;

	public MessageUnKnowTypeAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, Msg msg) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.msg = msg;
		this.context = context;
	}

	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
		ViewHolderUnknowType viewHolder;
		int resource_id = R.layout.item_message_receive_unknow;
		// Views inflated from another layout carry no holder under this key and are replaced with
		// a fresh row.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);
			viewHolder = new ViewHolderUnknowType();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.viewProfileBtn = (Button) convertView.findViewById(R.id.tv_view_profile_btn);

			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderUnknowType) convertView.getTag(resource_id);
		}

		if (1 == msg.getIsShow()) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		// Unlike the system-info row, this passes the username along with gender and photo.
		PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, msg.getImUser().getGender(), msg.getImUser().getPhoto(), msg.getImUser().getUsername());
		viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
		viewHolder.tvContent.setText(R.string.Unknow_message_body);
		// Clears all four compound drawables, so the placeholder text shows with no icons.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// The button listener is rebound on every call, whereas the avatar listener is set only
		// when the row is inflated.
		viewHolder.viewProfileBtn.setOnClickListener(OnClikeHead);
		return convertView;
	}

	class ViewHolderUnknowType {

		public SimpleDraweeView mHeadIcon;

		
		public TextView tvUserName;
		public TextView tvSendTime;
		public TextView tvContent;
		public Button viewProfileBtn;

	}
}
