/*
 * Shows a paged list of users who asked to see the private album, and lets the user open a profile
 * by tapping, approve with a row button, or drop a request after a long-press confirmation.
 * refresh loads the first page and replaces the list, and loadMore appends later pages; the shared
 * isLoading flag keeps them and the item actions from overlapping. Every change to mListBean is
 * followed by notifyDataSetChanged and showView, which switches between the list and the empty
 * tips. Long-press removal happens before its request and is undone on failure, while approval
 * removes the row only after success. EventBus is registered in viewCreated and unregistered in
 * onDestroy, so block events can drop rows while the fragment is alive.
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
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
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

public class RequestedMeFragment extends BaseFragment {
  private final static int PROFILE_FROM_PROFILE = 1;

  @BindViewById private TextView textview_error;
  @BindViewById(id = "browse_btn") private View mBrowseBtn;
  @BindViewById(id = "no_item_tips") private View mTips;
  @BindViewById(id = "mProgressCombineView") private ProgressCombineView mProgressCombineView;
  @BindViewById(id = "recyclerView") private XRecyclerView mRecyclerView;

  private ManageAccessAdapter manageAccessAdapter;

  private RecyclerView.LayoutManager mLayoutManager;
  /**
   * The adapter is built over this same list, so rows are changed here directly and the adapter is
   * then notified.
   */
  private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
  /**
   * Page size for each request. from is the next start index: 0, then 15 after the first non-empty
   * page, then 30 after the next.
   */
  private int offset = 15;
  private int from = 0;
  /**
   * Comma-joined ids with a trailing comma, such as "12,40,", rebuilt on each successful refresh
   * and read by dealUnsee.
   */
  private String unSeeUserIds = "";
  private Boolean isLoading = false;
  /**
   * call1 is the latest refresh request and call2 the latest loadMore request, both kept so
   * onDestroy can cancel them.
   */
  private Call call1, call2;

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return super.addOrRemoveScrollView(inflater, container, R.layout.activity_access_photo);
  }

  @Override
  protected void viewCreated(View view, Bundle savedInstanceState) {
    // Registration must come before any UserBlockEvent can be handled, and is paired with the
    // unregister in onDestroy.
    EventBus.getDefault().register(this);

    manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, true);
    mLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(manageAccessAdapter);
    mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        // A pull-to-refresh is ignored while a load is running. The flag is cleared in refresh's
        // onFinish.
        if(!isLoading) {
          isLoading = true;
          refresh();
        }
      }

      @Override
      public void onLoadMore() {
        loadMore();
      }
    });
    manageAccessAdapter.setOnItemClickListener(new ManageAccessAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // Taps are ignored while loading because a refresh may clear the list and leave position
        // pointing at nothing.
        if(!isLoading) {
          // The row is cast to UserProfileItemBean, so a row of another CommonArrayBean type would
          // throw ClassCastException here.
          IntentUtils.toUserProfile(mContext, (UserProfileItemBean) mListBean.get(position));

          // Seen state changes only in memory, and no request is sent.
          mListBean.get(position).setHadSeen(true);
          manageAccessAdapter.notifyDataSetChanged();
          showView();
        }
      }
    });
    manageAccessAdapter.setOnItemLongClickListener(new ManageAccessAdapter.OnItemLongClickListener() {
      @Override public void onItemLongClick(View view, int position) {
        if(!isLoading) {
          // The row object is captured rather than its index, because the list can change while
          // the dialog is open. The index is looked up again on confirm.
          final CommonArrayBean data = mListBean.get(position);
          final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
          confirmDialog.builder()
              .setMsg(R.string.This_access_request_will_be_deleted)
              .setNegativeButton(R.string.No, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  confirmDialog.dismiss();
                }
              })
              .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // 找到在自己list中的位置
                  final int myposition = mListBean.indexOf(data);
                  // When the removed row lies before the stored position, that position is lowered
                  // by one so it still refers to the same later row.
                  if (myposition < AccessItem.getPositionNo()) {
                    AccessItem.setPositionNo(AccessItem.getPositionNo() - 1);
                  }
                  // The row is removed, the count is reduced and NoticeEvent is posted before the
                  // request is sent. The failure callbacks put the row back at myposition.
                  mListBean.remove(myposition);
                  manageAccessAdapter.notifyDataSetChanged();
                  showView();
                  App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                  EventUtils.post(new NoticeEvent());

                  // This path sends 0 as the second argument, while the approve button sends 1.
                  RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0)
                      .enqueue(new CustomCallBack<ResultBean>() {
                        @Override
                        public void onSuccess(Call<ResultBean> call, ResultBean response) {
                          MessageDao messageDao = new MessageDao();
                          // Integer.parseInt throws NumberFormatException if the id is not
                          // numeric.
                          IMUser messageUser = messageDao.getIMUser(Integer.parseInt(data.getUsr_id()));
                          if (messageUser != null) {
                            messageUser.setReject(1);
                            // The stored record for the same id is read again so its wink flag is
                            // copied onto messageUser before the save.
                            IMUser mMessageUser = messageDao.getIMUser(messageUser.getUserid());
                            if (mMessageUser != null) {
                              messageUser.setIswinked(mMessageUser.getIswinked());
                            }
                            messageDao.insertOrUpdate(messageUser);
                          }
                          // The DAO is closed whether or not a chat user was found.
                          messageDao.closeRealm();

                          App.getInstance().cache_noticeBean.requested_private_album_count ++;

                        }

                        @Override
                        public void onFailure(Call<ResultBean> call, Throwable t) {
                          super.onFailure(call, t);
                          // The row goes back at the index it had before removal. The count
                          // reduced in onClick is not restored here.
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
                          // 加回列表数据
                          mListBean.add(myposition, data);
                          manageAccessAdapter.notifyDataSetChanged();
                          showView();
                        }
                      });
                }
              })
              .show();
        }
      }
    });
    manageAccessAdapter.setOnButtonClickListener(new ManageAccessAdapter.OnButtonClickListener() {
      @Override
      public void onButtonClick(final View view, int position) {
        if(!isLoading) {
          final CommonArrayBean commonArrayBean = mListBean.get(position);
          // Unlike the long-press path, the row stays in the list until the server accepts the
          // request.
          RestClient.approvePrivateAlbumRequest(commonArrayBean.getUsr_id(), 1)
              .enqueue(new CustomCallBack<ResultBean>() {
                @Override
                public void onSuccess(Call<ResultBean> call, ResultBean response) {
                  App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                  mListBean.remove(commonArrayBean);
                  manageAccessAdapter.notifyDataSetChanged();
                  // RefuseApproveEvent(0) is posted only after the approval succeeded.
                  EventUtils.post(new RefuseApproveEvent(0));
                  showView();
                }

                @Override
                public void onFailure(Call<ResultBean> call, Throwable t) {
                  super.onFailure(call, t);
                  // Re-enables the clicked view so the user can try again after a failed request.
                  view.setEnabled(true);
                }

                @Override
                public void onFinish(Call<ResultBean> call) {
                  super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                  view.setEnabled(true);
                  manageAccessAdapter.notifyDataSetChanged();
                }
              });
        }
      }
    });
    mBrowseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        // After the main page opens, this event selects the MATCH menu item.
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
      }
    });
    // Loading stays on screen until refresh calls showContent or showNetworkError.
    mProgressCombineView.showLoading();
    refresh();
    textview_error.setText(R.string.Nobody_requested_access_private);
  }

  private void refresh(){
    // Reset so a refresh always asks for the first page.
    from = 0;
    mRecyclerView.setVisibility(View.VISIBLE);
    mTips.setVisibility(View.GONE);
    mBrowseBtn.setVisibility(View.GONE);
    call1 = RestClient.whoRequestPrivatePhoto(from, offset);
    call1.enqueue(new CustomCallBack<CommonArraylistBean>() {
          @Override public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
            // unSeeUserIds must be rebuilt before dealUnsee runs below, because dealUnsee reads
            // it.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < commonArraylistBean.getUnsee_list().size(); i++) {
              sb.append(commonArraylistBean.getUnsee_list().get(i).getUsr_id()).append(",");
            }
            unSeeUserIds = sb.toString();
            // The old rows are cleared only on success, so a failed refresh leaves them on screen.
            mListBean.clear();
            manageAccessAdapter.notifyDataSetChanged();
            if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
              mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
              dealDivideLine(mListBean);
              // from moves forward only when the page had rows. An empty first page leaves it at
              // 0.
              from += offset;

              manageAccessAdapter.notifyDataSetChanged();
              mRecyclerView.smoothScrollToPosition(0);
            }

            // The requested count is reset to 0 and NoticeEvent is posted even when the page is
            // empty.
            App.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            EventUtils.post(new NoticeEvent());
            mProgressCombineView.showContent();
          }

          @Override
          public void onFailure(Call<CommonArraylistBean> call, Throwable t) {
            super.onFailure(call, t);
            // The retry action shows loading again and repeats the whole refresh.
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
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

          // This is the only place the refresh path clears isLoading and stops the pull-to-refresh
          // indicator.
          @Override public void onFinish(Call<CommonArraylistBean> call) {
            super.onFinish(call);
            mRecyclerView.refreshComplete();
            showView();
            isLoading = false;
          }
        });
  }

  /**
   * Every row gets a divider except the last. For 3 rows the flags are true, true, false, and an
   * empty list is left unchanged. The parameter hides the field of the same name.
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

  /**
   * Does nothing while a load is running. On an empty page from stays the same, so the next call
   * asks for the same start index again.
   */
  private void loadMore(){
    if(!isLoading) {
      isLoading = true;
      call2 = RestClient.whoRequestPrivatePhoto(from, offset);
      call2.enqueue(new CustomCallBack<CommonArraylistBean>() {
        @Override public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
          if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
            // New rows are appended and dividers are recomputed over the whole list, so the old
            // last row gains its line.
            mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
            dealDivideLine(mListBean);
            manageAccessAdapter.notifyDataSetChanged();
            from += offset;
          }

        }

        @Override
        public void onError(BaseBean errorBean) {
          ToastUtils.textToast(errorBean.errmsg);
        }

        @Override public void onFinish(Call<CommonArraylistBean> call) {
          super.onFinish(call);
          mRecyclerView.loadMoreComplete();
          showView();
          // Clears the flag that both this method and onRefresh check.
          isLoading = false;
        }
      });
    }
  }

  private void showView() {
    // The count comes from the adapter. The empty branch shows the tips but leaves the browse
    // button as it was.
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
    // Cancelling the Retrofit calls keeps pending responses from reaching views of a destroyed
    // fragment.
    if(call1 != null){
      call1.cancel();
    }
    if(call2 != null){
      call2.cancel();
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Changes the given list in place and returns it. A leading comma is added so each id is matched
   * whole: with "12,40," an id of 4 looks for ",4," in ",12,40," and fails, while 40 matches. It
   * only ever sets rows to unseen and never sets one to seen.
   */
  private List<CommonArrayBean> dealUnsee(List<CommonArrayBean> list) {
    for (int i = 0; i < list.size(); i++) {
      // match whole ids in the comma-separated list
      if (("," + unSeeUserIds).contains("," + list.get(i).getUsr_id() + ",")) {
        list.get(i).setHadSeen(false);
      }
    }
    return list;
  }

  @Subscribe public void blockUserEvent(UserBlockEvent event) {
    for (int i = 0; i < mListBean.size(); i++) {
      // Only the first row with the blocked id is removed. The break also stops the loop from
      // skipping the next index after the removal.
      if (event.userId.equals(mListBean.get(i).getUsr_id())) {
        mListBean.remove(i);
        break;
      }
    }

    manageAccessAdapter.notifyDataSetChanged();
    showView();
  }

  private void addMessageBean(MessageDao messageDao, IMUser messageUser) {
    Msg messageBean = new Msg();
    messageBean.setBody(mContext.getResources()
        .getString(R.string.private_photos_access_message_body));
    messageBean.setFromMe(1);
    messageBean.setImUser(messageUser);
    messageBean.setTime(TimeUtils.getMessageSendDate());
    messageBean.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
    messageBean.setUnread(1);
    messageBean.setMessageid("" + System.currentTimeMillis());
    messageDao.saveMsg(messageBean);
  }

}
