/*
 * Builds or reuses the list row for a received chat message. The constructor captures the message,
 * its sender and a possibly recycled view. get() then either inflates the receive layout or reuses
 * the recycled one, and fills in the avatar, send time and body. Child views are cached in a
 * holder stored as a view tag keyed by the layout id, so lookups happen only once per inflated
 * view.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageRevChatAdapter {

    private int position;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private IMUser userInfo;
    private Context context;

    public MessageRevChatAdapter(Context context, LayoutInflater mInflater, int position, View convertView,
                                 ViewGroup parent, Msg msg) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.msg = msg;
        userInfo = msg.getImUser();
        this.context = context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        ViewHolderRevChat viewHolder = null;
        final int resource_id = R.layout.item_message_receive;
        // A recycled view is reused only if its tag under this layout id holds a
        // ViewHolderRevChat. A view built for any other row layout fails this check and is
        // replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag(resource_id) instanceof ViewHolderRevChat)) {
            convertView = mInflater.inflate(resource_id, null);

            viewHolder = new ViewHolderRevChat();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            // The avatar click listener is attached only at inflation, so a reused view keeps the
            // listener it was created with.
            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderRevChat) convertView.getTag(resource_id);
        }
        // Only the value 1 shows the timestamp; every other value hides it.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        String gender = "";
        // Gender reaches the avatar loader only when the sender's profile is open; otherwise it
        // stays blank.
        if(userInfo.isOpenProfile()){
            gender = userInfo.getGender();
        }
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon,gender,userInfo.getPhoto(),userInfo.getUsername());
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // A boolean resource decides whether web URLs and email addresses in the body become
        // links.
        if(context.getResources().getBoolean(R.bool.message_text_auto_link)){
            viewHolder.tvContent.setAutoLinkMask(Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES);
        }
        viewHolder.tvContent.setText(HtmlEncode.EncodeCesToChars(msg.getBody()));
        // Clears any compound drawables on the content text so none are shown on this row.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    class ViewHolderRevChat {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvSendTime;
    }

    private static String mUpTime = "";

}
