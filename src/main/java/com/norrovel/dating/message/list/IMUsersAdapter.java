/*
 * Shows the conversation list from live Realm results, with up to two extra rows, LiveSupport and
 * MMCounselor, placed ahead of the stored conversations whenever they are set. getItemCount and
 * getItem must agree on that offset: the extras take the first positions and every later position
 * is shifted down before reading the Realm list. The number of stored rows shown is capped by
 * allPageSize, which the owner raises as pages load. When MessageDao reports its Realm closed, the
 * list reports no rows at all so no closed results are read.
 */
package com.norrovel.dating.message.list;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.BaseRealmAdapter;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

/**
 * The conversations: member, last message, time and unread count. LiveSupport and MMCounselor, when online
 * without a conversation, are shown first.
 */
public class IMUsersAdapter extends BaseRealmAdapter<IMUser> {
    // how many conversations are shown: the pages loaded times the page size
    public int allPageSize;
    /**
     * Used only to ask whether its Realm is closed before touching mData.
     */
    private MessageDao mMessageDao;
    /**
     * When set, this row takes position 0.
     */
    private IMUser mLiveSupport;
    /**
     * When set, this row comes right after LiveSupport, or at position 0 if LiveSupport is null.
     */
    private IMUser mMmCounselor;

    public IMUsersAdapter(Context context, MessageDao messageDao, RealmResults<IMUser> data) {
        super(context, data);
        mMessageDao = messageDao;
    }

    public IMUser getLiveSupport() {
        return mLiveSupport;
    }

    public void setLiveSupport(IMUser liveSupport) {
        mLiveSupport = liveSupport;
    }

    public IMUser getMmCounselor() {
        return mMmCounselor;
    }

    public void setMmCounselor(IMUser mmCounselor) {
        mMmCounselor = mmCounselor;
    }

    /**
     * Example: both extras set, 25 conversations stored, allPageSize 20: 2 + min(25, 20) = 22
     * rows. With allPageSize still 0 only the extras show.
     */
    @Override
    public int getItemCount() {
        if (mMessageDao.isClosedRealm()) {
            return 0;
        }
        int extra = (mLiveSupport != null ? 1 : 0) + (mMmCounselor != null ? 1 : 0);
        return extra + Math.min(mData.size(), allPageSize);
    }

    /**
     * Example: both extras set, position 2 becomes 1 after LiveSupport, then 0 after MMCounselor,
     * so the first stored conversation is returned.
     */
    @Override
    public IMUser getItem(int position) {
        if (mLiveSupport != null) {
            if (position == 0) {
                return mLiveSupport;
            }
            position--;
        }
        if (mMmCounselor != null) {
            if (position == 0) {
                return mMmCounselor;
            }
            position--;
        }
        return super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IMUserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_im_user, parent, false));
    }

    /**
     * An image message shows a fixed "photo" string instead of its body; an empty photo URL sets a
     * null URI; the unread badge is hidden when the count is 0 or less.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, IMUser item, int position) {
        IMUserViewHolder h = (IMUserViewHolder) holder;
        h.name.setText(item.getUsername());
        h.photo.setImageURI(TextUtils.isEmpty(item.getPhoto()) ? null : Uri.parse(item.getPhoto()));
        if (MsgType.TYPE.IMAGE.toString().equals(item.getMessage_type())) {
            h.body.setText(R.string.im_users_photo);
        } else {
            h.body.setText(item.getBody());
        }
        h.time.setText(TimeUtils.transformTimeInside(item.getTime()));
        int unread = item.getNewMsgCount();
        h.unread.setText(String.valueOf(unread));
        h.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fields are filled by BindViewById from the named ids in item_im_user.
     */
    static class IMUserViewHolder extends BaseViewHolder {
        @BindViewById(id = "im_user_photo")
        SimpleDraweeView photo;
        @BindViewById(id = "im_user_name")
        TextView name;
        @BindViewById(id = "im_user_body")
        TextView body;
        @BindViewById(id = "im_user_time")
        TextView time;
        @BindViewById(id = "im_user_unread")
        TextView unread;

        IMUserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
