/*
 * Builds or reuses the row for an album request sent by the current user, showing the user's own
 * avatar, the message body and an optional timestamp. get() inflates the layout only when the
 * recycled view carries no holder under the layout-id key; otherwise it reuses the cached views.
 * It then rebinds every field from the stored message. The constructor only stores its arguments
 * for that one get() call.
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

public class MessageMeSentAlbumAdapter {

    private int position;
    private LayoutInflater mInflater;
    private Msg messageBean;
    private View convertView;
    private Context context;

    public MessageMeSentAlbumAdapter(Context context, LayoutInflater mInflater, int position, View convertView,
                                     ViewGroup parent, Msg messageBean){
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.context = context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener headOnClickListener) {

        ViewHolderMeSendWink viewHolder = null;
        final int resource_id = R.layout.item_message_album_request_sent;
        // Any object found under this key is taken as this class's holder and cast to it.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);

            viewHolder = new ViewHolderMeSendWink();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);

            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderMeSendWink) convertView.getTag(resource_id);
        }
        PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);
        // The listener is set on every bind, not only at inflate time, so a reused row always
        // reports clicks to the listener from the current call.
        viewHolder.mHeadIcon.setOnClickListener(headOnClickListener);
        // The formatted time is parsed as HTML, so markup in it renders as styling.
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        viewHolder.tvContent.setText(messageBean.getBody());
        // Zero for all four sides removes any left, top, right or bottom drawable from the text
        // view.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolderMeSendWink {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvSendTime;
        public Button sendFailed;
        public TextView tvHintTips;
    }

}
