/*
 * Shows a paged list of users from the private-photo access endpoint, flags the ones in the
 * server's unseen list, and lets a long press delete one entry by sending
 * approvePrivateAlbumRequest with 0. refresh() reloads page one and rebuilds unSeeUserIds, and
 * loadMore() appends the next page. Both share from, isLoading and mListBean, and the adapter
 * displays mListBean directly. A deletion is applied to the list first and put back if the request
 * fails. EventBus events drop a blocked user or trigger a refresh; the registration in viewCreated
 * is paired with the unregister in onDestroy.
 */
package com.norrovel.dating.myprofile.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.myprofile.adapter.AccessItem;
import com.norrovel.dating.myprofile.adapter.ManageAccessAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AccessSharedFragment extends BaseFragment {
	@BindViewById(id = "browse_btn")
	private View mBrowseBtn;
	@BindViewById(id = "recyclerView")
	private XRecyclerView mRecyclerView;
	@BindViewById(id = "no_item_tips")
	private View mTips;
	@BindViewById(id = "mProgressCombineView")
	private ProgressCombineView mProgressCombineView;
	@BindViewById(id = "textview_error")
	private TextView errorTV;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * The adapter shows this same list object, so each change here is followed by
	 * notifyDataSetChanged and usually by showView.
	 */
	private LinkedList<CommonArrayBean> mListBean = new LinkedList<CommonArrayBean>();
	private ManageAccessAdapter manageAccessAdapter;
	private Call call1,call2;
	private static final int PROFILE_FROM_PROFILE = 1;
	/**
	 * Page size; from is the offset of the next page and grows by 15 only after a non-empty page
	 * arrives.
	 */
	private int offset = 15;
	private int from = 0;
	private String unSeeUserIds="";
	/**
	 * Stops overlapping requests: onRefresh and loadMore set it, their onFinish clears it, and
	 * item clicks or long presses are ignored while it is true.
	 */
	private Boolean isLoading = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.addOrRemoveScrollView(inflater, container, R.layout.activity_access_photo);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		errorTV.setText(R.string.Nobody_Access_Shared);
		manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, false);
		mLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(manageAccessAdapter);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				if(!isLoading ){
					isLoading= true;
					refresh();
				}
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		manageAccessAdapter.setOnItemClickListener(new ManageAccessAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(!isLoading){
					// Marks the entry seen only in the local list; no request is sent here.
					IntentUtils.toUserProfile(mContext,  mListBean.get(position));
					mListBean.get(position).setHadSeen(true);
					manageAccessAdapter.notifyDataSetChanged();
				}
			}
		});
		manageAccessAdapter.setOnItemLongClickListener(new ManageAccessAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(final View view, int position) {
				if(!isLoading){
					// Holds on to the bean rather than the position because the list can change
					// before the dialog is confirmed; its index is looked up again on confirm.
					final CommonArrayBean data = mListBean.get(position);
					final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
					final View.OnClickListener positiveBtnDoListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//如果当前显示的个数大于position则将position的数量减一
							final int myposition = mListBean.indexOf(data);
							if (myposition < AccessItem.getPositionNo()) {
								AccessItem.setPositionNo(AccessItem.getPositionNo() - 1);
							}
							// The entry is removed before the request is sent; onFailure and
							// onError insert it back at myposition.
							mListBean.remove(myposition);
							manageAccessAdapter.notifyDataSetChanged();
							showView();
							//删除nav 图标数
							App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
							EventUtils.post(new NoticeEvent());
							RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {
								@Override
								public void onSuccess(Call<ResultBean> call, ResultBean response) {
									MessageDao messageDao = new MessageDao();
									// On success the stored chat user with this id, if there is
									// one, is marked rejected and saved with the winked flag read
									// again by userid; the message store is closed in every case.
									IMUser messageUser = messageDao.getIMUser(Integer.parseInt(data.getUsr_id()));
									if (messageUser != null) {
										messageUser.setReject(1);
										IMUser mMessageUser = messageDao.getIMUser(messageUser.getUserid());
										if (mMessageUser != null) {
											messageUser.setIswinked(mMessageUser.getIswinked());
										}
										messageDao.insertOrUpdate(messageUser);
									}
									messageDao.closeRealm();
									App.getInstance().cache_noticeBean.requested_private_album_count++;
								}

								@Override
								public void onFailure(Call<ResultBean> call, Throwable t) {
									super.onFailure(call, t);
									// Undoes the local removal at the index the entry was taken
									// from.
									mListBean.add(myposition, data);
									manageAccessAdapter.notifyDataSetChanged();
									showView();
								}

								@Override
								public void onFinish(Call<ResultBean> call) {
									super.onFinish(call);

								}

								@Override
								public void onError(BaseBean errorBean) {
									mListBean.add(myposition, data);
									manageAccessAdapter.notifyDataSetChanged();
									showView();
								}
							});
						}
					};
					final View.OnClickListener negativeBtnDoListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					};
					confirmDialog.builder().setMsg(R.string.This_access_request_will_be_deleted).setNegativeButton(R.string.No, negativeBtnDoListener).setPositiveButton(R.string.Yes, positiveBtnDoListener).show();
				}
			}
		});
		mProgressCombineView.showLoading();
		// This first load does not set isLoading, so a pull-to-refresh is not blocked while it
		// runs.
		refresh();
	}

	private void refresh() {
		// Paging restarts at 0, and from advances to 15 only when the first page arrives
		// non-empty.
		from = 0;
		mRecyclerView.setVisibility(View.VISIBLE);
		mTips.setVisibility(View.GONE);
		mBrowseBtn.setVisibility(View.GONE);
		call1=RestClient.whoAccessPrivatePhoto(from, offset);
		call1.enqueue(new CustomCallBack<CommonArraylistBean>() {
			@Override
			public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
				StringBuffer sb = new StringBuffer();
				// Builds a comma-terminated id list, e.g. ids 12 and 7 give "12,7,", which
				// dealUnsee matches against.
				for (int i = 0; i < commonArraylistBean.getUnsee_list().size(); i++) {
					sb.append(commonArraylistBean.getUnsee_list().get(i).getUsr_id()).append(",");
				}
				unSeeUserIds = sb.toString();
				// The old entries are replaced only on success; after a failure they stay behind
				// the network-error view.
				mListBean.clear();
				if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
					mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
					dealDivideLine(mListBean);
					manageAccessAdapter.notifyDataSetChanged();
					mRecyclerView.smoothScrollToPosition(0);
					from += offset;
				} else {
					manageAccessAdapter.notifyDataSetChanged();
				}
				mProgressCombineView.showContent();
			}

			@Override
			public void onFailure(Call<CommonArraylistBean> call, Throwable t) {
				super.onFailure(call, t);
				// The error view's retry shows loading again and repeats the whole refresh.
				mProgressCombineView.showNetworkError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mProgressCombineView.showLoading();
						refresh();
					}
				});
			}

			@Override
			public void onError(BaseBean errorBean) {
				ToastUtils.textToast(errorBean.errmsg);
				mProgressCombineView.showContent();
			}

			@Override
			public void onFinish(Call<CommonArraylistBean> call) {
				super.onFinish(call);
				mRecyclerView.refreshComplete();
				showView();
				isLoading = false;
			}
		});

		// The listener is set again on every refresh; it closes the activity and posts MATCH_RESET
		// to the main menu.
		mBrowseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
				EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
			}
		});
	}

	/**
	 * Every item except the last gets a divider; the whole list is run after each append, so going
	 * from 15 to 30 items gives item 14 its divider.
	 */
	private void dealDivideLine(LinkedList<CommonArrayBean> mListBean) {
		for (int i = 0; i < mListBean.size(); i++) {
			if (i != mListBean.size() - 1) {
				mListBean.get(i).setHasDivideLine(true);
			} else {
				mListBean.get(i).setHasDivideLine(false);
			}
		}
	}

	private void loadMore() {
		if (!isLoading) {
			isLoading = true;
			call2=RestClient.whoAccessPrivatePhoto(from, offset);
			call2.enqueue(new CustomCallBack<CommonArraylistBean>() {
				@Override
				public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
					// An empty page leaves from unchanged, so the next load-more asks for the same
					// offset again.
					if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
						mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
						dealDivideLine(mListBean);
						manageAccessAdapter.notifyDataSetChanged();
						from = from + offset;
					}
				}

				@Override
				public void onError(BaseBean errorBean) {
					ToastUtils.textToast(errorBean.errmsg);
				}

				@Override
				public void onFinish(Call<CommonArraylistBean> call) {
					super.onFinish(call);
					mRecyclerView.loadMoreComplete();
					showView();
					isLoading = false;
				}
			});
		}
	}

	private void showView() {
		// An empty adapter swaps the list for the tips view; this method only ever hides the
		// browse button.
		if (manageAccessAdapter.getItemCount() < 1) {
			mRecyclerView.setVisibility(View.GONE);
			mTips.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mTips.setVisibility(View.GONE);
			mBrowseBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever page requests have been started.
		if(call1 != null){
			call1.cancel();
		}
		if(call2 != null){
			call2.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	private List<CommonArrayBean> dealUnsee(List<CommonArrayBean> list) {
		// unSeeUserIds is a comma-terminated list, so match whole ids only
		String unSeeIds = "," + unSeeUserIds;
		for (int i = 0; i < list.size(); i++) {
			if (unSeeIds.contains("," + list.get(i).getUsr_id() + ",")) {
				list.get(i).setHadSeen(false);
			}
		}
		return list;
	}

	@Subscribe
	public void blockUserEvent(UserBlockEvent event){
		// Removes only the first entry with the blocked id, then updates the adapter and the empty
		// view.
		for (int i=0 ;i<mListBean.size();i++){
			if (event.userId.equals(mListBean.get(i).getUsr_id())){
				mListBean.remove(i);
				break;
			}
		}
		manageAccessAdapter.notifyDataSetChanged();
		showView();
	}
	@Subscribe
	public void RefuseApproveEventLisenter(RefuseApproveEvent event){
		// XRecyclerView's own refresh goes through the onRefresh listener above, so the isLoading
		// guard applies.
		mRecyclerView.refresh();
	}
}
