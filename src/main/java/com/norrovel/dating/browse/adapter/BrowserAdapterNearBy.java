/*
 * Lists members one per row, with an optional footer row after the last member. Subclasses can
 * replace two hooks: hasFooter decides whether the extra row exists, and createFooter decides what
 * view it shows. getItemCount and getItemViewType both rest on hasFooter, so a position equal to
 * the list size is the footer. Member rows are filled by MemberHolder.bind, which
 * SearchResultAdapter also reuses. A tap on a member row opens that member's profile.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One member a row (the nearby list), with a bottom footer row while hasBottom.
 */
public class BrowserAdapterNearBy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int FOOTER = 1;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> browseItemBeanList;
    /**
     * setHasBottom does not notify the adapter, so the caller must refresh the list for the footer
     * to appear or vanish.
     */
    private boolean hasBottom;

    public BrowserAdapterNearBy(Context context, List<UserProfileItemBean> listBean) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.browseItemBeanList = listBean;
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    /**
     * Subclasses override this hook, so the footer rule used by getItemCount may not be hasBottom.
     */
    protected boolean hasFooter() {
        return hasBottom;
    }

    protected View createFooter(ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.fragment_browse_footer, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 members and a footer, positions 0 to 4 are ITEM and position 5 is
        // FOOTER.
        return position < browseItemBeanList.size() ? ITEM : FOOTER;
    }

    @Override
    public int getItemCount() {
        return browseItemBeanList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {
            return new MemberHolder(mLayoutInflater.inflate(R.layout.item_browse_member, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, so the footer needs an empty anonymous subclass. It
        // is never bound.
        return new RecyclerView.ViewHolder(createFooter(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this test, so binding skips them.
        if (holder instanceof MemberHolder) {
            // The listener captures this bean, so a tap opens the member the row was last bound
            // to.
            final UserProfileItemBean data = browseItemBeanList.get(position);
            ((MemberHolder) holder).bind(data);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(mContext, data);
                }
            });
        }
    }

    /** A member's row: photo, name, "age, gender · place", online dot. */
    public static class MemberHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImageViewAvatar;
        TextView mTextViewUserName;
        TextView mTextViewUserInfo;
        View mGreendot;

        public MemberHolder(View itemView) {
            super(itemView);
            mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.member_avatar);
            mTextViewUserName = (TextView) itemView.findViewById(R.id.member_name);
            mTextViewUserInfo = (TextView) itemView.findViewById(R.id.member_info);
            mGreendot = itemView.findViewById(R.id.member_online);
        }

        public void bind(UserProfileItemBean data) {
            PhotoLoader.setUserAvatar(mImageViewAvatar, data.getGender(), data.getPicture(), PhotoLoader.PX_300, false);
            mTextViewUserName.setText(data.getUsername());
            // For example, age "25", gender "Female" and address "Paris" give "25, Female ·
            // Paris". An empty gender or address leaves out its part and its separator.
            String info = data.getAge() == null ? "" : data.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                info += ", " + gender;
            }
            String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
            if (!TextUtils.isEmpty(address)) {
                info += " · " + address;
            }
            mTextViewUserInfo.setText(info);
            // Only the exact string "1" shows the online dot; any other value, null included,
            // hides it.
            mGreendot.setVisibility("1".equals(data.getOnline()) ? View.VISIBLE : View.GONE);
        }
    }
}
