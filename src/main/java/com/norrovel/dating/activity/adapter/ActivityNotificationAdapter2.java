/*
 * Binds a list of notification beans (likes, comments, votes and mentions on activities and blog
 * posts) to RecyclerView rows, each with an avatar, an unread badge, a user name, an optional
 * preview image and a message built from a localized string plus a quoted excerpt.
 * onBindViewHolder derives the excerpt from whichever of activity data or blog data applies, then
 * picks the message by notification type code. It also stores the bean and position on the holder,
 * which the holder's click handlers read later. A row click opens the matching detail screen,
 * marks the bean seen and hides its badge. A long click passes the bound position to an optional
 * listener.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.activity.activity.ActivityDetailsActivity;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.lib.bean.activity.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ActivityNotificationAdapter2 extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ActivityBlogNotificationBean> notificationList;

    /**
     * Codes compared with equals against getNotification_type() in both binding and click
     * handling. A type matching none of them leaves tvContent with whatever text the recycled row
     * last held.
     */
    private static String NOTIFICATION_COMMENT_BLOG = "9";
    private static String NOTIFICATION_LIKE_ACTIVITY = "21";
    private static String NOTIFICATION_COMMENT_ACTIVITY = "22";
    private static String NOTIFICATION_VOTE_BLOG = "23";
    private static String NOTIFICATION_MENTION_BLOG_TOPIC = "24";
    private static String NOTIFICATION_MENTION_BLOG_MESSAGE = "25";

    /**
     * The listener may stay null, because onLongClick checks it before use.
     */
    public void setOnRecyclerViewListener(ActivityNotificationAdapter2.OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    private ActivityNotificationAdapter2.OnRecyclerViewListener onRecyclerViewListener;

    /**
     * Its single callback is invoked from ViewHolder.onLongClick with the position stored at bind
     * time.
     */
    public interface OnRecyclerViewListener {
        /**
         * 用于RecyclerView的长按点击
         *
         * @param position 子控件在数据适配器中的数序
         * @return 是否消费掉此次会话，例如true消费掉，false未消费
         */
        boolean onItemLongClick(int position);
    }

    /**
     * The list is held by reference, so the caller's later changes show up here once the adapter
     * is notified. A null list would fail in getItemCount.
     */
    public ActivityNotificationAdapter2(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {
        this.mContext = context;
        this.notificationList = notificationLikeBeenList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout's params resolve.
        View view = mLayoutInflater.inflate(R.layout.activity_item_notification, parent, false);

        return new ActivityNotificationAdapter2.ViewHolder(view);

    }

    /**
     * The badge is created once per target view and cached in that view's tag, so a recycled
     * holder reuses its badge instead of stacking new ones. It is an empty 8dp square dot, and
     * only zero versus non-zero count matters: 0 hides it, any other value shows it.
     */
    private void showRedPoint(View targetView, int count) {

        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            int width = (int) ViewUtil.dip2px(mContext, 8);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        ActivityBlogNotificationBean activityBlogNotificationBean = notificationList.get(position);

        ViewHolder holder = (ViewHolder) holder1;

        // Saved for the holder's click handlers; the position is the one at bind time.
        holder.activityBlogNotificationBean = activityBlogNotificationBean;
        holder.position = position;

        int redCount = 0;

        // Only the exact string "1" counts as read; any other non-null value shows the badge, and
        // getSeen() must not return null.
        if (activityBlogNotificationBean.getSeen().equals("1")) {
            redCount = 0;
        } else {
            redCount = 1;
        }

        PhotoLoader.setUserAvatar(holder.ivHeader, activityBlogNotificationBean.getUser_item().getGender(), activityBlogNotificationBean.getUser_item().getPicture());

        showRedPoint(holder.ivHeader, redCount);

        holder.tvUserName.setText(activityBlogNotificationBean.getUser_item().getUsername());

        String contentActivity = "";
        String contentBlog = "";

        // Takes the activity path when activity data exists and the blog data is absent or has an
        // empty topic id. If the activity has at least one new image, the first image becomes the
        // preview and contentActivity stays empty, so the message reads like "liked your photo".
        // Otherwise the description is used, falling back to the title when the description is
        // empty.
        if (activityBlogNotificationBean.getActivity_data() != null && (activityBlogNotificationBean.getBlog_data() == null || TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id()))) {

            if (activityBlogNotificationBean.getActivity_data().getNew_images().size() > 0) {
                String imageUrl = activityBlogNotificationBean.getActivity_data().getNew_images().get(0).getPicture();
                PhotoLoader.setCropPictureSmall(holder.ivPreview, imageUrl, null);
                holder.ivPreview.setVisibility(View.VISIBLE);
            } else {
                holder.ivPreview.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_desc())) {
                    contentActivity = activityBlogNotificationBean.getActivity_data().getActivity_title();
                } else {
                    contentActivity = activityBlogNotificationBean.getActivity_data().getActivity_desc();
                }
            }

        }

        // Mirrors the activity path: it runs when blog data exists and the activity data is absent
        // or has an empty activity id. The topic becomes the excerpt whether or not a picture is
        // shown. When both ids are set, neither path runs and ivPreview keeps its previous
        // visibility.
        if (activityBlogNotificationBean.getBlog_data() != null && (activityBlogNotificationBean.getActivity_data() == null || TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id()))) {

            if (!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getPicture())) {
                String imageUrl = activityBlogNotificationBean.getBlog_data().getPicture();
                PhotoLoader.setCropPictureSmall(holder.ivPreview, imageUrl, null);
                holder.ivPreview.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic())) {
                    contentBlog = activityBlogNotificationBean.getBlog_data().getTopic();
                }

            } else {
                holder.ivPreview.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic())) {
                    contentBlog = activityBlogNotificationBean.getBlog_data().getTopic();
                }
            }

        }

        // Each type shows its plain string when the excerpt is empty, and otherwise appends it
        // quoted. For example, type "21" with contentActivity "Hiking" becomes liked_your_activity
        // + ": \"Hiking\".".
        if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_LIKE_ACTIVITY)) {
            if (TextUtils.isEmpty(contentActivity)) {
                String content = ViewUtils.getString(R.string.liked_your_photo);

                holder.tvContent.setText(content);
            } else {

                String content = ViewUtils.getString(R.string.liked_your_activity);

                holder.tvContent.setText(content + ": \"" + contentActivity + "\".");
            }
        } else if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_COMMENT_ACTIVITY)) {
            if (TextUtils.isEmpty(contentActivity)) {
                String content = ViewUtils.getString(R.string.commented_on_your_photo);

                holder.tvContent.setText(content);
            } else {

                String content = ViewUtils.getString(R.string.commented_on_your_activity);
                holder.tvContent.setText(content + ": \"" + contentActivity + "\".");
            }
        } else if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_VOTE_BLOG)) {
            if (TextUtils.isEmpty(contentBlog)) {
                String content = ViewUtils.getString(R.string.liked_your_blog);

                holder.tvContent.setText(content);
            } else {

                String content = ViewUtils.getString(R.string.liked_your_blog);
                holder.tvContent.setText(content + ": \"" + contentBlog + "\".");
            }
        } else if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_COMMENT_BLOG)) {
            if (TextUtils.isEmpty(contentBlog)) {
                String content = ViewUtils.getString(R.string.commented_on_your_blog);

                holder.tvContent.setText(content);
            } else {

                String content = ViewUtils.getString(R.string.commented_on_your_blog);
                holder.tvContent.setText(content + ": \"" + contentBlog + "\".");
            }
        } else if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_MENTION_BLOG_TOPIC)) {
            // Mention-in-topic text is prefixed with "@ ", the mentioned username and a space, and
            // it reads getBlog_data() directly, so blog data must be non-null for type "24".
            if (TextUtils.isEmpty(contentBlog)) {
                String content = ViewUtils.getString(R.string.on_your_blog);

                holder.tvContent.setText("@ " + activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username() + " " + content);
            } else {

                String content = ViewUtils.getString(R.string.on_your_blog);
                holder.tvContent.setText("@ " + activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username() + " " + content + ": \"" + contentBlog + "\".");
            }
        } else if (activityBlogNotificationBean.getNotification_type().equals(NOTIFICATION_MENTION_BLOG_MESSAGE)) {

            if (TextUtils.isEmpty(contentBlog)) {
                String content = ViewUtils.getString(R.string.at_you_on_blog);

                holder.tvContent.setText(content);


            } else {

                String content = ViewUtils.getString(R.string.at_you_on_blog);
                holder.tvContent.setText(content + ": \"" + contentBlog + "\".");
            }
        }

        // The last row shows the full-width divider and hides the inset one; the check uses the
        // list size at bind time.
        if (position == notificationList.size() - 1) {
            holder.divideLineNoMargin.setVisibility(View.VISIBLE);
            holder.divideLine.setVisibility(View.GONE);
        } else {
            holder.divideLineNoMargin.setVisibility(View.GONE);
            holder.divideLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the row's views plus the bean and position from the latest bind, and handles clicks
     * and long clicks on the row root.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public View rlRootView;
        public SimpleDraweeView ivHeader, ivPreview;
        public TextView tvUserName, tvContent;

        public View divideLineNoMargin, divideLine;

        public ActivityBlogNotificationBean activityBlogNotificationBean;
        public int position;


        public ViewHolder(View itemView) {
            super(itemView);
            rlRootView = itemView.findViewById(R.id.rlRootView);

            ivHeader = (SimpleDraweeView) itemView.findViewById(R.id.ivNotificationHeader);
            ivPreview = (SimpleDraweeView) itemView.findViewById(R.id.ivPreview);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);

            divideLineNoMargin = itemView.findViewById(R.id.divide_line_no_margin);
            divideLine = itemView.findViewById(R.id.divide_line);

            // Only the root view gets listeners, so clicks reach onClick with the root's id.
            rlRootView.setOnClickListener(this);
            rlRootView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {

            int view_id = v.getId();
            // The bean is null until the holder is first bound, and clicks are ignored until then.
            if (activityBlogNotificationBean != null) {
                if (view_id == R.id.rlRootView) {

                    String type = activityBlogNotificationBean.getNotification_type();

                    // Types "21" and "22" open activity details with the activity id, the comment
                    // id and an enter_from_notification flag. Every other type opens the blog
                    // detail with the topic id, so those types need non-null blog data.
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target
                    // screen forward instead of stacking a new one.
                    if (type.equals(NOTIFICATION_LIKE_ACTIVITY) || type.equals(NOTIFICATION_COMMENT_ACTIVITY)) {

                        Bundle bd = new Bundle();
                        bd.putString("activity_id", activityBlogNotificationBean.getActivity_data().getActivity_id());
                        bd.putString("moments_comment_id", activityBlogNotificationBean.getActivity_data().getActivity_comment_id());
                        bd.putBoolean("enter_from_notification", true);

                        ActivityUtils.getInstance().switchActivity(mContext, ActivityDetailsActivity.class, bd, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Marking the bean seen in memory and hiding the badge directly updates
                        // the row at once without a rebind; a later bind then keeps the badge
                        // hidden.
                        activityBlogNotificationBean.setSeen("1");
                        showRedPoint(ivHeader, 0);
                    } else {

                        Bundle bd = new Bundle();
                        bd.putString("extra_blog_id", activityBlogNotificationBean.getBlog_data().getTopic_id());

                        ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bd, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityBlogNotificationBean.setSeen("1");
                        showRedPoint(ivHeader, 0);
                    }


                } else if (view_id == R.id.ivHeader) {
                    // Builds a minimal profile bean from the notification's user name, gender and
                    // usr_id for IntentUtils.toUserProfile.
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(activityBlogNotificationBean.getUser_item().getUsername());
                    itemBean.setUsr_id(activityBlogNotificationBean.getUsr_id());
                    itemBean.setGender(activityBlogNotificationBean.getUser_item().getGender());

                    IntentUtils.toUserProfile(mContext, itemBean);
                }
            }

        }

        /**
         * 长按点击
         */
        @Override
        public boolean onLongClick(View v) {
            if (onRecyclerViewListener != null) {
                //回调监听器方法把消费事件交给调用方处理
                return onRecyclerViewListener.onItemLongClick(position);
            }

            // With no listener set, the long press is still reported as consumed.
            return true;
        }


    }
}
