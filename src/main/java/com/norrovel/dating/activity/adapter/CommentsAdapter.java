/*
 * Binds a list of moment comments to rows in one of two modes, fixed when the adapter is built.
 * List mode shows "name: text" with the name in a heavier typeface. Details mode fills the name,
 * text and like-counter views, and the counter can post a like. When isShowAvatar is set, each row
 * also shows a circular avatar. onBindViewHolder stores the bound comment on its ItemViewHolder,
 * and that holder's annotated click handlers read it later to open the details screen or a
 * profile, or to send a like. getItemCount caps the rows at limitCommentCnt when that value is
 * positive.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.activity.ActivityDetailsActivity;
import com.norrovel.dating.activity.view.NoLineSpan;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.db.LocationDao;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class CommentsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<MomentCommentBean> commentList;
    /**
     * Zero or negative shows every comment. A positive value caps the row count, so a limit of 3
     * over 10 comments shows rows 0 to 2.
     */
    private int limitCommentCnt;
    /**
     * Both flags are set only in the constructor. ItemViewHolder's constructor reads them to
     * choose which views are visible, and onBindViewHolder reads them to choose what gets filled.
     */
    private boolean isShowAvatar = false;
    private boolean isDetailsPage = false;
    /**
     * This is the moment the comments belong to. It is passed to ActivityDetailsActivity when a
     * row or a comment body is tapped.
     */
    private ActivityItemBean activityBean;

    public CommentsAdapter(Context context, ActivityItemBean activityBeanT, List<MomentCommentBean> commentList, int limitCommentCnt,
                           boolean isShowAvatar, boolean isDetailsPage) {
        this.mContext = context;
        this.activityBean = activityBeanT;
        this.commentList = commentList;
        this.limitCommentCnt = limitCommentCnt;
        this.isShowAvatar = isShowAvatar;
        this.isDetailsPage = isDetailsPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's own params, so width and height are
        // set explicitly to full width and wrap-content height.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final MomentCommentBean mMomentCommentBean = commentList.get(position);
        // The holder keeps the comment for this position so its click handlers act on the row as
        // currently bound, not on an earlier comment the recycled holder showed.
        viewHolder.mMomentCommentBean = mMomentCommentBean;
        // getUser_item() is dereferenced repeatedly here and below, so every comment must carry a
        // user item.
        final String username = viewHolder.mMomentCommentBean.getUser_item().getUsername();
        final String userid = viewHolder.mMomentCommentBean.getUser_item().getUsr_id();
        final PictureBean pictureBean = viewHolder.mMomentCommentBean.getUser_item().getPicture();
        final String gender = viewHolder.mMomentCommentBean.getUser_item().getGender();
        String age = viewHolder.mMomentCommentBean.getUser_item().getAge();
        // These lengths give the span boundaries below. An empty or null value counts as 0.
        int userNameLen;
        if (TextUtils.isEmpty(username)) {
            userNameLen = 0;
        } else {
            userNameLen = username.length();
        }
        int ageLen;
        if (TextUtils.isEmpty(age)) {
            ageLen = 0;
        } else {
            ageLen = age.length();
        }

        // The text reads "<username>, <age>: <text>". For username "Ann", age "25" and text "hi"
        // this gives "Ann, 25: hi". The header span then runs from 0 to 8 (3+2+3, ending after the
        // colon), and the body span starts at 9 (3+2+4, skipping the space).
        viewHolder.spannableComment = new SpannableString(username + ", " + age + ": " + mMomentCommentBean.getText());
        // Tapping the name-and-age header opens that user's profile. When the commenter is the
        // signed-in user, mContext is cast to ActivityDetailsActivity and finished, so the adapter
        // must be hosted by that activity in that case.
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      UserProfileItemBean itemBean = new UserProfileItemBean();
                                                      itemBean.setUsername(username);
                                                      itemBean.setUsr_id(userid);
                                                      itemBean.setPicture(pictureBean);
                                                      itemBean.setGender(gender);
                                                      IntentUtils.toUserProfile(mContext, itemBean);
                                                      if (App.getUser_2().getUsr_id().equals(itemBean.getUsr_id())) {
                                                          ActivityDetailsActivity mActivity =
                                                                  (ActivityDetailsActivity) mContext;
                                                          mActivity.finish();
                                                      }
                                                  }

                                                  @Override
                                                  public void updateDrawState(TextPaint ds) {
                                                      ds.setColor(ViewUtils.getColor(R.color.text_theme));
                                                      ds.setUnderlineText(false);
                                                  }
                                              }

                , 0
                , userNameLen + ageLen + 3
                , 256);
        // Tapping the comment body opens the moment's details with show_comments set.
        // FLAG_ACTIVITY_SINGLE_TOP lets an instance already on top receive the request instead of
        // stacking a new copy.
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
                                                  @Override
                                                  public void onClick(View view) {

                                                      Bundle bd = new Bundle();
                                                      bd.putSerializable("activity_item_bean", activityBean);
                                                      bd.putBoolean("show_comments", true);
                                                      ActivityUtils.getInstance().switchActivity(mContext, ActivityDetailsActivity.class, bd, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                  }

                                                  @Override
                                                  public void updateDrawState(TextPaint ds) {
                                                      ds.setColor(ViewUtils.getColor(R.color.text_gray));
                                                      ds.setUnderlineText(false);
                                                  }
                                              }

                , userNameLen + ageLen + 4
                , viewHolder.spannableComment.length()
                , 256);


        // The avatar gets a fresh circle-rounded hierarchy on each bind. The signed-in user's own
        // comments use setMyAvatar. Other users get their picture, or a gender-based default when
        // they have no picture.
        if (isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            viewHolder.ivAvatar.setHierarchy(hierarchy);
            if (mMomentCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            } else {
                if (pictureBean != null) {
                    PhotoLoader.setUserAvatar(viewHolder.ivAvatar
                            , mMomentCommentBean.getUser_item().getGender()
                            , pictureBean);
                } else {
                    PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar
                            , mMomentCommentBean.getUser_item().getGender());
                }
            }
        }

        if (isDetailsPage) {
            if (mMomentCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                StringFormatUtils.getAddressString(App.getUser_2().getCountry_name()
                        , App.getUser_2().getState_name()
                        , App.getUser_2().getCity_name());
            } else {
                if (mMomentCommentBean.getIs_profile_hidden() == 0) {
                    StringFormatUtils.getAddressString(mMomentCommentBean.getUser_item().getCountry()
                            , mMomentCommentBean.getUser_item().getState()
                            , mMomentCommentBean.getUser_item().getCity());
                }
            }
            // The bottom padding of 30 is in pixels.
            viewHolder.lnlCommentRootView.setPadding(0, 0, 0, 30);
            viewHolder.tvNameDetail.setText(username);
            viewHolder.tvCommentDetail.setText(mMomentCommentBean.getText());
            // A count of "0" is shown as a single space so no number appears. getLike_cnt() must
            // not be null here.
            if(mMomentCommentBean.getLike_cnt().equals("0")){
                viewHolder.tvLikeCounts.setText(" ");
            }else {
                viewHolder.tvLikeCounts.setText(mMomentCommentBean.getLike_cnt());
            }
            // Only a liked value of "1" selects the counter. Empty, null, the literal "null" or
            // any other value leaves it deselected, and doCommentLike treats a selected counter as
            // already liked.
            if (!TextUtils.isEmpty(mMomentCommentBean.getLiked()) && !"null".equals(mMomentCommentBean.getLiked())) {
                if ("1".equals(mMomentCommentBean.getLiked()))
                    viewHolder.tvLikeCounts.setSelected(true);
                else
                    viewHolder.tvLikeCounts.setSelected(false);
            } else {
                viewHolder.tvLikeCounts.setSelected(false);
            }
        } else {
            // List mode passes "username: " as the prefix, so with "Ann" and "hi" the row reads
            // "Ann: hi" with "Ann: " styled.
            showContent(viewHolder.tvComment,username + ": ",mMomentCommentBean.getText());
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields 0. With a limit of 3, a 2-item list gives 2 and a 10-item list gives
        // 3.
        int size = 0;
        if (limitCommentCnt > 0) {
            if(commentList != null){
                size = commentList.size()>limitCommentCnt?limitCommentCnt:commentList.size();
            }
        } else {
            if(commentList != null){
                size = commentList.size();
            }
        }
        return size;
    }



    /**
     * Joins the signed-in user's city, state and country, skipping empty parts. For example,
     * "Oslo", "Viken" and "Norway" give "Oslo, Viken, Norway", and all three empty give "". The
     * separator before the country depends only on whether a state is present.
     */
    private String getSelfAddress() {
        String selfAddress = "";
        if (!TextUtils.isEmpty(App.getUser_2().getCity_name())) {
            selfAddress += App.getUser_2().getCity_name();
        }
        if (!TextUtils.isEmpty(App.getUser_2().getState_name())) {
            if (!TextUtils.isEmpty(App.getUser_2().getCity_name())) {
                selfAddress += ", ";
            }
            selfAddress += App.getUser_2().getState_name();
        }
        if (!TextUtils.isEmpty(App.getUser_2().getCountry_name())) {
            if (!TextUtils.isEmpty(App.getUser_2().getState_name())) {
                selfAddress += ", ";
            }
            selfAddress += App.getUser_2().getCountry_name();

        }
        return selfAddress;
    }

    /**
     * The annotated fields are looked up by id name and must be bound by the end of
     * super(itemView), because the constructor body uses them straight away.
     */
    class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "llDetailsComments")
        public LinearLayout llDetailsComments;
        @BindViewById(id = "llListComments")
        public LinearLayout llListComments;
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvName")
        public TextView tvName;
        @BindViewById(id = "tvCommentDetail")
        public TextView tvCommentDetail;
        @BindViewById(id = "tvNameDetail")
        public TextView tvNameDetail;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "tvLikeCounts")
        public TextView tvLikeCounts;
        @BindViewById(id = "lnlCommentRootView")
        public
        LinearLayout lnlCommentRootView;
        public LocationDao locationDao;
        public SpannableString spannableComment;
        /**
         * This is replaced on every bind and read by openUserprofile and doCommentLike.
         */
        public MomentCommentBean mMomentCommentBean;


        /**
         * Visibility is decided once per holder, which works because the adapter's mode flags
         * never change after construction.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            if (isShowAvatar) {
                ivAvatar.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setVisibility(View.GONE);
            }
            if (isDetailsPage){
                llDetailsComments.setVisibility(View.VISIBLE);
                llListComments.setVisibility(View.GONE);
            }else {
                llListComments.setVisibility(View.VISIBLE);
                llDetailsComments.setVisibility(View.GONE);
            }

            locationDao = new LocationDao(mContext);
        }

        @OnClickEvent(ids = {"lnlCommentRootView"})
        public void openDetail(View view){
            Bundle bd = new Bundle();
            bd.putSerializable("activity_item_bean", activityBean);
            bd.putBoolean("open_keyboard",false);
            ActivityUtils.getInstance().switchActivity(mContext, ActivityDetailsActivity.class, bd, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        @OnClickEvent(ids = {"ivAvatar","tvName","tvNameDetail"})
        public void openUserprofile(View view){
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mMomentCommentBean.getUser_item().getUsername());
            itemBean.setUsr_id(mMomentCommentBean.getUser_item().getUsr_id());
            itemBean.setGender(mMomentCommentBean.getUser_item().getGender());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }


        @OnClickEvent(ids = "tvLikeCounts")
        public void doCommentLike(View view) {
            boolean netConnectSucc = Utils.isConnect(mContext);
            if (!netConnectSucc) {
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            } else {
                if (!tvLikeCounts.isSelected()){
                    tvLikeCounts.setSelected(true);
                    tvLikeCounts.setText(""+(Integer.parseInt(mMomentCommentBean.getLike_cnt()) +1) );
                    RestClient.postMommentCommentLike(mMomentCommentBean.getId()).enqueue(new CustomCallBack<BaseBean>() {

                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                            // The stored count is incremented only after the server accepts the
                            // like, and it is computed from the bean rather than from the
                            // displayed text. A later rebind then shows the same number and the
                            // selected state.
                            mMomentCommentBean.setLike_cnt(""+(Integer.parseInt(mMomentCommentBean.getLike_cnt()) +1) );
                            mMomentCommentBean.setLiked("1");
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // Failures and error responses both re-enable the counter and report a
                            // lost connection through the event bus.
                            tvLikeCounts.setEnabled(true);
                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                        }

                        @Override
                        public void onFinish(Call<BaseBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            tvLikeCounts.setEnabled(true);
                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                        }
                    });
                }

            }

        }
    }

    /**
     * previewText always begins with userName, so start is 0 and end is userName.length(). "Ann: "
     * plus "hi" styles 0..5. Lollipop and later use the medium sans-serif face, and older versions
     * fall back to plain sans-serif.
     */
    private void showContent(TextView tvContent, String userName,String comment) {
        String previewText = userName+comment;
        SpannableString spannableInfo = new SpannableString(previewText);
        int start = previewText.indexOf(userName);
        int end = previewText.indexOf(userName) + userName.length();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The colour is set on every bind so a recycled TextView never keeps a colour from
        // elsewhere.
        tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
        tvContent.setText(spannableInfo);
    }
}
