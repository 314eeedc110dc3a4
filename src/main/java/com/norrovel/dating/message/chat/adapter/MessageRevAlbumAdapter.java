/*
 * Builds or reuses a row holding a time line and a note, formatted from the received-access string
 * with the given user's name. get() finds the layout's two text views once, caches them in a
 * holder under the layout id and rebinds both on each call.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.utils.TimeUtils;

public class MessageRevAlbumAdapter {

    private int position;
    private LayoutInflater mInflater;
    private Msg msg;
    private IMUser user;
    private View convertView;
    private Context context;

    public MessageRevAlbumAdapter(Context context, LayoutInflater mInflater, int position, View convertView,
                                  ViewGroup parent, Msg msg, IMUser user){
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.msg = msg;
        this.context = context;
        this.user = user;
    }

    public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

        ViewHolderRevWink viewHolder = null;
        final int resource_id = R.layout.item_message_wink_note;
        // Only a missing holder under the layout key triggers inflation, so reuse depends on the
        // tag and not on which adapter class made the view.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);

            viewHolder = new ViewHolderRevWink();

            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderRevWink) convertView.getTag(resource_id);
        }

        if (msg.getIsShow() == 1){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // The time is filled even when hidden, so the field never keeps a previous message's time.
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        viewHolder.tvNote.setText(String.format(context.getResources().getString(R.string.private_photos_access_message_rev_body),
                user.getUsername()));
        return convertView;
    }

    /**
     * Caches the two text views found once at inflate time, so rebinding a recycled row skips
     * findViewById.
     */
    protected class ViewHolderRevWink {
        public TextView tvSendTime;
        public TextView tvNote;
    }
}
