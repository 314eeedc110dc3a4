/*
 * Builds or rebinds one chat-list row for an HTML message the user sent, on the same
 * item_message_send layout that MessageSentAdapter uses. get reuses the cached holder or inflates
 * a new row. It then shows the user's avatar, the time, and a bracketed placeholder string in
 * place of the message body, so the HTML body itself is never rendered here.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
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
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageSentHtmlAdapter {
    private LayoutInflater mInflater;

    private int position;
    private View convertView;
    private Msg messageBean;
    private Context context;
    public MessageSentHtmlAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent, Msg messagebean) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messagebean;
        this.context = context;
    }

    /**
     * OnClikeHead is attached to the avatar on every bind, so a reused row always gets the current
     * listener.
     */
    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        final ViewHolderSend viewHolderSendHTML;
        int resource_id = R.layout.item_message_send;
        // instanceof matters here because MessageSentAdapter stores its own ViewHolderSend under
        // this same layout key. A row coming from that adapter is inflated again rather than cast.
        if (convertView != null && convertView.getTag(resource_id) instanceof ViewHolderSend) {
            viewHolderSendHTML = (ViewHolderSend) convertView.getTag(resource_id);
        } else {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSendHTML = new ViewHolderSend();
            viewHolderSendHTML.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolderSendHTML.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolderSendHTML.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

            viewHolderSendHTML.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
            viewHolderSendHTML.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
            viewHolderSendHTML.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
            convertView.setTag(resource_id,viewHolderSendHTML);
        }
        if(messageBean.getIsShow()==1){
            viewHolderSendHTML.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolderSendHTML.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolderSendHTML.mHeadIcon);
        viewHolderSendHTML.mHeadIcon.setOnClickListener(OnClikeHead);
        // The placeholder resource is wrapped in brackets with spaces, so a resource value of X
        // reads "[ X ]".
        viewHolderSendHTML.tvContent.setText("[ "+context.getResources().getString(R.string.HTML_Placeholder)+" ]");
        viewHolderSendHTML.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // Status views have no use for this row type, so all three are hidden. Otherwise a row
        // recycled from a failed text message would keep showing its resend button or hint.
        viewHolderSendHTML.tvHintTips.setVisibility(View.GONE);
        viewHolderSendHTML.sendFailed.setVisibility(View.GONE);
        viewHolderSendHTML.progressBar.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolderSend {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName,tvContent, tvSendTime,tvHintTips;
        public Button sendFailed;
        public ProgressBar progressBar;
    }
}
