/*
 * Builds or rebinds one chat-list row for a text message the user sent, on the item_message_send
 * layout. get reuses the holder cached on the recycled view or inflates a new row, then binds the
 * avatar, time and body. It then maps the message's send state to the visibility of the resend
 * button, the hint text and the progress spinner. Tapping resend hands the message and a UI
 * callback to the ChatActivity.MessageChatResend passed in. The avatar gets the caller's head
 * listener on every bind.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.chat.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageSentAdapter {
    private LayoutInflater mInflater;

    private int position;
    private View convertView;
    private Msg msg;
    private Context context;
    public MessageSentAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, Msg msg) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.msg = msg;
        this.context = context;
    }

    /**
     * Returns the bound row. resend must be non-null whenever the resend button can be tapped,
     * because its click listener calls it directly.
     */
    public View get(final ChatActivity.MessageChatResend resend, MsgPubilcClass.HeadOnClickListener OnClikeHead) {


        final ViewHolderSend viewHolder;

        int resource_id = R.layout.item_message_send;
        // This uses instanceof rather than a null check because MessageSentHtmlAdapter tags the
        // same layout under the same key with its own ViewHolderSend type. A row last used for an
        // HTML message fails this test and is inflated fresh instead of failing the cast.
        if (convertView != null && convertView.getTag(resource_id) instanceof ViewHolderSend) {
            viewHolder = (ViewHolderSend) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderSend();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
            viewHolder.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);


            convertView.setTag(resource_id,viewHolder);
        }
        if(msg.getIsShow()==1){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.mHeadIcon);

        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        //is enable auto link
        if (context.getResources().getBoolean(R.bool.message_text_auto_link)) {
            // The mask is set before the body is written, because a TextView applies auto-linking
            // as text is set. When the resource flag is false, no mask is set here.
            viewHolder.tvContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES) ;
        }
        MsgPubilcClass.showContent(msg.getBody(),viewHolder.tvContent);

        // Removes compound drawables that a recycled row may still show beside the text.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        // Most branches set all three status views explicitly, because the row may be recycled
        // from a message in another state. A state of -2 shows only the resend button.
        if(-2==msg.getSendState()){

            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }else if(1001==msg.getSendState()){//发送失败
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.request_failed);
        }else if(2006==msg.getSendState()){//对方给屏蔽了
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.message_sender_is_blocked);
        }else if(2004==msg.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2004);
        }else if(-3==msg.getSendState()){

            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }else if(-4==msg.getSendState()){

            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }else if(-5==msg.getSendState()){
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
        }else if(2007==msg.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2007);
        }else if(2003==msg.getSendState()||2005==msg.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
        }else if(3001==msg.getSendState()||3002==msg.getSendState()||3003==msg.getSendState()){
            viewHolder.sendFailed.setVisibility(View.VISIBLE);
            viewHolder.tvHintTips.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
        }else{ //其他状态时，隐藏提示、重发按钮和进度条
            viewHolder.tvHintTips.setVisibility(View.GONE);
            viewHolder.sendFailed.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        // Re-registered on every bind so that a click resends the message currently bound, not the
        // one from the row's earlier use.
        viewHolder.sendFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Runnable swaps the resend button for the spinner. When it runs is decided by
                // sendMessageAgain, which receives it together with msg.
                resend.sendMessageAgain(msg, new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.sendFailed.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);

        return convertView;
    }

    /**
     * Caches the row's child views once per inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolderSend {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName,tvContent, tvSendTime,tvHintTips;
        public Button sendFailed;
        public ProgressBar progressBar;
    }
}
