/*
 * Binds Let's Meet members to rows with an avatar, a new badge, info text, a time, a mutual-like
 * mark, chat and wink buttons, and a divider. Times are measured against the static showTime that
 * all instances share. Row taps and long taps go to an optional OnRecyclerViewListener. The chat
 * button opens a chat, and the wink button opens a WinkPopWindow anchored on mContentView.
 * Subclasses change the time through getTimeText and add to onBindViewHolder after super, which
 * first hides mMoreLikes on each bind.
 */
package com.norrovel.dating.letsmeet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The Let's Meet matches: one member a row, with wink and chat; tap opens, long tap asks to unmatch.
 */
public class LetsmeetMatchesAdapter extends RecyclerView.Adapter<LetsmeetMatchesAdapter.MemberViewHolder> {
    /** when the list was (re)loaded: the rows tell how long ago each match was made from then */
    private static long showTime = System.currentTimeMillis();

    protected Context mContext;
    /**
     * Protected so subclasses can read the list, as LetsmeetLastRoundAdapter does for its size
     * check.
     */
    protected List<UserProfileItemBean> mListBean;
    /**
     * The anchor for the wink popup; until setContentView is called, wink taps do nothing.
     */
    private View mContentView;
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public LetsmeetMatchesAdapter(Context context, List<UserProfileItemBean> listBean, Fragment fragment) {
        this(context, listBean);
    }

    protected LetsmeetMatchesAdapter(Context context, List<UserProfileItemBean> listBean) {
        this.mContext = context;
        this.mListBean = listBean;
    }

    /**
     * Static, so one call resets the reference time for every instance of this adapter and its
     * subclasses.
     */
    public static void initShowTime() {
        showTime = System.currentTimeMillis();
    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    /** The time shown on a row: the match time, in seconds, as "N minutes ago". */
    protected CharSequence getTimeText(UserProfileItemBean data) {
        String time = data.getMeet_time();
        // Null, empty or non-numeric values (a minus sign or a dot included) are returned
        // unchanged. Null or empty values hide the time view.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        // Seconds become milliseconds. For example, meet_time "1000" is 1,000,000 ms; with
        // showTime at 1,180,000 ms the gap is 180,000 ms, shown as "3 minutes ago". A digit string
        // too long for a long makes parseLong throw.
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(time) * 1000, showTime, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_letsmeet_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, final int position) {
        final UserProfileItemBean data = mListBean.get(position);
        // Holders are recycled, so the card is hidden on every bind; the subclass shows it again
        // after super for the rows it picks.
        holder.mMoreLikes.setVisibility(View.GONE);
        // When the photo is hidden, a default avatar chosen by gender is shown instead of the
        // picture.
        if (data.isPhotoHidden()) {
            PhotoLoader.setDefaultAvatar(holder.mAvatar, data.getGender());
        } else {
            PhotoLoader.setUserAvatar(holder.mAvatar, data.getGender(), data.getPicture());
        }
        holder.mNew.setVisibility(data.isSeen() ? View.GONE : View.VISIBLE);
        holder.mName.setText(data.getUsername());
        // A hidden profile shows no age, gender or place.
        if (data.getProfileHidden()) {
            holder.mInfo.setText("");
        } else {
            String info = data.getAge() == null ? "" : data.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                info += ", " + gender;
            }
            String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
            if (!TextUtils.isEmpty(address)) {
                // The separator comes from R.string.dot with a space on each side, e.g. "25,
                // Female · Paris".
                info += " " + mContext.getString(R.string.dot) + " " + address;
            }
            holder.mInfo.setText(info);
        }
        CharSequence time = getTimeText(data);
        holder.mTime.setText(time);
        // The time view is hidden when getTimeText returns null or empty text.
        holder.mTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        // Only a value of exactly 1 counts as a mutual like.
        holder.mLike.setVisibility(data.getMutually_like() == 1 ? View.VISIBLE : View.GONE);
        holder.mDivideLine.setVisibility(data.isHasDivideLine() ? View.VISIBLE : View.GONE);
        // The selected state marks members already chatted with (1) and members already winked at.
        holder.mMessage.setSelected(data.getIs_chatted() == 1);
        holder.mWink.setSelected(data.isWinked());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewListener != null) {
                    // The position is the one captured at bind time.
                    mOnRecyclerViewListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return mOnRecyclerViewListener != null && mOnRecyclerViewListener.onItemLongClick(position);
            }
        });
        holder.mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toChat(mContext, data);
            }
        });
        holder.mWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An earlier wink only shows a toast; no popup opens.
                if (data.isWinked()) {
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                    return;
                }
                App app = App.getInstance();
                // Without wink messages loaded in App, or without an anchor view, the tap is
                // ignored with no message.
                if (app.winkMessageList == null || app.winkMessageList.isEmpty() || mContentView == null) {
                    return;
                }
                new WinkPopWindow(mContext, app.winkMessageList, data, new WinkCallback() {
                    @Override
                    public void onSuccess() {
                        // On success, both the bean and the button are updated, so later binds and
                        // taps see the wink. Network and other errors leave both unchanged.
                        data.setIsWinked();
                        holder.mWink.setSelected(true);
                    }

                    @Override
                    public void onNetworkError() {
                    }

                    @Override
                    public void onError() {
                    }
                }, EventBus.getDefault()).showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Each view is looked up once per holder, and binds reuse the lookups.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        View mMoreLikes;
        SimpleDraweeView mAvatar;
        View mNew;
        TextView mName;
        TextView mInfo;
        TextView mTime;
        ImageView mLike;
        ImageView mWink;
        ImageView mMessage;
        View mDivideLine;

        public MemberViewHolder(View itemView) {
            super(itemView);
            mMoreLikes = itemView.findViewById(R.id.lmMoreLikes);
            mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.lmAvatar);
            mNew = itemView.findViewById(R.id.lmNew);
            mName = (TextView) itemView.findViewById(R.id.lmName);
            mInfo = (TextView) itemView.findViewById(R.id.lmInfo);
            mTime = (TextView) itemView.findViewById(R.id.lmTime);
            mLike = (ImageView) itemView.findViewById(R.id.lmLike);
            mWink = (ImageView) itemView.findViewById(R.id.lmWink);
            mMessage = (ImageView) itemView.findViewById(R.id.lmMessage);
            mDivideLine = itemView.findViewById(R.id.lmDivideLine);
        }
    }
}
