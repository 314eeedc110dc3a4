/*
 * Builds or rebinds one chat-list row for a mail message the user sent, using the
 * item_message_send_mail layout. The constructor stores the recycled view and the message, and get
 * does the work: it reuses the view holder cached on the recycled row or inflates a new row, then
 * fills in the avatar, time, title and body. The last character of the body marks LiveSupport
 * feedback. A trailing '&' or '*' selects a feedback title and is stripped before display. Every
 * other message is shown as EMAIL and opens MessageEmailActivity when its body area is tapped.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.activity.MessageEmailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageSendMailAdapter {
    private LayoutInflater mInflater;

    private int position;
    /**
     * The row handed in for recycling, possibly null. get replaces it with a freshly inflated row
     * when it carries no holder, and returns whichever row it bound.
     */
    private View convertView;
    private Msg messageBean;
    private Context context;
    public MessageSendMailAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, Msg messagebean) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messagebean;
        this.context = context;
    }

    /**
     * Returns the bound row. OnClikeHead is attached to the avatar only when a row is inflated, so
     * a reused row keeps the listener it was given at that time.
     */
    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        ViewHolderSendMail viewHolderSendMail;
        int resource_id = R.layout.item_message_send_mail;
        // The holder is stored with the layout's resource id as its tag key, so a row inflated
        // from a different layout has nothing under this key and is inflated again.
        if (convertView != null && convertView.getTag(resource_id) != null) {
            viewHolderSendMail = (ViewHolderSendMail) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSendMail = new ViewHolderSendMail();
            viewHolderSendMail.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolderSendMail.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

            viewHolderSendMail.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolderSendMail.readDetailBtn = (ViewGroup) convertView.findViewById(R.id.tv_chatcontent_parent);
            viewHolderSendMail.mImageview_email= (ImageView) convertView.findViewById(R.id.imageview_email);
            viewHolderSendMail.mTitle_email= (TextView) convertView.findViewById(R.id.title_email);
            viewHolderSendMail.mHeadIcon.setOnClickListener(OnClikeHead);
            convertView.setTag(resource_id,viewHolderSendMail);
        }
        // The time label appears only when getIsShow() is exactly 1; any other value hides it.
        if(messageBean.getIsShow()==1){
            viewHolderSendMail.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolderSendMail.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolderSendMail.mHeadIcon);

        viewHolderSendMail.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // LastStr holds the body's final character, or stays empty for an empty body so that
        // neither feedback marker matches. For the body "Login fails&" it is "&".
        String LastStr="";
        if (messageBean.getBody().length()>0) {
            LastStr = messageBean.getBody().substring(messageBean.getBody().length() - 1, messageBean.getBody().length());
        }

        // Cleared first because a recycled row may still carry the email listener from an earlier
        // message. Only the plain email branch sets a new listener, so feedback rows stay
        // unclickable.
        viewHolderSendMail.readDetailBtn.setOnClickListener(null);
        // A LiveSupport body ending in '&' is cut before its last character and then rendered as
        // HTML. For example, "Login fails&" shows as "Login fails" under the title Questions /
        // Errors.
        if ("LiveSupport".equals(messageBean.getImUser().getUsername())&&LastStr.equals("&")) {

            viewHolderSendMail.mTitle_email.setText("Questions / Errors");
            viewHolderSendMail.mImageview_email.setVisibility(View.VISIBLE);
            viewHolderSendMail.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            viewHolderSendMail.tvContent.setText(Html.fromHtml(messageBean.getBody().substring(0,messageBean.getBody().length()-1)));
            viewHolderSendMail.tvContent.setMaxLines(1000);
        }else if("LiveSupport".equals(messageBean.getImUser().getUsername())&&LastStr.equals("*")){
            viewHolderSendMail.mTitle_email.setText("Suggestions");
            viewHolderSendMail.mImageview_email.setBackgroundResource(R.drawable.message_feedback);
            viewHolderSendMail.mImageview_email.setVisibility(View.VISIBLE);
            viewHolderSendMail.tvContent.setText(Html.fromHtml(messageBean.getBody().substring(0, messageBean.getBody().length() - 1)));
            viewHolderSendMail.tvContent.setMaxLines(1000);
        }else{
            viewHolderSendMail.mImageview_email.setBackgroundResource(R.drawable.message_email_white);
            viewHolderSendMail.tvContent.setMaxLines(1000);
            viewHolderSendMail.tvContent.setText(Html.fromHtml(messageBean.getBody()));
            viewHolderSendMail.mTitle_email.setText("EMAIL");
            viewHolderSendMail.mImageview_email.setVisibility(View.VISIBLE);
            // Removes any compound drawables that a recycled row's text view may still carry.
            viewHolderSendMail.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            viewHolderSendMail.readDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imdetail = new Intent(context, MessageEmailActivity.class);
                    imdetail.putExtra("emailId", messageBean.getEmailId());
                    // is_receiver is passed as a string: "0" when getFromMe() is 1, and "1" for
                    // any other value.
                    imdetail.putExtra("is_receiver",messageBean.getFromMe()==1?"0":"1");
                    context.startActivity(imdetail);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolderSendMail {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName,tvContent, tvSendTime,mTitle_email;
        public ViewGroup readDetailBtn;
        public ImageView mImageview_email;
    }
}
