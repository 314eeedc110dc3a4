/*
 * Builds the chat row for a system-info message. It reuses a recycled view when the view holds a
 * holder under the layout id tag; otherwise it inflates a row and wires the avatar click. It then
 * sets the time label's visibility and text, loads the sender's avatar and renders the body as
 * HTML through CustomTextView. For two support accounts, matched by username or by a fixed user
 * id, the loaded avatar is replaced with a bundled support drawable.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.widget.CustomTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageSysInfoAdapter {

	private LayoutInflater mInflater;
	private int position;
	private View convertView;
	private Msg messageBean;
	private Context context;

	public MessageSysInfoAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, Msg messageBean) {
		this.mInflater = mInflater;
		this.position = position;
		this.convertView = convertView;
		this.messageBean = messageBean;
		this.context = context;
	}

	/**
	 * The avatar is first set from gender and photo and then overridden for the support accounts.
	 * The override must therefore stay after the setUserAvatar call.
	 */
	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
		int resource_id = R.layout.item_message_sysinfo_receive;
		ViewHolderSysInfo viewHolder;
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);

			viewHolder = new ViewHolderSysInfo();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = (CustomTextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);

			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderSysInfo) convertView.getTag(resource_id);
		}

		if (1 == messageBean.getIsShow()) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, messageBean.getImUser().getGender(), messageBean.getImUser().getPhoto());
		viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
		viewHolder.tvContent.setTextHtml(messageBean.getBody());
		// Either the exact username or the fixed id selects the support image. This name test is
		// case-sensitive, unlike the one in HeadOnClickListener.
		if (messageBean.getImUser().getUsername().equals("support") || messageBean.getImUser().getUserid() == 219511) {
			PhotoLoader.setImage(viewHolder.mHeadIcon, R.drawable.support_avatar);
		}
		// The second account is handled the same way, with its own name and id.
		if (messageBean.getImUser().getUsername().equals("LiveSupport") || messageBean.getImUser().getUserid() == 90179161) {
			PhotoLoader.setImage(viewHolder.mHeadIcon, R.drawable.support_avatar);
		}
		return convertView;
	}

	class ViewHolderSysInfo {

		public SimpleDraweeView mHeadIcon;

		
		public TextView tvUserName;
		public TextView tvSendTime;
		public CustomTextView tvContent;

	}
}
