/*
 * A RecyclerView adapter over a LinkedList of private-album access requests. The list is the
 * caller's own object, and the accept and delete handlers change it and then call
 * notifyDataSetChanged. Each bind sets a seen/unseen badge, an optional divider, a section title
 * chosen through subPosition, and the location and date lines. Accept calls the server; on success
 * it writes an acceptance message to local storage and moves the row into the approved section. A
 * long press offers deletion: the row is removed at once and put back if the request fails. When
 * canDelAndAccept is false, both actions are off.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

import retrofit2.Call;

public class AccessPhotoAdapter extends RecyclerView.Adapter<AccessItemHolder> {
    private static final int PROFILE_FROM_PROFILE = 1;
    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * The constructors store the caller's reference, so changes made here show up in the caller's
     * list too.
     */
    LinkedList<CommonArrayBean> mListBean;

    boolean isAccessRequest = false;
    /**
     * Set to the index of the first row with approved 1 bound since the last reset. Until then
     * isAccessRequest is false and this stays -1.
     */
    private int subPosition = -1;
    /**
     * When false, title visibility is never touched, so a recycled row keeps its previous title
     * state.
     */
    public boolean isNeedDivide = false;
    private boolean canDelAndAccept;//true:可以执行删除和获得操作

    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListBean = listBean;
        this.canDelAndAccept = true;
    }

    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean, boolean canDelAndAccept) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListBean = listBean;
        this.canDelAndAccept = canDelAndAccept;
    }

    @Override
    public AccessItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_access_photo, parent, false);
        AccessItemHolder accessItemHolder = new AccessItemHolder(v);
        return accessItemHolder;
    }

    /**
     * Called after every list change, so the next binding pass works out subPosition again.
     */
    public void setSubPositionInit() {
        subPosition = -1;
        isAccessRequest = false;
    }

    @Override
    public void onBindViewHolder(final AccessItemHolder holder, int position) {
        final CommonArrayBean bean = this.mListBean.get(position);
        // Rows not yet seen get a badge (count 1); seen rows have it hidden.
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

        // Example: approved values 0,0,1 bound in order give subPosition 2, so row 2 shows
        // "Authorised".
        if (!isAccessRequest && bean.getApproved() == 1) {
            isAccessRequest = true;
            subPosition = position;
        }
        holder.itemView.setTag(bean);
        // first data need show title
        if (isNeedDivide) {
            if (position == 0 && bean.getApproved() == 0) {
                holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
                holder.mTextViewSubTitle.setText(R.string.Requested_Access);
            } else {
                //请求列表发生变化的时候，校正标题位置
                if (subPosition == position) {
                    holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
                    holder.mTextViewSubTitle.setText(R.string.Authorised_Access);
                } else {
                    holder.mTextViewSubTitle.setVisibility(View.GONE);
                }
            }
        }
        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, bean.getGender(), bean.getPicture());
        holder.mTextViewUsername.setText(bean.getUsername());
        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && bean.getIncome_verify().equals("1")) {
            holder.mImageViewLevel.setVisibility(View.GONE);
        } else {
            holder.mImageViewLevel.setVisibility(View.GONE);
        }

        if (bean.getApproved() != 1) {
            holder.mAcceptBtn.setVisibility(View.VISIBLE);
            holder.mAcceptBtn.setTag(bean);
        } else {
            holder.mAcceptBtn.setVisibility(View.GONE);
        }

        if (canDelAndAccept) {
            holder.mAcceptBtn.setEnabled(true);
            // Read from the button's tag at bind time. For an unapproved row this is the same bean
            // as bean.
            final CommonArrayBean myBean = (CommonArrayBean) holder.mAcceptBtn.getTag();
            holder.mAcceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Disabled so repeat taps can't send more requests while one is pending. The
                    // failure and error paths enable it again.
                    view.setEnabled(false);
                    // The accept path sends 1; the delete path below sends 0.
                    RestClient.approvePrivateAlbumRequest(bean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
                        @Override
                        public void onSuccess(Call<ResultBean> call, ResultBean response) {
                            final UserBean currentUser = App.getUser_2();
                            if (currentUser != null) {
                                MessageDao messageDao = new MessageDao();
                                // The conversation key is the current user id and the requester id
                                // joined as strings, e.g. "12" + "34" gives "1234".
                                IMUser imUser = messageDao.getIMUser(currentUser.getUsr_id() + bean.getUsr_id());
                                if (imUser == null) {
                                    // Integer.parseInt throws if the requester id is not numeric.
                                    imUser = new IMUser(currentUser.getUsr_id(), Integer.parseInt(bean.getUsr_id()));
                                }
                                imUser.setApproved(1);
                                //接受之后，把消息内容替换成接受请求的消息
                                Msg msgBean = addMessageBean(messageDao, imUser);
                                imUser.setBody(msgBean.getBody());
                                imUser.setMessage_type(msgBean.getType());
                                messageDao.insertOrUpdate(imUser);
                                messageDao.closeRealm();
                                App.getInstance().cache_noticeBean.reducePrivateAlbumCount();

                                //List 中点按钮被点击的item，更新许可状态
                                myBean.setApproved(1);
                                //更新整个列表 adapter
                                mListBean.remove(myBean);
                                // The row moves to just before the old first approved row.
                                // Example: [A0, B0, C1] with subPosition 2; accepting A gives [B0,
                                // C1], then insert at 1 gives [B0, A1, C1]. When subPosition is -1
                                // or 0, the row is appended instead.
                                if (subPosition > 0) {
                                    mListBean.add(subPosition - 1, myBean);
                                } else {
                                    mListBean.add(myBean);
                                }
                                setSubPositionInit();
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean> call, Throwable t) {
                            super.onFailure(call, t);
                            view.setEnabled(true);
                        }

                        @Override
                        public void onFinish(Call<ResultBean> call) {
                            super.onFinish(call);
                        }

                        // A server error re-enables the button and redraws the list without
                        // changing it.
                        @Override
                        public void onError(BaseBean baseBean) {
                            view.setEnabled(true);
                            notifyDataSetChanged();
                        }
                    });
                }
            });

            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // The bean comes from the row's tag, so the dialog acts on the row's own bean
                    // even if positions have changed since binding.
                    final CommonArrayBean data = (CommonArrayBean) v.getTag();
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                    confirmDialog.builder()
                            .setMsg(R.string.This_access_request_will_be_deleted)
                            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is looked up when the user confirms, because the list may
                            // have changed. It is also kept so a failed request can put the row
                            // back at the same place.
                            final int myposition = mListBean.indexOf(data);
                            if (myposition < AccessItem.getPositionNo()) {
                                AccessItem.setPositionNo(AccessItem.getPositionNo() - 1);
                            }
                            // The row is removed, the count lowered and NoticeEvent posted before
                            // the server replies.
                            mListBean.remove(myposition);
                            setSubPositionInit();
                            notifyDataSetChanged();
                            App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                            EventUtils.post(new NoticeEvent());
                            final String userID = App.getUser_2().getUsr_id();
                            RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {
                                @Override
                                public void onSuccess(Call<ResultBean> call, ResultBean response) {
                                    MessageDao messageDao = new MessageDao();
                                    IMUser imUser = messageDao.getIMUser(userID + data.getUsr_id());
                                    if (imUser != null) {
                                        // Marks the local conversation as rejected, but only if it
                                        // already exists.
                                        imUser.setReject(1);
                                        messageDao.insertOrUpdate(imUser);
                                    }
                                    messageDao.closeRealm();
                                    App.getInstance().cache_noticeBean.requested_private_album_count += 1;
                                }

                                @Override
                                public void onFailure(Call<ResultBean> call, Throwable t) {
                                    super.onFailure(call, t);
                                    // On failure the row goes back to its old index and titles are
                                    // recomputed.
                                    mListBean.add(myposition, data);
                                    setSubPositionInit();
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFinish(Call<ResultBean> call) {
                                    super.onFinish(call);
                                }

                                @Override
                                public void onError(BaseBean baseBean) {
                                    mListBean.add(myposition, data);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }).show();

                    return true;
                }
            });

        } else {
            holder.mAcceptBtn.setVisibility(View.GONE);
            holder.itemView.setLongClickable(false);
        }

        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            holder.mTextViewAge.setVisibility(View.GONE);
        } else {
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            // The gender label defaults to "", and the comma before it is added only when a label
            // is found, e.g. "28, label · address".
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.mTextViewAge.setText(bean.getAge() + ", " + gender +" · " + StringFormatUtils.getAddressString(bean.getCountry(),bean.getState(), bean.getCity()));
            } else {
                holder.mTextViewAge.setText(bean.getAge() + " · " + StringFormatUtils.getAddressString(bean.getCountry(),bean.getState(), bean.getCity()));
            }
        }
        if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
            // Prefers sent_date formatted by getDateFormat8, and falls back to the raw
            // sent_date_2.
            holder.mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2()));
            holder.mTextViewPhotoNum.setVisibility(View.GONE);
        }

        // Needs the profile_living_with flag and a non-null disability value. INVISIBLE keeps the
        // line's space when the location is empty.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && bean.getDisability() != null) {
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
                holder.mTextViewLivingWith.setVisibility(View.INVISIBLE);
            } else {
                holder.mTextViewLivingWith.setVisibility(View.VISIBLE);
                // The abbreviations are joined with ","; the default string is used when there are
                // none.
                String valueLivingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                holder.mTextViewLivingWith.setText(valueLivingWith);
            }
        } else {
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArrayBean data = (CommonArrayBean) v.getTag();
                // The index is looked up at click time. The row is marked seen, and the refresh
                // then hides its badge.
                int myPosition = mListBean.indexOf(data);
                IntentUtils.toUserProfile(mContext,mListBean.get(myPosition));
                mListBean.get(myPosition).setHadSeen(true);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds the acceptance message: the body is formatted with the IMUser's username, it is
     * marked from me and unread, its id is the current time in milliseconds, and it is saved
     * through the given dao before being returned.
     */
    private Msg addMessageBean(MessageDao messageDao, IMUser imUser) {
        Msg msg = new Msg();
        msg.setBody(String.format(mContext.getResources().getString(R.string.private_photos_access_message_body), imUser.getUsername()));
        msg.setFromMe(1);
        msg.setImUser(imUser);
        msg.setTime(TimeUtils.getMessageSendDate());
        msg.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
        msg.setUnread(1);
        msg.setMessageid(System.currentTimeMillis() + "");
        messageDao.saveMsg(msg);
        return msg;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * The BadgeView is created once per avatar frame and cached in the frame's tag, so that tag
     * must hold nothing else. A count of 0 hides the badge; any other count shows it.
     */
    private void showRedPoint(View view, int msgCount) {
        BadgeView headerBadgeView = (BadgeView) view.getTag();
        if (headerBadgeView == null) {
            headerBadgeView = new BadgeView(mContext, view);
            view.setTag(headerBadgeView);
            headerBadgeView.setText("");
            headerBadgeView.setBadgePosition(2);
            headerBadgeView.setBadgeMargin(0, 0);
            headerBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        }
        if (msgCount == 0) {
            headerBadgeView.hide();
        } else {
            headerBadgeView.show();
        }
    }

    public interface Refreshable {
        void refreshData();
    }

}
