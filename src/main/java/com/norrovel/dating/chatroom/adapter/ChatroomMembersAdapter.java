/*
 * Binds a list of chatroom member profiles to list rows, inflating item_chatroom_list only when no
 * recycled row is given and caching its child views in a ViewHolder stored as the row's tag. Each
 * bind picks an avatar source, then fills the text with one of three layouts: a Live Support row,
 * a hidden-profile row, or an age, gender and region line. The current user's row also shows a
 * marker after setMeOnline(false). Avatar taps go to an optional OnClickHeadAvatarListener with
 * that row's profile.
 */
package com.norrovel.dating.chatroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatroomMembersAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount treats null as empty, but getItem assumes a non-null
     * list.
     */
    List<UserProfileItemBean> listVisitorBean;
    Context context;
    LayoutInflater mLayoutInflater;
    private OnClickHeadAvatarListener mClickHeadAvatarListener;
    // Online state of the current user; only the current user's row shows the invisible marker
    private boolean meOnline = true;
    public ChatroomMembersAdapter(Context context, List<UserProfileItemBean> listVisitorBean) {
        super();
        this.context = context;
        this.listVisitorBean = listVisitorBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setClickHeadAvatarListener(OnClickHeadAvatarListener listener){
        mClickHeadAvatarListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never reached for it.
        return listVisitorBean != null ? listVisitorBean.size() : 0;
    }

    /**
     * Redraws the visible rows so the current user's marker follows the new state at once.
     */
    public void setMeOnline(boolean isOnline) {
        meOnline = isOnline;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return listVisitorBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a profile when the list changes.
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_* attributes on the row's root are not applied.
            convertView = mLayoutInflater.inflate(R.layout.item_chatroom_list, null);
            viewHolder.mRelativeLayoutMainView = (RelativeLayout) convertView.findViewById(R.id.main_view);
            viewHolder.mImageViewAvatar = (SimpleDraweeView) convertView.findViewById(R.id.imageView_avatar);
            viewHolder.mTextViewVisitTime = (TextView) convertView.findViewById(R.id.textview_visit_time);
            viewHolder.mTextViewUsername = (TextView) convertView.findViewById(R.id.textview_username);
            viewHolder.mTextViewAge = (TextView) convertView.findViewById(R.id.textview_age);
            viewHolder.mTextViewDot = (TextView) convertView.findViewById(R.id.textview_dot);
            viewHolder.mTextViewRegion = (TextView) convertView.findViewById(R.id.textview_region);
            viewHolder.mTextViewInvisible = (TextView) convertView.findViewById(R.id.textview_invisible);
            viewHolder.mInvisialeView = (View) convertView.findViewById(R.id.chatroom_invisiable);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserProfileItemBean data = (UserProfileItemBean) getItem(position);
        // The current user's row uses their own avatar, whatever picture the bean holds.
        if (data.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            PhotoLoader.setMyAvatar(viewHolder.mImageViewAvatar);
        } else {
            // Falls back to the icon when the bean has no picture or its picture string is empty.
            if (data.getPicture() != null && !"".equals(data.getPicture().getPicture())) {
                PhotoLoader.setUserAvatar(viewHolder.mImageViewAvatar, data.getGender(), data.getPicture());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.mImageViewAvatar, data.getGender(), data.getIcon());
            }
        }

        // Set on every bind so that a recycled row reports the profile it now shows, not the one
        // it was first built for.
        viewHolder.mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadAvatarListener != null) {
                    mClickHeadAvatarListener.clickHeadAvatarListener(data);
                }
            }
        });
        viewHolder.mTextViewUsername.setText(data.getUsername());
        // Matches by username or by the Live Support id constant, and replaces the avatar and name
        // already set above.
        if(!TextUtils.isEmpty(data.getUsername()) && (data.getUsername().equals("LiveSupport") || data.getUsr_id().equals(Constants.LIVESUPPORT_USERID))){
            PhotoLoader.setImage(viewHolder.mImageViewAvatar, R.drawable.livesupport_avatar);
            viewHolder.mTextViewUsername.setText("Live Support");
            viewHolder.mTextViewAge.setVisibility(View.GONE);
            viewHolder.mTextViewDot.setVisibility(View.GONE);
            viewHolder.mTextViewRegion.setVisibility(View.GONE);
        } else if(data.getProfileHidden()) {
            viewHolder.mTextViewAge.setVisibility(View.GONE);
            viewHolder.mTextViewAge.setText(context.getResources().getString(R.string.Hidden));
            viewHolder.mTextViewDot.setVisibility(View.GONE);
            viewHolder.mTextViewRegion.setVisibility(View.GONE);
        } else {
            viewHolder.mTextViewAge.setVisibility(View.VISIBLE);
            // An age string that contains the localized Hidden text is treated like a hidden
            // profile.
            if(!TextUtils.isEmpty(data.getAge()) && data.getAge().contains(context.getResources().getString(R.string.Hidden))) {
                viewHolder.mTextViewAge.setText(context.getResources().getString(R.string.Hidden));
                viewHolder.mTextViewAge.setVisibility(View.GONE);
                viewHolder.mTextViewDot.setVisibility(View.GONE);
                viewHolder.mTextViewRegion.setVisibility(View.GONE);
            } else {
                if(!TextUtils.isEmpty(data.getAge())) {
                    viewHolder.mTextViewAge.setText(data.getAge() + ", " + MustacheManager.getInstance().getGender().getData(data.getGender()));
                } else {
                    viewHolder.mTextViewAge.setText("");
                    viewHolder.mTextViewDot.setVisibility(View.GONE);
                }

                // The region starts with the separator. A member from the viewer's own country
                // gets an empty country part, so only state and city are formatted. If that adds
                // nothing, the region is " · " plus the viewer's own country name.
                String region = " · ";
                String selfCountry = App.getUser_2().getCountry_name();
                if (!TextUtils.isEmpty(data.getCountry())) {
                    region += StringFormatUtils.getAddressString((data.getCountry().equals(selfCountry) ? "" :
                            data.getCountry()), data.getState(), data.getCity());
                    if (" · ".equals(region)) region += selfCountry;
                }

                // With an empty member country the region stays " · " and is shown that way.
                if (region.contains(context.getResources().getString(R.string.Hidden))) {
                    viewHolder.mTextViewAge.setText(context.getResources().getString(R.string.Hidden));
                    viewHolder.mTextViewDot.setVisibility(View.GONE);
                    viewHolder.mTextViewRegion.setVisibility(View.GONE);
                } else {
                    viewHolder.mTextViewRegion.setText(region);
                    viewHolder.mTextViewDot.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewRegion.setVisibility(View.VISIBLE);
                }
            }
        }

        // This view is hidden on every bind; the online state is shown only through
        // mInvisialeView.
        viewHolder.mTextViewInvisible.setVisibility(View.GONE);

        // Only the current user's row can show the marker, and only after setMeOnline(false).
        if(data.getUsr_id().equals(App.getUser_2().getUsr_id())
                && (!meOnline)) {
            viewHolder.mInvisialeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mInvisialeView.setVisibility(View.GONE);
        }

        // Runs after every branch above, so an empty username hides the separator even if a branch
        // made it visible.
        if(TextUtils.isEmpty(data.getUsername())) {
            viewHolder.mTextViewDot.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation, so later binds skip findViewById.
     */
    public final class ViewHolder{
        RelativeLayout mRelativeLayoutMainView;
        SimpleDraweeView mImageViewAvatar;
        TextView mTextViewVisitTime;
        TextView mTextViewUsername;
        TextView mTextViewAge;
        TextView mTextViewDot;
        TextView mTextViewRegion;
        TextView mTextViewInvisible;
        View mInvisialeView;
    }

    /**
     * Receives the profile bound to the row whose avatar was tapped.
     */
    public interface OnClickHeadAvatarListener{
        void clickHeadAvatarListener(UserProfileItemBean visitor);
    }
}
