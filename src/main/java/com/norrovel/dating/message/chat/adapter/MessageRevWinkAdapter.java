/*
 * Builds or reuses the chat row for a received wink and handles the reply-with-wink button. The
 * button's visibility and its re-entry are driven by the static ChatActivity flags canWink and
 * isBlock, which this row shares with the activity. A click while blocked offers an unblock call,
 * and the result is posted as a UserBlockEvent. Otherwise the click disables the button and opens
 * a WinkPopWindow filled from App's wink list, or asks the user to open their profile first.
 * setContentView must be called before a click reaches the popup, because the popup is shown at
 * that view.
 */
package com.norrovel.dating.message.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;
import com.norrovel.dating.message.chat.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 
 * @Description: 对话里接收到的Wink消息的列表项
 * 
 */
@SuppressLint("InflateParams")
public class MessageRevWinkAdapter {

	private LayoutInflater mInflater = null;
	private View convertView;
	private Msg msg;
	private Context context;
	/**
	 * Holds the most recently created popup; a new one is built on each accepted click.
	 */
	private WinkPopWindow mWinkPopWindow;
	private View mContentView;
	/**
	 * Notified after the open-profile dialog's action re-runs the click.
	 */
	public MsgPubilcClass.RefreshUI mRefreshUI;

	public void setContentView(View mContentView) {
		this.mContentView = mContentView;
	}

	/**
	 * position and viewgroup are accepted but not kept; a null convertView makes get() inflate a
	 * new row.
	 */
	public MessageRevWinkAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup viewgroup, Msg aMessageBean, MsgPubilcClass.RefreshUI mRefreshUI) {
		this.mInflater = mInflater;
		this.convertView = convertView;
		this.msg = aMessageBean;
		this.context = context;
		this.mRefreshUI = mRefreshUI;
	}

	@SuppressLint("InflateParams")
	public View get(MsgPubilcClass.HeadOnClickListener OnClikeHead) {

		int resource_id = R.layout.item_message_wink_receive;
		ViewHolderRevWink viewHolder = null;
		// The tag is keyed by layout id, so a row from another layout is inflated again instead of
		// cast.
		if (convertView == null || convertView.getTag(resource_id) == null) {
			convertView = mInflater.inflate(resource_id, null);
			viewHolder = new ViewHolderRevWink();
			viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.btnReplyWithWink = (Button) convertView.findViewById(R.id.btn_with_wink);
			// 头像点击事件
			viewHolder.mHeadIcon.setOnClickListener(OnClikeHead);
			convertView.setTag(resource_id, viewHolder);
		} else {
			viewHolder = (ViewHolderRevWink) convertView.getTag(resource_id);
		}
		final ViewHolderRevWink finalViewHolder = viewHolder;
		// canWink is static, so once one row starts a wink, every row bound afterwards hides its
		// button until a callback sets the flag back to true.
		if (ChatActivity.canWink) {
			viewHolder.btnReplyWithWink.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnReplyWithWink.setVisibility(View.GONE);
		}
		viewHolder.btnReplyWithWink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChatActivity.isBlock) {
					CustomAlertDialogUtil.getUnblockedDialog(context, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// On success the event carries "0", and a server error posts "1";
							// onFailure and onFinish only defer to the base callback.
							RestClient.block("un_block", "" + msg.getImUser().getUserid()).enqueue(new CustomCallBack<BaseBean>() {

								@Override
								public void onSuccess(Call<BaseBean> call, BaseBean response) {
									EventBus.getDefault().post(new UserBlockEvent("" + msg.getImUser().getUserid(), "0"));
								}

								@Override
								public void onFailure(Call<BaseBean> call, Throwable t) {

									super.onFailure(call, t);
								}

								@Override
								public void onFinish(Call<BaseBean> call) {
									super.onFinish(call);
								}

								@Override
								public void onError(BaseBean errorBean) {
									EventBus.getDefault().post(new UserBlockEvent("" + msg.getImUser().getUserid(), "1"));
								}
							});
						}
					}).show();
				} else {
					// The button is marked selected and disabled at once, so repeated taps cannot
					// open several popups while one is pending.
					ChatActivity.canWink = false;
					finalViewHolder.btnReplyWithWink.setSelected(true);
					finalViewHolder.btnReplyWithWink.setEnabled(false);
					UserProfileBean userProfileBean = new UserProfileBean();
					userProfileBean.getAccount().setUsername(msg.getImUser().getUsername());
					userProfileBean.getAccount().setUsr_id("" + msg.getImUser().getUserid());
					userProfileBean.getAccount().setGender(msg.getImUser().getGender());
					// Copies the message's sendState into the profile's isBlocked status, as a
					// string.
					userProfileBean.getStatus().setIsBlocked("" + msg.getSendState());
					userProfileBean.getPhoto().setPicture(msg.getImUser().getPhoto());
					App app = App.getInstance();
					// When the wink list is null or empty, no popup opens, and the button stays
					// selected and disabled.
					if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
					    // The profile must be opened first when it is hidden from all users, or
					    // when it is shown only to favorites and this chat partner is not one.
					    if(LockSharedpreferences.getHideToAll(context)|| (LockSharedpreferences.getShowtofavoriteonly(context)&&!ChatActivity.isFavorite)){
					        CustomAlertDialogUtil.getOpenProfileDialog(context, new Runnable() {

		                        @Override
		                        public void run() {
		                            // Re-runs this click handler through the button, then tells
		                            // the screen that the profile was unhidden.
		                            finalViewHolder.btnReplyWithWink.callOnClick();
		                            mRefreshUI.onClickUnHideProfile();

		                        }
		                    }).setMsg(R.string.open_profile_to_use_feature).show();
		                    // Re-enables the button before returning, since no popup will do it on
		                    // dismiss; canWink stays false.
		                    finalViewHolder.btnReplyWithWink.setSelected(false);
		                    finalViewHolder.btnReplyWithWink.setEnabled(true);
                            return;
                        }
						mWinkPopWindow = new WinkPopWindow(context, app.winkMessageList, userProfileBean, new WinkCallback() {

							// Restores the button and canWink, then offers the open-profile
							// dialog, whose action clicks the button again.
							@Override
							public void onError( ) {
								finalViewHolder.btnReplyWithWink.setSelected(false);
								finalViewHolder.btnReplyWithWink.setEnabled(true);
								ChatActivity.canWink = true;
								CustomAlertDialogUtil.getOpenProfileDialog(context, new Runnable() {

									@Override
									public void run() {
										finalViewHolder.btnReplyWithWink.callOnClick();
									}
								}).setMsg(R.string.open_profile_to_use_feature).show();
							}

							@Override
							public void onSuccess() {
								// After a successful wink the button is hidden for this row.
								finalViewHolder.btnReplyWithWink.setVisibility(View.GONE);
							}

							@Override
							public void onNetworkError() {
								ChatActivity.canWink = true;
								finalViewHolder.btnReplyWithWink.setSelected(false);
								finalViewHolder.btnReplyWithWink.setEnabled(true);
							}
						}, EventBus.getDefault());
						// Dismissing the popup re-enables the button but leaves canWink unchanged.
						mWinkPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								finalViewHolder.btnReplyWithWink.setSelected(false);
								finalViewHolder.btnReplyWithWink.setEnabled(true);
							}
						});
						mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		if (msg.getIsShow() == 1) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		String gender = "";
		if (msg.getImUser().isOpenProfile())
			gender = msg.getImUser().getGender();
		PhotoLoader.setUserAvatar(viewHolder.mHeadIcon, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername());

		viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
		// Newlines are removed from the body; a null or empty body shows the wink_message string
		// instead.
		if (!TextUtils.isEmpty(msg.getBody())) {
			viewHolder.tvContent.setText(msg.getBody().replace("\n", ""));
		} else {
			viewHolder.tvContent.setText(context.getResources().getString(R.string.wink_message));
		}
		// Clears any compound drawables on the content text on every bind.
		viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		return convertView;
	}

	/**
	 * Caches the row's child views; the reply button is read both at bind time and from inside the
	 * click callbacks.
	 */
	protected class ViewHolderRevWink {
		public SimpleDraweeView mHeadIcon;
		public TextView tvUserName, tvContent;
		public TextView tvSendTime;
		public Button btnReplyWithWink;
	}

}
