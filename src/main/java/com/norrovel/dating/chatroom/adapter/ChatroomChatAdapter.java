/*
 * Displays a group chat as a list with two row layouts: messages sent by the current user and
 * messages received from others. calculateShowTimeItem decides which message ids get a visible
 * timestamp and records them in showTimeMap, which getView reads on each bind. getView reuses
 * recycled rows only when their tagged holder matches the row type. For sent rows it binds the
 * avatar, text and a send-state hint with a retry button; for received rows it binds the sender's
 * avatar, time and basic info. When a received row has no sender gender, it fetches the profile
 * over RestClient. The host is reached through ChatroomMessageResend, both for resending and for
 * refreshing after a profile arrives.
 */
package com.norrovel.dating.chatroom.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.MessageUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 群聊 adapter
 *
 */
public class ChatroomChatAdapter extends BaseAdapter {
    /**
     * Backing list, stored as given; add, addAll, addHistoryAll and clearHistoryAll change this
     * same list, so the caller's list changes with it.
     */
    private List<Msg> coll;
    private FragmentActivity context;
    /**
     * Maps a message id to true when its row should show a send time; a missing id means the time
     * is hidden. The shown code only adds entries, and clearHistoryAll leaves them in place.
     */
    private HashMap<String, Boolean> showTimeMap = new HashMap<>();
    private LayoutInflater mInflater;
    /**
     * Host callbacks used by the retry button and by the profile fetch for received rows.
     */
    private ChatroomMessageResend resend;

    public ChatroomChatAdapter(FragmentActivity context, List<Msg> coll, ChatroomMessageResend resend) {
        this.context = context;
        this.coll = coll;
        this.resend = resend;
        mInflater = LayoutInflater.from(context);
        calculateShowTimeItem(coll);
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Concatenating with "" turns fromMe into a string, so the check works whatever type getFromMe
     * returns. 0 is the sent-by-me layout; 1 covers other senders and a null entry.
     */
    public int getItemViewType(int position) {
        Msg entity = coll.get(position);
        if (entity != null && "1".equals("" + entity.getFromMe())) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Must stay in step with the two values getItemViewType returns, or ListView can hand back a
     * view of the wrong kind.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public HashMap<String, Boolean> getShowTimeMap() {
        return showTimeMap;
    }

    /**
     * Swaps the whole map; getView reads the new one on its next bind without recomputing
     * anything.
     */
    public void setShowTimeMap(HashMap<String, Boolean> showTimeMap) {
        this.showTimeMap = showTimeMap;
    }

    /**
     * Keeps two timelines, one for my messages and one for others. A message is marked only if it
     * is more than five minutes after the last marked or baseline time on its own side and on the
     * other side. The first message in the list is always marked. The first message from the other
     * side becomes that side's baseline without being marked. Example: other at 10:00 is marked;
     * mine at 10:02 is a baseline only; mine at 10:08 is 6 and 8 minutes clear, so it is marked;
     * other at 10:09 is only 1 minute after 10:08, so it is not marked.
     */
    public HashMap<String, Boolean> calculateShowTimeItem(List<Msg> coll) {
        if (coll == null) {
            return showTimeMap;
        }
        Msg entity;
        // 0 here means no message from this side has been seen yet.
        long startTime = 0;// 起始时间
        long startTimeMine = 0;// 起始时间
        long tempNormalTime = 0;
        long tempMineTime = 0;

        // 300000 ms. The comparisons below use strict greater-than, so a gap of exactly five
        // minutes does not show a time.
        long startTimeRange = 5 * 60 * 1000;// 每隔5分钟展示一次发送时间
        long tempTime;

        for (int i = 0; i < coll.size(); i++) {
            entity = coll.get(i);
            if (i == 0) {// 第一个
                if ("1".equals("" + entity.getFromMe())) {
                    startTimeMine = TimeUtils.getTimeMillis(entity.getTime());
                    tempMineTime = startTimeMine;
                } else {
                    startTime = TimeUtils.getTimeMillis(entity.getTime());
                    tempNormalTime = startTime;
                }
                // Keyed by message id, so two messages that share an id share one flag.
                showTimeMap.put(entity.getMessageid(), true);
                continue;
            }

            tempTime = TimeUtils.getTimeMillis(entity.getTime());

            if ("1".equals("" + entity.getFromMe())) {
                // The first message from my side only sets the baseline. The test below then
                // compares it with itself, so it is not marked.
                if (startTimeMine == 0) {
                    startTimeMine = tempTime;
                    tempMineTime = startTimeMine;

                }
                if (startTimeMine != 0) {
                    // Both gaps must exceed the range. A reply soon after the other side's marked
                    // time stays unmarked even if my own last mark is old.
                    if (tempTime - startTimeMine > startTimeRange && tempTime - tempNormalTime > startTimeRange) {
                        startTimeMine = tempTime;
                        showTimeMap.put(entity.getMessageid(), true);
                        tempMineTime = startTimeMine;
                    }
                }
            } else {
                if (startTime == 0) {
                    startTime = tempTime;
                    tempNormalTime = startTime;
                }
                if (startTime != 0) {

                    // Mirror of the sent-side rule, with the two timelines swapped.
                    if (tempTime - startTime > startTimeRange && tempTime - tempMineTime > startTimeRange) {
                        startTime = tempTime;
                        showTimeMap.put(entity.getMessageid(), true);
                        tempNormalTime = startTime;
                    }
                }
            }

        }
        return showTimeMap;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Msg msg = coll.get(position);

        int type = getItemViewType(position);
        final ViewHolderSend viewHolderSend;
        final ViewHolderRevChat viewHolderRevChat;

        // A recycled view whose tag is the other holder class is dropped so that it is inflated
        // again with the right layout.
        if (convertView != null) {
            switch (type) {
                case 0:
                    if (!(convertView.getTag() instanceof ViewHolderSend)) {
                        convertView = null;
                    }
                    break;
                case 1:
                    if (!(convertView.getTag() instanceof ViewHolderRevChat)) {
                        convertView = null;
                    }
                    break;
            }
        }
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_message_send, parent, false);
                    viewHolderSend = new ViewHolderSend();
                    viewHolderRevChat = null;
                    viewHolderSend.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
                    viewHolderSend.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    viewHolderSend.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    viewHolderSend.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
                    viewHolderSend.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
                    viewHolderSend.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
                    // A boolean resource decides whether URLs and email addresses in the text
                    // become links.
                    if (context.getResources().getBoolean(R.bool.message_text_auto_link)) {
                        viewHolderSend.tvContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                    }
                    convertView.setTag(viewHolderSend);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.item_message_chatroom_receive, parent, false);
                    viewHolderRevChat = new ViewHolderRevChat();
                    viewHolderSend = null;
                    viewHolderRevChat.mLinearLayoutParent = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_msg_text_left_parent);
                    viewHolderRevChat.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
                    viewHolderRevChat.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    viewHolderRevChat.tvBasicInfo = (TextView) convertView.findViewById(R.id.basic_info);
                    viewHolderRevChat.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    // Bound once when the row is inflated; the listener is bound again on every
                    // bind further down, because recycled rows show other messages.
                    viewHolderRevChat.mHeadIcon.setOnClickListener(new HeadOnClickListener(msg));

                    if (context.getResources().getBoolean(R.bool.message_text_auto_link)) {
                        viewHolderRevChat.tvContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                    }

                    convertView.setTag(viewHolderRevChat);
                    break;
                default:
                    viewHolderRevChat = null;
                    viewHolderSend = null;
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    viewHolderSend = (ViewHolderSend) convertView.getTag();
                    viewHolderRevChat = null;
                    break;
                case 1:
                    viewHolderRevChat = (ViewHolderRevChat) convertView.getTag();
                    viewHolderSend = null;
                    break;
                default:
                    viewHolderRevChat = null;
                    viewHolderSend = null;
                    break;
            }
        }
        switch (type) {
            case 0:
                // The null check comes before unboxing the Boolean, since ids not in the map
                // return null.
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSend.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderRevChat.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevChat.tvSendTime.setVisibility(View.GONE);
                }
                break;
        }
        if (StringUtils.isNotEmpty(msg.getImUser().getBlock_by_me()) && msg.getImUser().getBlock_by_me().equals("1")) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 0: // SEND TEXT
                PhotoLoader.setMyAvatar(viewHolderSend.mHeadIcon);
                // The formatted time passes through Html.fromHtml, so markup in the output of
                // transformTimeInside is rendered rather than shown literally.
                viewHolderSend.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                this.showContent(msg.getBody(), viewHolderSend.tvContent);
                viewHolderSend.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // Send-state mapping: state 1 shows only the retry button. States 1001, 2006,
                // 2004, 2007, 2003, 2005 and 3001 to 3003 show retry plus a hint text. States 3
                // and 4 show the hint without retry. Any other state hides all three views. Each
                // branch sets every view it touches, because recycled rows keep the last state.
                if (1 == msg.getSendState()) {
                    //发送消息失败
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.GONE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                } else if (1001 == msg.getSendState()) {
                    //请求失败
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.request_failed);
                } else if (2006 == msg.getSendState()) {
                    //您被对方屏蔽了
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.message_sender_is_blocked);
                } else if (2004 == msg.getSendState()) {
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.XMPP_ERROR_2004);
                } else if (3 == msg.getSendState()) {
                    //对方已被自己屏蔽
                    viewHolderSend.sendFailed.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.message_self_block_member);
                } else if (4 == msg.getSendState()) {
                    //自己的个人资料已隐藏
                    viewHolderSend.sendFailed.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.message_self_hide_profile);
                } else if (5 == msg.getSendState()) {
                    // State 5 hides the hint and the button but leaves the progress bar as it was,
                    // so a spinner started by a retry stays visible.
                    viewHolderSend.tvHintTips.setVisibility(View.GONE);
                    viewHolderSend.sendFailed.setVisibility(View.GONE);
                } else if (2007 == msg.getSendState()) {
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.XMPP_ERROR_2007);
                } else if ((2003 == msg.getSendState()) || (2005 == msg.getSendState())) {
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
                } else if ((3001 == msg.getSendState()) || (3002 == msg.getSendState()) || (3003 == msg.getSendState())) {
                    viewHolderSend.sendFailed.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
                } else {
                    viewHolderSend.tvHintTips.setVisibility(View.GONE);
                    viewHolderSend.sendFailed.setVisibility(View.GONE);
                    viewHolderSend.progressBar.setVisibility(View.GONE);
                }

                // Retry hands this message to the host together with a Runnable; when the host
                // runs it, the button on this holder turns into a spinner.
                viewHolderSend.sendFailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resend.sendMessageAgain(msg, new Runnable() {
                            @Override
                            public void run() {
                                viewHolderSend.sendFailed.setVisibility(View.GONE);
                                viewHolderSend.progressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                break;
            case 1:
                // Rebinds the avatar click to the current message, because this holder may have
                // been created for another row.
                viewHolderRevChat.mHeadIcon.setOnClickListener(new HeadOnClickListener(msg));
                if (null != msg.getImUser().getGender() && !"".equals(msg.getImUser().getGender())) {
                    if (!"1".equals(msg.getImUser().getHide_by_me())) {
                        PhotoLoader.setUserAvatar(viewHolderRevChat.mHeadIcon, msg.getImUser().getGender(), msg.getImUser().getPhoto(), msg.getImUser().getUsername());
                    } else {
                        PhotoLoader.setUserAvatar(viewHolderRevChat.mHeadIcon, msg.getImUser().getGender(), "");
                    }
                    // Stores the photo URL on the avatar view's tag; it is recorded even when the
                    // hidden branch drew no photo.
                    viewHolderRevChat.mHeadIcon.setTag(msg.getImUser().getPhoto());
                } else {
                    viewHolderRevChat.mHeadIcon.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.main_avartar_failed));

                    RestClient.getUserProfile("" + msg.getImUser().getUserid()).enqueue(new CustomCallBack<UserProfileBean>() {
                        // On error nothing changes, so the placeholder stays and the next bind
                        // asks again.
                        @Override
                        public void onError(BaseBean errorBean) {

                        }

                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {

                            // Copies the profile into the message's IMUser so later binds take the
                            // gender branch above. Integer.parseInt throws NumberFormatException
                            // if the account id is not numeric.
                            msg.getImUser().setUserid(Integer.parseInt(userBean.getAccount().getUsr_id()));
                            if (null != userBean.getPhoto()) {
                                msg.getImUser().setPhoto(userBean.getPhoto().getPicture());
                            }
                            msg.getImUser().setGender("" + userBean.getAccount().getGender());
                            msg.getImUser().setAge(userBean.getAccount().getAge());
                            msg.getImUser().setUsername(userBean.getAccount().getUsername());
                            msg.getImUser().setCountry(userBean.getAccount().getCountry_name());
                            msg.getImUser().setState(userBean.getAccount().getState_name());
                            msg.getImUser().setCity(userBean.getAccount().getCity());

                            if (!"1".equals(msg.getImUser().getHide_by_me())) {
                                // Draws on the holder captured when the request started, then asks
                                // the host to refresh so every row rebinds from the updated
                                // IMUser.
                                PhotoLoader.setUserAvatar(null != viewHolderRevChat ? viewHolderRevChat.mHeadIcon : null, msg.getImUser().getGender(), msg.getImUser().getPhoto(), msg.getImUser().getUsername());
                            } else {
                                PhotoLoader.setUserAvatar(null != viewHolderRevChat ? viewHolderRevChat.mHeadIcon : null, msg.getImUser().getGender(), "");
                            }
                            //刷新界面
                            resend.notifiDataChange();
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }
                    });
                }
                // Set for every received row; whether it shows was decided earlier from
                // showTimeMap.
                viewHolderRevChat.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

                String state = msg.getImUser().getGender();
                if ("2".equals(state) || "32".equals(state) || "1".equals(state) || "256".equals(state)) {

                } else if ("16".equals(state) || "64".equals(state)) {

                }
                // Shows the username only, or an empty string when it is missing.
                viewHolderRevChat.tvBasicInfo.setText(formatBaseInfo(msg));
                this.showContent(msg.getBody(), viewHolderRevChat.tvContent);
                viewHolderRevChat.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        return convertView;
    }

    /**
     * A null body is shown as empty text; otherwise it is passed through
     * HtmlEncode.EncodeCesToChars before display.
     */
    public void showContent(String content, TextView textView) {
        content = content == null ? "" : content;
        textView.setText(HtmlEncode.EncodeCesToChars(content));
    }

    /**
     * Recomputes over the whole list, so existing marks are put again and the new message is
     * checked against everything before it.
     */
    public void add(Msg messageBean) {
        coll.add(messageBean);

        calculateShowTimeItem(coll);
    }

    /**
     * Marks are computed over the incoming batch alone before it is put at the front, so the first
     * history message always shows its time. The position argument does not affect where the batch
     * goes.
     */
    public void addHistoryAll(int position, List<Msg> list) {
        calculateShowTimeItem(list);
        coll.addAll(0, list);
    }

    /**
     * Empties the list only; showTimeMap keeps its entries.
     */
    public void clearHistoryAll() {
        coll.clear();
    }

    /**
     * Only the appended batch is scanned, so its first message is always marked no matter how
     * close it is to the last message already shown.
     */
    public void addAll(List<Msg> list) {
        coll.addAll(list);
        calculateShowTimeItem(list);
    }

    public List<Msg> getColl() {
        return coll;
    }

    /**
     * Replaces the list reference without recomputing timestamp marks; the caller must refresh the
     * view.
     */
    public void setColl(List<Msg> coll) {
        this.coll = coll;
    }

    /**
     * Implemented by the hosting screen. sendMessageAgain receives the Runnable that switches the
     * row to in-progress, and notifiDataChange is called after a profile fetch fills in sender
     * data.
     */
    public interface ChatroomMessageResend {
        void sendMessageAgain(Msg msg, Runnable sendable);

        void notifiDataChange();
    }

    /**
     * Avatar view shared by both row holders.
     */
    private static class BaseHolder {

        public SimpleDraweeView mHeadIcon;
    }

    /**
     * Views of a received row, cached on the row's tag.
     */
    protected class ViewHolderRevChat extends BaseHolder {
        public LinearLayout mLinearLayoutParent;
        public TextView tvSendTime, tvUserName, tvContent, tvBasicInfo;
    }

    /**
     * Views of a sent row, including the retry button, progress bar and hint used for send states.
     */
    protected class ViewHolderSend extends BaseHolder {
        public TextView tvSendTime, tvUserName, tvContent;
        public Button sendFailed;
        public ProgressBar progressBar;
        public TextView tvHintTips;
    }

    /**
     * Holds the message it was created for and opens a private chat with that message's sender.
     */
    class HeadOnClickListener implements View.OnClickListener {
        Msg entity;

        public HeadOnClickListener(Msg entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            message(entity.getImUser());
        }
    }

    /**
     * Converts the chat room user into a profile bean, passes it under "messageUserProfile" to the
     * "Chat" page, then plays a slide-in-from-left transition.
     */
    private void message(IMUser chatRoomUser) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", MessageUtils.iMUserToUserProfileItemBean(chatRoomUser));
        CorePageManager.getInstance().openPage(context, "Chat", bundle);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Builds the basic-info line from the username, giving an empty string when it is missing.
     */
    private String formatBaseInfo(Msg entity) {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(entity.getImUser().getUsername()) ? "" : entity.getImUser().getUsername());
        if (!"1".equals(entity.getImUser().getHide_from_me())) {

        }

        return sb.toString();
    }

}
