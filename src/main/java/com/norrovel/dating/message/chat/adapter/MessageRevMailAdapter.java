/*
 * Builds or reuses the chat row for a received mail message, showing the send time, the sender's
 * avatar, the body and an optional title. get() inflates the row and caches its holder under the
 * layout id, or reuses it, and then binds it from the stored Msg. Tapping the content area opens
 * MessageEmailActivity with the mail's id and a receiver flag.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.activity.MessageEmailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 
 * @Description: 对话里接收到的邮件消息的列表项
 * 
 */
public class MessageRevMailAdapter {

    private LayoutInflater mInflater = null;
    private int position;
    private View convertView;
    private Msg msg;
    private Context context;

    /**
     * Stores the arguments for a later get() call; a null convertView makes get() inflate a new
     * row.
     */
    public MessageRevMailAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup viewgroup,
    		Msg msg) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.msg = msg;
        this.context=context;
    }

    /**
     * Caches the row's child views for reuse when the row is recycled.
     */
    class ViewHolderRevMail {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName, tvContent,tvChattitle;
        public ViewGroup readDetailBtn;
        public TextView tvSendTime;

    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        int resource_id = R.layout.item_message_receive_mail;
        ViewHolderRevMail viewHolder = null;
        // The tag is keyed by layout id, so a row inflated from another layout is inflated again
        // instead of cast.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderRevMail();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvChattitle = (TextView) convertView.findViewById(R.id.tv_chattitle);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.readDetailBtn = (ViewGroup) convertView.findViewById(R.id.tv_chatcontent_parent);
            viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderRevMail) convertView.getTag(resource_id);
        }

        // Only isShow equal to 1 shows the timestamp.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // Gender is passed on only for an open profile; otherwise it stays empty.
        String gender = "";
        if (msg.getImUser ().isOpenProfile())
            gender = msg.getImUser ().getGender ();
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername());
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        viewHolder.tvContent.setText(msg.getBody());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title view.
        if(!TextUtils.isEmpty(msg.getEmailTitle())){
            viewHolder.tvChattitle.setText(msg.getEmailTitle());  
            viewHolder.tvChattitle.setVisibility(View.VISIBLE);
        }else{
        	 viewHolder.tvChattitle.setVisibility(View.GONE);
        }
       
        // Clears any compound drawables on the content text, whatever state the reused row was
        // left in.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Re-registered on every bind so the intent carries this message's email id.
        viewHolder.readDetailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageEmailActivity.class);
                intent.putExtra("emailId", msg.getEmailId());
                // The flag is "0" when fromMe is 1 and "1" for any other value, so a fromMe of 0
                // sends "1".
                intent.putExtra("is_receiver", msg.getFromMe()==1?"0":"1");
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }

}
