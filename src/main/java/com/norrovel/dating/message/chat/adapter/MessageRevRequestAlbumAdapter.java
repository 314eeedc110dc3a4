/*
 * Builds or reuses the chat row for a received album-access request, showing the send time, the
 * sender's avatar and a management button. The adapter itself listens for clicks on that button,
 * and a click opens ManageAccessActivity without passing any message data. get() inflates the row
 * and caches its holder under the layout id, or reuses the cached holder.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 
 * @Description: 对话里接收到相册请求文字类
 * 
 */
public class MessageRevRequestAlbumAdapter implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private int position;
    private View convertView;
    private Msg messageBean;
    private Context context;

    /**
     * Keeps the message and the recycled row for the next get() call; a null convertView means a
     * new row is inflated.
     */
    public MessageRevRequestAlbumAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup viewgroup,
    		Msg aMessageBean) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = aMessageBean;
        this.context=context;
    }

    /**
     * Caches the row's avatar, time text and management button.
     */
    class ViewHolderRevPhotoRequest {
        public SimpleDraweeView mHeadIcon;
        public TextView tvSendTime;
        public Button mButtonMangar;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {
        int resource_id = R.layout.item_message_album_request_receive;
        ViewHolderRevPhotoRequest viewHolder = null;
        // Keyed by layout id, so a row from another layout is never cast to this holder.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderRevPhotoRequest();
            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.mButtonMangar = (Button) convertView.findViewById(R.id.button_management);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderRevPhotoRequest) convertView.getTag(resource_id);
        }
        // Set on every bind so a reused row's button points at this adapter instance.
        viewHolder.mButtonMangar.setOnClickListener(this);
        // Only isShow equal to 1 shows the timestamp.
        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // Gender stays empty unless the sender's profile is open.
        String gender = "";
        if (messageBean.getImUser ().isOpenProfile())
            gender = messageBean.getImUser ().getGender ();
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, gender, messageBean.getImUser ().getPhoto(), messageBean.getImUser ().getUsername());
        // The avatar listener is attached on every bind here, not only when the row is first
        // inflated.
        viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
        return convertView;
    }

    /**
     * Starts ManageAccessActivity from the stored context, carrying no extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ManageAccessActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Sets the sender's approved and reject flags to 0 and the message's album request status to
     * "0", without touching any view.
     */
    private void revertStatus(ViewHolderRevPhotoRequest vr){
        messageBean.getImUser ().setApproved(0);
        messageBean.getImUser ().setReject(0);
        messageBean.setRequestAlbumStatus("0");
    }
    

    /**
     * Pairs a row holder with an int tag.
     */
    private static class ButtonTag {
        public ViewHolderRevPhotoRequest viewHolder = null;
        public int tag = 0;
    };

}
