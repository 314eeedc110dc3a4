/*
 * Fills each RecyclerView row from a CommonArrayBean in the caller's list. A row shows an avatar,
 * a username, an age/gender/address line, the request date, an optional living-with line, a red
 * badge for unseen entries and an optional accept button. Each bind stores the row position as the
 * tag of the row and of its button, and the click handlers read it back and pass it to the item,
 * long-click and button listeners. Those listeners start as null and are set through the setters,
 * and the handlers check for null at click time, so a listener set after binding still takes
 * effect.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ManageAccessAdapter extends RecyclerView.Adapter<ManageAccessAdapter.RequestMeViewHolder> {

    //子项的点击回调
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnButtonClickListener mOnButtonClickListener;

    private LayoutInflater mLayoutInflater;
    private LinkedList<CommonArrayBean> mListBean;
    private Context mContext;
    /**
     * Sets the accept button's visibility for every row and is fixed after construction.
     */
    private Boolean hasButton = false;

    public ManageAccessAdapter(Context context, LinkedList<CommonArrayBean> listBean, Boolean hasButton) {
        mOnItemClickListener = null;
        mOnItemLongClickListener = null;
        mOnButtonClickListener = null;
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasButton;
    }

    //RecyclerView创建ViewHolder
    // 正常的写法：（*参照Listview）加载View -> 生成Viewholder -> 获取控件
    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row layout params suited to
        // the RecyclerView.
        View rootView = mLayoutInflater.inflate(R.layout.item_request_me, parent, false);
        RequestMeViewHolder RequestMeViewHolder = new RequestMeViewHolder(rootView);
        return RequestMeViewHolder;
    }

    //RecyclerView的方法：数据绑定
    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, int position) {
        CommonArrayBean bean = mListBean.get(position);

        // Seen entries hide the badge (count 0), and unseen ones show it.
        if (bean.getHadSeen()) {
            showRedPoint(holder.mFrameLayoutAvatar, 0);
        } else {
            showRedPoint(holder.mFrameLayoutAvatar, 1);
        }

        if (bean.isHasDivideLine()) {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }
        // Only the last row gets the no-margin divider: in a list of 5, only position 4.
        if (position == mListBean.size() - 1) {
            holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLineNoMargin.setVisibility(View.GONE);
        }

        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, bean.getGender(), bean.getPicture());

        holder.mTextViewUsername.setText(bean.getUsername());
        // init ui
        holder.mImageViewLevel.setVisibility(View.GONE);

        // show user age, gender and address; hidden when the address is empty
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            // The age is hidden too, because it shares this view with the address.
            holder.mTextViewAge.setVisibility(View.GONE);
        } else {
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            // The gender lookup falls back to an empty string, and then the gender part is
            // dropped: age 30 with gender text F gives "30, F · address", and without gender it
            // gives "30 · address".
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.mTextViewAge.setText(bean.getAge() + ", " + gender + " \u00b7 " + StringFormatUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            } else {
                holder.mTextViewAge.setText(bean.getAge() + " \u00b7 " + StringFormatUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }
        }

        // Prefers sent_date, formatted by TimeUtils.getDateFormat8, and shows sent_date_2 as given
        // only when sent_date is empty. With neither, the text is cleared so a recycled row does
        // not keep an old date.
        if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
            holder.mTime.setText(mContext.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2()));
        } else {
            holder.mTime.setText("");
        }

        // disability
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && bean.getDisability() != null) {
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
                holder.mTextViewLivingWith.setVisibility(View.INVISIBLE);
            } else {
                holder.mTextViewLivingWith.setVisibility(View.VISIBLE);
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                holder.mTextViewLivingWith.setText(livingWith);
            }
        } else {
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled row reports its current position to the click and
        // long-click handlers.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        // Only visibility depends on hasButton, and the listener is attached either way.
        if (hasButton) {
            holder.mAcceptBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mAcceptBtn.setVisibility(View.GONE);
        }
        holder.mAcceptBtn.setTag(position);
        holder.mAcceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onButtonClick(v, (int) v.getTag());
                }
            }
        });

        holder.itemView.setLongClickable(true);  //开启长按监听
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(v, (int) v.getTag());
                }
                // Returning true consumes the long press, so a normal click does not also fire,
                // even when no listener is set.
                return true;
            }
        });
    }

    //RecyclerView的方法：数据量
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListBean == null ? 0 : mListBean.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImageViewAvatar;
        TextView mTextViewUsername;
        TextView mTextViewAge;
        ImageView mImageViewLevel;
        TextView mTextViewLivingWith;
        TextView mTime;
        View mAcceptBtn;
        FrameLayout mFrameLayoutAvatar;
        View mDivideLine;
        View mDivideLineNoMargin;

        /**
         * Looks up every row view once, so binding needs no further findViewById calls.
         */
        public RequestMeViewHolder(View itemView) {
            super(itemView);
            mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
            mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
            mTextViewLivingWith = (TextView) itemView.findViewById(R.id.textview_living_with);
            mImageViewLevel = (ImageView) itemView.findViewById(R.id.imageview_level);
            mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mAcceptBtn = itemView.findViewById(R.id.access_btn);
            mFrameLayoutAvatar = (FrameLayout) itemView.findViewById(R.id.imageView_avatar_fl);
            mDivideLine = itemView.findViewById(R.id.divide_line);
            mDivideLineNoMargin = itemView.findViewById(R.id.divide_line_no_margin);
        }
    }

    //点击回调接口
    public interface OnItemClickListener {
        /**
         * data is the adapter position read from the view tag at click time.
         */
        void onItemClick(View view, int data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int data);
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view, int data);
    }

    /**
     * Creates the BadgeView once per avatar frame and caches it in that frame's tag, which is
     * separate from the position tag on the row, so a recycled row reuses it. A count of 0 hides
     * the badge and any other value shows it.
     */
    private void showRedPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0, 0);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }

        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    //让调用者得以传入点击回调的监听类
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }
}
