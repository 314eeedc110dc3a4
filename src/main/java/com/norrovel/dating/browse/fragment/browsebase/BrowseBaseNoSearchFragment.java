/*
 * Shows a server-paged list of user profiles, with behaviour chosen by sortByType. Mode 4 lists by
 * location and needs GPS plus the user's full profile. Mode 5 is open only to golden users and
 * uses its own certified filter. Other modes send the cached FilterBean. viewCreated wires the
 * views and a pull-to-refresh listener, then calls refresh() after 500 ms. onRefresh reaches
 * requestNewBrowse and getBrowserList, which replace the list, while onLoadMore reaches
 * loadMoreNewBrowse, which appends using mPageNum and mHstId. EventBus subscribers keep the shared
 * item list in step with wink, favorite, block, login, profile, upgrade and network events.
 * mBrowseAdapter is never assigned here; initBrowseRecyclerView is the hook that runs before the
 * code below uses it.
 */
package com.norrovel.dating.browse.fragment.browsebase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.adapter.BrowserAdapterNearBy;
import com.norrovel.dating.browse.adapter.BrowserAdapterNearBy2;
import com.norrovel.dating.browse.adapter.taurus.BrowserAdapterTaurus;
import com.norrovel.dating.browse.fragment.BrowseWithSortFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.browse.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseBaseNoSearchFragment extends BaseFragment {
	/**
	 * Read through getLoad_TYPE and set only from outside; it is separate from sortByType. Value 4
	 * makes the success paths cast the adapter to BrowserAdapterNearBy2 and keeps the content view
	 * for empty results. Value 0 lets the first finished load post ShowOrHideBannerEvent.
	 */
	private int Load_TYPE; //加载方式区分
	/**
	 * Snapshot of the filter's string value, so filterToRefresh reloads only on a real change:
	 * with "a" stored and the cache now holding "b", it reloads and stores "b".
	 */
	private String searchBeanValue = "";

	public int getLoad_TYPE() {
		return Load_TYPE;
	}

	public void setLoad_TYPE(int load_TYPE) {
		Load_TYPE = load_TYPE;
	}

	/**
	 * Mode 0 may add a rate-us row, 4 lists by location, and 5 is limited to golden users. It is
	 * written into the filter's sort_by before each request, except that mode 5's first page sends
	 * 0.
	 */
	protected int sortByType;


	protected XRecyclerView mBrowseRecyclerView;
	/**
	 * The adapter's data. First pages clear and refill it, later pages append to it, and block
	 * events remove entries from it.
	 */
	protected List<UserProfileItemBean> mBrowseItemBeanList = new ArrayList<>();
	protected RecyclerView.Adapter mBrowseAdapter;
	private ProgressCombineView mProgressCombineView1;

	@BindViewById(id = "browse_view_hint_filter_again")
	private Button mfilterAgainView;
	/**
	 * call1 holds the first-page request, call2 the next-page request and call3 the own-profile
	 * fetch. Only the latest of each is kept, so onDetach can cancel them.
	 */
	private Call call1, call2, call3;
    private TextView upgrade_title_tv;
	private Button btn_open_gps; //开启定位的 Button
    private Button btn_upgrade; //升级的 Button

	private LinearLayout openGPS_ll, upgrade_ll; //没有GPS定位的 LinearLayout 、没有升级的 LinearLayout

	private FilterBean mFilterBean;
	/**
	 * mPageNum is the next page index: requestNewBrowse resets it to 0 and each successful page
	 * adds one. mHstId comes back with every page and is sent with the next one; the first page
	 * sends 0. mOffset is the page size: a page whose record count is not 30 counts as the last.
	 */
	private int mPageNum = 0, mHstId, mOffset = 30;
	/**
	 * Cleared after the first finished first-page request, so the banner event fires at most once
	 * per fragment instance.
	 */
	private boolean showBanner = true;  //初次显示banner控制项
    private SnackTopPopup popup;
	/**
	 * Set when the profile or first-page request returns error code "100", and cleared by any
	 * success. reLoginEvent retries only while it is true.
	 */
	private boolean loadFiled = false;
	/**
	 * Kept current by onNetworkChangeEvent. When false, a failed first page keeps any existing
	 * items on screen instead of showing the retry view.
	 */
	private boolean hasNetwork = true;

	@Override
	public void onDetach() {
		// Registration is made in createView; leaving it in place here would keep delivering
		// events to a detached fragment. Pending requests are cancelled for the same reason.
		EventBus.getDefault().unregister(this);
		if (call1 != null)
			call1.cancel();
		if (call2 != null)
			call2.cancel();
		if (call3 != null)
			call3.cancel();
		super.onDetach();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkNetState(NetworkChangeEvent event) {
		if (mProgressCombineView1 != null)
			showORHideOff(mProgressCombineView1);
	}


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventUtils.registerEventBus(this);
		return inflater.inflate(R.layout.fragment_browse, container, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mActivity == null) return;


	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mActivity == null) return;

	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		mFilterBean = CacheUtils.getInstance().getFilterBean();
		// Snapshot taken when the view is created; filterToRefresh compares the cache against it
		// later.
		searchBeanValue = mFilterBean.getStrValue();
		mfilterAgainView = (Button) view.findViewById(R.id.browse_view_hint_filter_again);
		mfilterAgainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens FilterActivity for a result with request code 1, skipped whenever
				// Utils.isFastClick() reports true. Modes 4 and 5 replace this listener below.
				if (!Utils.isFastClick()) {
					Intent intent = new Intent(getActivity(), FilterActivity.class);
					startActivityForResult(intent,1);
				}
			}
		});

		mProgressCombineView1 = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView1);
		mProgressCombineView1.setVisibility(View.VISIBLE);
		// The loading state stays until a response or the GPS or upgrade panel replaces it.
		mProgressCombineView1.showLoading();

		mBrowseRecyclerView = (XRecyclerView) view.findViewById(R.id.browse_recycler_view);
		mBrowseRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		// Must run before the mode branches below. Mode 0 casts mBrowseAdapter to
		// BrowserAdapterTaurus, so that adapter type has to be in place by then.
		initBrowseRecyclerView();
		// In mode 4 the empty-state button switches the parent pager to page 0. That cast requires
		// the parent fragment to be a BrowseWithSortFragment. A header view is also added to the
		// list.
		if (sortByType == 4) {
			mfilterAgainView.setText(R.string.Search_matches);
			mfilterAgainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BrowseWithSortFragment) getParentFragment()).selectPage(0);
				}
			});
			((TextView) view.findViewById(R.id.content_tv)).setText(R.string.do_not_have_new_matches);
			LayoutInflater.from(mContext).inflate(R.layout.browse_near_by_header, null);
			View header = LayoutInflater.from(mContext).inflate(R.layout.browse_near_by_header, (ViewGroup) mBrowseRecyclerView.getParent(), false);

			LayoutInflater.from(mContext).inflate(R.layout.browse_near_by_footer, null);

			mBrowseRecyclerView.addHeaderView(header);

		}

		mBrowseRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));

		if (sortByType == 5) {
			mfilterAgainView.setText(R.string.Search_4_matches);
			((TextView) view.findViewById(R.id.content_tv)).setText(R.string.NO_MATCH_FILTER_Search_4_OPTIONS);
			mfilterAgainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BrowseWithSortFragment) getParentFragment()).selectPage(0);
				}
			});
		}

		// Only for golden users in mode 0, and only when RateUsUtil.shouldShow agrees, is the
		// adapter told to show the rate-us entry.
		if (sortByType == 0) {
			if (App.getUser_2().isGolden()) {
				if (RateUsUtil.shouldShow(mContext)) {
					((BrowserAdapterTaurus) mBrowseAdapter).setNeedRateUs(true);
				}
			}
		}

		openGPS_ll = (LinearLayout) view.findViewById(R.id.openGPS_ll);
		btn_open_gps = (Button) view.findViewById(R.id.btn_open_gps);

		upgrade_ll = (LinearLayout) view.findViewById(R.id.upgrade_ll);
		btn_upgrade = (Button) view.findViewById(R.id.btn_upgrade);
		upgrade_title_tv = (TextView)view.findViewById(R.id.upgrade_title_tv);
		// The upgrade panel's title inserts the payment_business_years text into the payment_note
		// format string.
		upgrade_title_tv.setText(String.format(mContext.getResources().getString(R.string.payment_note), mContext.getResources().getString(R.string.payment_business_years)));
		// Pull-to-refresh drives first-page loads and scrolling to the end drives next-page loads.
		// The branches decide whether a request is made at all.
		mBrowseRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				/**
				 * 看附近   没有开  GPS 点开，开着的话
				 */
				if (sortByType == 4) {
					// With GPS off in mode 4, no request is made: the spinner stops and the GPS
					// panel appears. onResume refreshes again once GPS has been switched on.
					if (!Utils.isMyGPSOpen(mContext)) { // 没有开 GPS
						mBrowseRecyclerView.refreshComplete();
						mProgressCombineView1.setVisibility(View.GONE);
						openGPS_ll.setVisibility(View.VISIBLE);

						btn_open_gps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// If no activity handles the location-settings action, the same
								// intent is retried with the general settings action; a failure
								// there is only printed.
								try {
									mContext.startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									// Fall back to the general settings.
									intent.setAction("android.settings.SETTINGS");
									try {
										mContext.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						return;
					}
					// A missing complete profile or missing about section is fetched first, and
					// the request runs only after that succeeds. The return stops a second,
					// parallel request.
					if (App.getUser_2().getComplete_profile_info() == null
							|| App.getUser_2().getComplete_profile_info().getAbout() == null) {
						getMyProfile(new Runnable() {
							@Override
							public void run() {
								mProgressCombineView1.setVisibility(View.VISIBLE);
								openGPS_ll.setVisibility(View.GONE);
								requestNewBrowse();
							}
						});
						return;
					}
					openGPS_ll.setVisibility(View.GONE);
				}

				// 如果是 美国千万富翁 Tab   并且自己 没有升级的 权限
				if (!App.getUser_2().isGolden() && sortByType == 5) {
					upgrade_ll.setVisibility(View.VISIBLE);
					mProgressCombineView1.setVisibility(View.GONE);
					btn_upgrade.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_CERTIFIED_MILLIONAIRES");
							ActivityUtils.getInstance().openPage(mContext, "Upgrade");
						}
					});
				} else {
					requestNewBrowse();
				}
			}

			@Override
			public void onLoadMore() {
				loadMoreNewBrowse();
			}
		});
		//让用户看到一个loading
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// XRecyclerView.refresh() shows the pull header and calls the listener's
				// onRefresh, so this starts the first load 500 ms after view creation.
				mBrowseRecyclerView.refresh();
			}
		}, 500);

	}


	/**
	 * Fetches the current user's profile and stores it on App.getUser_2() as
	 * complete_profile_info. The runnable runs only on success. Errors other than code "100", and
	 * transport failures, show a retry view that repeats the fetch with the same runnable. Code
	 * "100" only sets loadFiled, so reLoginEvent can retry later.
	 */
	private void getMyProfile(final Runnable runnable) {
		Call<UserProfileBean> call = call3 = RestClient.getUserProfile(getUser().getUsr_id());
		call.enqueue(new CustomCallBack<UserProfileBean>() {
			@Override
			public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
				loadFiled = false;
				App.getUser_2().setComplete_profile_info(response);
				runnable.run();
			}

			@Override
			public void onError(BaseBean errorBean) {
				// A null error bean, an empty code or any code other than "100" is treated as a
				// visible error. Its message is toasted only when there is one.
				if (errorBean == null || TextUtils.isEmpty(errorBean.getErrcode()) || !errorBean.getErrcode().equals("100")) {
					if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
						ToastUtils.textToast(errorBean.getErrmsg());
					}

					mProgressCombineView1.setVisibility(View.VISIBLE);
					mProgressCombineView1.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mProgressCombineView1.showLoading();
							getMyProfile(runnable);
						}
					});
				} else {
					loadFiled = true;
				}
			}

			@Override
			public void onFailure(Call<UserProfileBean> call, Throwable t) {
				super.onFailure(call, t);
				mProgressCombineView1.setVisibility(View.VISIBLE);
				mProgressCombineView1.showNetworkError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mProgressCombineView1.showLoading();
						getMyProfile(runnable);
					}
				});
			}
		});
	}

	/**
	 * Empty hook, called once from viewCreated after the recycler view is found. An override is
	 * where mBrowseAdapter can be created and attached.
	 */
	protected void initBrowseRecyclerView() {
	}


	// 重新筛选请求
	public void filterToRefresh() {
		// Mode 4 ignores filter changes because requestNewBrowse builds its own filter from the
		// location. In other modes a change reloads: with items, by scrolling to the top and
		// pull-refreshing after 500 ms; with no items, by requesting directly under the loading
		// view.
		if (sortByType != 4) {
			mFilterBean = CacheUtils.getInstance().getFilterBean();
			if (!mFilterBean.getStrValue().equals(searchBeanValue)) {
				mProgressCombineView1.showContent();
				searchBeanValue = mFilterBean.getStrValue();
				//有数据就将recycleview滚动到顶部并刷新
				if (mBrowseItemBeanList.size() > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBrowseRecyclerView.scrollToPosition(0);
							mBrowseRecyclerView.refresh();
						}
					}, 500);
				} else {
					//没有数据就直接请求
					mProgressCombineView1.showLoading();
					requestNewBrowse();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every item's showAnim is cleared before the redraw. mBrowseAdapter must already exist by
		// the time the fragment resumes.
		for (UserProfileItemBean data : mBrowseItemBeanList) {
			data.showAnim = false;
		}

		mBrowseAdapter.notifyDataSetChanged();
		// Mode 4 refreshes when the GPS state no longer matches the panel. A visible panel with
		// GPS now on loads the list. A hidden panel with GPS now off refreshes, and onRefresh then
		// shows the panel.
		if (sortByType == 4) {
			if (openGPS_ll != null) {
				if (openGPS_ll.getVisibility() == View.VISIBLE && Utils.isMyGPSOpen(mContext)) {
					mProgressCombineView1.setVisibility(View.VISIBLE);
					mBrowseRecyclerView.refresh();
				}
				if (openGPS_ll.getVisibility() == View.GONE && !Utils.isMyGPSOpen(mContext)) {
					mProgressCombineView1.setVisibility(View.VISIBLE);
					mBrowseRecyclerView.refresh();
				}
			}
		}
	}

	private void showORHideOff(ProgressCombineView pc) {
		// The host context must be a BaseActivity, or this cast throws.
		BaseActivity a = (BaseActivity) getContext();
		if (a != null && pc != null) {
			pc.showOrHideOff(a.isOffline);
		}
	}

	/**
	 * First-page request, sending hst id 0 and mPageNum, which requestNewBrowse has reset to 0.
	 * Success replaces the whole list rather than appending to it.
	 */
	private void getBrowserList() {
		cleanFilterBeanNullItem();
		Call<BrowseBean> call = call1 = RestClient.getBrowserList(mPageNum, mOffset, 0, mFilterBean);
		call.enqueue(new CustomCallBack<BrowseBean>() {
			@Override
			public void onError(BaseBean errorBean) {
				// Code "100" only sets loadFiled and leaves the screen as it is. Other errors
				// toast the message and show a retry view that restarts requestNewBrowse.
				if (errorBean != null && "100".equals(errorBean.getErrcode())) {
					loadFiled = true;
				} else {
					if (errorBean != null) {
						ToastUtils.textToast(getContext(), errorBean.getErrmsg());
					}
					mProgressCombineView1.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mProgressCombineView1.showLoading();
							requestNewBrowse();
						}
					});
				}
			}

			@Override
			public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
				loadFiled = false;
				// UI work is skipped when the fragment no longer has an activity.
				Context c = getActivity();
				if (c != null) {
					if (getLoad_TYPE() == 4) {
						((BrowserAdapterNearBy2) mBrowseAdapter).setCanFilter(browseBean.getPage_record_count() != mOffset);
					}
					// Grouped as (list non-null and non-empty) or load type 4. An empty result
					// shows the custom empty view in mode 0 but the content view, with its header,
					// in load type 4.
					if (browseBean.getList() != null && browseBean.getList().size() != 0 || getLoad_TYPE() == 4) {
						mProgressCombineView1.showContent();
						mPageNum++;
						mBrowseItemBeanList.clear();
						if (browseBean.getList() != null) {
							mBrowseItemBeanList.addAll(browseBean.getList());
						}
						// A short page, say 12 records out of 30, ends paging and shows the bottom
						// row. A full page of 30 leaves load-more enabled.
						if (browseBean.getPage_record_count() != mOffset) {
							mBrowseRecyclerView.setNoMore(true);
							setHasBottom(true);
						} else {
							setHasBottom(false);
						}
						mBrowseAdapter.notifyDataSetChanged();
						mHstId = browseBean.getHst_id();
					} else {
						//没有数据的情况
						mBrowseItemBeanList.clear();
						mBrowseAdapter.notifyDataSetChanged();
						mProgressCombineView1.showCustom();
					}
				}
			}


			@Override
			public void onFailure(Call<BrowseBean> call, Throwable t) {
				super.onFailure(call, t);

				// Either branch also posts NetworkChangeEvent(false), which sets hasNetwork to
				// false through onNetworkChangeEvent and updates the offline indicator.
				if (!hasNetwork) {

					if (mBrowseItemBeanList != null && mBrowseItemBeanList.size() != 0) {
						mProgressCombineView1.showContent();
					} else {
						mProgressCombineView1.showCustom();
					}

				} else {
					mProgressCombineView1.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mProgressCombineView1.showLoading();
							requestNewBrowse();
						}
					});
				}
				EventBus.getDefault().post(new NetworkChangeEvent(false));
				showORHideOff(mProgressCombineView1);
			}

			@Override
			public void onFinish(Call<BrowseBean> call) {
				super.onFinish(call);
				// The spinner is stopped after every outcome. The banner event is posted only for
				// load type 0, but the once-only flag is cleared whatever the type.
				mBrowseRecyclerView.refreshComplete();
				if (showBanner) {
					if (getLoad_TYPE() == 0) {
						EventUtils.post(new ShowOrHideBannerEvent());
					}
					showBanner = false;
				}

			}
		});

	}

	private void requestNewBrowse() {
		// Returns at once for non-golden users on tab 5, before mPageNum is reset.
		if (sortByType == 5 && !App.getUser_2().isGolden()) return;
		mPageNum = 0;
		mFilterBean.setSort_by(sortByType);
		if (sortByType == 4) {
			// The profile is fetched first if it is missing, and this method then reruns itself.
			if (App.getUser_2() == null
					|| App.getUser_2().getComplete_profile_info() == null) {
				getMyProfile(new Runnable() {
					@Override
					public void run() {
						requestNewBrowse();
					}
				});
			} else {
				App.getUser_2().getComplete_profile_info().getAbout();
				// Mode 4 drops the cached filter options and sends only sort_by 4 plus
				// coordinates. If no location arrives, the request is still sent without
				// coordinates. loadMoreNewBrowse reuses this bean.
				mFilterBean = new FilterBean();
				mFilterBean.setSort_by(4);
				LocationCustomManager.getInstance(mContext).updateJustLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
					@Override
					public void onLocationCustomManagerCallBack(int state, LocationBean data) {
						if (data != null) {
							mFilterBean.setGps_lat(data.getGps_latitude());
							mFilterBean.setGps_lon(data.getGps_longitude());
						}
						getBrowserList();
					}
				});
			}
		} else {
			if (sortByType == 5) {
				mFilterBean = new FilterBean(); // 去掉原有的过滤条件
				// The first page of tab 5 sends sort_by 0 with the certified flags.
				// loadMoreNewBrowse then writes 5 into the same bean for later pages.
				mFilterBean.setSort_by(0);
				mFilterBean.setCertified_millionaires("1");
				mFilterBean.setIscm(1);
				getBrowserList();
			} else {
				getBrowserList();
			}
		}
	}

	/**
	 * Sends the current page index, the stored hst id and the filter. onError is ignored and
	 * leaves mPageNum unchanged, so the next scroll asks for the same page.
	 */
	private void loadMoreNewBrowse() {
		mFilterBean.setSort_by(sortByType);
		cleanFilterBeanNullItem();
		setHasBottom(false);
		mBrowseAdapter.notifyDataSetChanged();
		call2 = RestClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
		call2.enqueue(new CustomCallBack<BrowseBean>() {
			@Override
			public void onError(BaseBean errorBean) {
			}

			@Override
			public void onFailure(Call<BrowseBean> call, Throwable t) {
				super.onFailure(call, t);
				EventBus.getDefault().post(new NetworkChangeEvent(false));
			}

			@Override
			public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
				// A short page ends paging and, in load type 4, enables the adapter's filter
				// option; a full page disables it.
				if (browseBean.getPage_record_count() != mOffset) {
					setHasBottom(true);
					mBrowseRecyclerView.setNoMore(true);
					if (getLoad_TYPE() == 4) {
						((BrowserAdapterNearBy2) mBrowseAdapter).setCanFilter(true);
					}
				} else {
					setHasBottom(false);
					if (getLoad_TYPE() == 4) {
						((BrowserAdapterNearBy2) mBrowseAdapter).setCanFilter(false);
					}
				}
				mPageNum++;
				if (browseBean.getList() != null) {
					mBrowseItemBeanList.addAll(browseBean.getList());
				}
				mBrowseAdapter.notifyDataSetChanged();
				mHstId = browseBean.getHst_id();
				// A successful page reports the network as available, which sets hasNetwork to
				// true.
				EventBus.getDefault().post(new NetworkChangeEvent(true));
			}

			@Override
			public void onFinish(Call<BrowseBean> call) {
				super.onFinish(call);
				mBrowseRecyclerView.loadMoreComplete();
			}
		});
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Subscribe
	public void updateWinkState(UserWinkEvent userWinkEvent) {
		for (int i = 0; i < mBrowseItemBeanList.size(); i++) {
			if (mBrowseItemBeanList.get(i).getUsr_id().equals(userWinkEvent.userId)) {
				if (userWinkEvent.winkState.intValue() != mBrowseItemBeanList.get(i).getIsWinked()) {
					mBrowseItemBeanList.get(i).setIsWinked(userWinkEvent.winkState.intValue());
					mBrowseAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Subscribe
	public void updateFavoriteState(FavoriteEvent favoriteEvent) {
		// A null itemBean is ignored. The first item with a matching user id gets the favorited
		// flag copied from the event.
		if (favoriteEvent.itemBean == null) return;
		for (UserProfileItemBean bean : mBrowseItemBeanList) {
			if (bean.getUsr_id().equals(favoriteEvent.itemBean.getUsr_id())) {
				bean.setIsFavorited(favoriteEvent.itemBean.getIsFavorited());
				mBrowseAdapter.notifyDataSetChanged();
				break;
			}
		}

	}

	@Subscribe
	public void updateBrowseListWhenBlock(UserProfileBlockEvent event) {
		// Only "action_block_user" events remove anything. The method returns right after the
		// removal, because continuing a for-each after remove would throw
		// ConcurrentModificationException. An emptied list shows the custom empty view.
		if (event != null && event.action.equals("action_block_user")) {
			for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanList) {
				if (event.userProfileItemBean.getUsr_id().equals(userProfileItemBean.getUsr_id())) {
					mBrowseItemBeanList.remove(userProfileItemBean);
					mBrowseAdapter.notifyDataSetChanged();
					//处理用户体验无数据时
					if (mBrowseItemBeanList == null || mBrowseItemBeanList.size() == 0) {
						mProgressCombineView1.showCustom();
					}
					return;
				}
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reLoginEvent(ReLoginEvent event) {
		// A retry happens only when the last profile or first-page request failed with code "100".
		// A failed login shows the retry view instead.
		if (loadFiled) {
			if (event.getLoginResult()) {
				mProgressCombineView1.showLoading();

				requestNewBrowse();
			} else {
				mProgressCombineView1.showNetworkError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mProgressCombineView1.showLoading();
						requestNewBrowse();
					}
				});
			}
		}

	}


	@Subscribe
	public void updateWhenBlock(UserBlockEvent event) {
		if (event != null) {
			for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanList) {
				if (event.userId.equals(userProfileItemBean.getUsr_id())) {
					mBrowseItemBeanList.remove(userProfileItemBean);
					mBrowseAdapter.notifyDataSetChanged();
					//处理用户体验：无数据时
					if ((mBrowseItemBeanList == null || mBrowseItemBeanList.size() == 0)
							&& getLoad_TYPE()!= 4
							) {
						mProgressCombineView1.showCustom();
					}
					return;
				}
			}
		}
	}

	@Subscribe
	public void goTop(MainMenuItemClickEvent event) {
		// Scrolls to the top only when the fragment is really visible and the menu item is NONE.
		if (event != null && mBrowseRecyclerView != null && realVisible()) {
			if (event.menuItem == MainMenuItemEnum.NONE) {
				mBrowseRecyclerView.scrollToPosition(0);
			}
		}

	}

	@Subscribe
	public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
		// A profile update reloads load type 4 only while the GPS panel is hidden, and load type 5
		// only for golden users. With items on screen the reload waits 500 ms and also scrolls to
		// the top and pull-refreshes.
		if ((getLoad_TYPE() == 4
				&& openGPS_ll != null
				&& openGPS_ll.getVisibility() != View.VISIBLE
		)) {
			//有数据的情况下滚动到顶部并刷新
			if (mBrowseItemBeanList.size() > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestNewBrowse();
						mBrowseRecyclerView.scrollToPosition(0);
						mBrowseRecyclerView.refresh();
					}
				}, 500);
			} else {
				//没有数据就显示loading并刷新
				mProgressCombineView1.showLoading();
				requestNewBrowse();
			}
		} else if (getLoad_TYPE() == 5
				&& getUser().isGolden()) {
			//有数据的情况下滚动到顶部并刷新
			if (mBrowseItemBeanList.size() > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestNewBrowse();
						mBrowseRecyclerView.scrollToPosition(0);
						mBrowseRecyclerView.refresh();
					}
				}, 500);
			} else {
				//没有数据就显示loading并刷新
				mProgressCombineView1.showLoading();
				requestNewBrowse();
			}
		}
	}

	@Subscribe
	public void onUpgradeEvent(UserGoldServiceEvent event) {
		// On becoming golden, tab 5 hides the upgrade panel and loads, which requestNewBrowse now
		// allows.
		if (event.isGold) {
			if (sortByType == 5) {
				upgrade_ll.setVisibility(View.GONE);
				mProgressCombineView1.setVisibility(View.VISIBLE);
				mProgressCombineView1.showLoading();
				requestNewBrowse();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ScreenUtils.hideSoftKeyboardIfShow(getActivity());
	}

	//根据筛选项的情况去掉是否有残疾的那一级内容
	public void removeHideLivingWith(List<UserProfileItemBean> list) {
		// Counts the selected and excluded disability keys through getKeysByTotal. When both
		// counts are 0 the list is left unchanged.
		int mSelectedCount = 0, mExcludedCount = 0;

		MustacheManager mustacheManager = MustacheManager.getInstance();
		String str = mustacheManager.getDisability().getKeysByTotal("" + CacheUtils.getInstance().getFilterBean().getLivingWithSelectedValue(), 1);
		if (TextUtils.isEmpty(str)) {
			mSelectedCount = 0;
		} else {
			// The count is the number of comma-separated keys, so "x,y" counts 2.
			mSelectedCount = str.split(",").length;
		}
		str = mustacheManager.getDisability().getKeysByTotal("" + CacheUtils.getInstance().getFilterBean().getLivingWithExcludedValue(), 1);
		if (TextUtils.isEmpty(str)) {
			mExcludedCount = 0;
		} else {
			mExcludedCount = str.split(",").length;
		}
		//No Disability 没选中时,直接跳出函数,不进行这么耗性能的筛选
		if (mSelectedCount == 0 && mExcludedCount == 0) {
			return;
		}
		// Removes every item whose disability abbreviation string is empty. i and c step back
		// after each removal so the next element is not skipped. With [A, B] both empty, i=0
		// removes A, i becomes -1 and c becomes 1, then i=0 removes B.
		for (int i = 0, c = list.size(); i < c; i++) {
			String pDisability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(list.get(i).getDisability(), ",", "");
			if (TextUtils.isEmpty(pDisability)) {
				list.remove(i);
				i--;
				c--;
			}
		}

	}

	/**
	 * Taurus adapters get the flag as given, but always false on tab 5. NearBy adapters get the
	 * inverse. Any other adapter type is left alone.
	 */
	private void setHasBottom(Boolean hasBottom) {
		if (mBrowseAdapter instanceof BrowserAdapterTaurus) {
			if (sortByType == 5) {
				((BrowserAdapterTaurus) mBrowseAdapter).setBottom(false);
			} else {
				((BrowserAdapterTaurus) mBrowseAdapter).setBottom(hasBottom);
			}
		} else if (mBrowseAdapter instanceof BrowserAdapterNearBy) {
			((BrowserAdapterNearBy) mBrowseAdapter).setHasBottom(!hasBottom);
		}
	}

	@Subscribe
	public void onNetworkChangeEvent(NetworkChangeEvent event) {
		// Also receives this fragment's own posts, so a failed page sets the flag false and a
		// successful next page sets it true.
		if (event != null) {
			hasNetwork = event.networkAvailable;
		}
	}



	/**
	 * Runs before every request. Smoking, ethnicity and body type values equal to their "no
	 * preference" keys are blanked in mFilterBean, so the request never sends them.
	 */
	private void cleanFilterBeanNullItem(){
		if(!TextUtils.isEmpty(mFilterBean.getSmoking())
				&&mFilterBean.getSmoking().equals(getString(R.string.Key_Smoking_No_Preference))){
			mFilterBean.setSmoking("");
		}

		if(!TextUtils.isEmpty(mFilterBean.getEthnicity())
				&&mFilterBean.getEthnicity().equals(getString(R.string.Key_Ethnicity_No_Preference))){
			mFilterBean.setEthnicity("");
		}

		if(!TextUtils.isEmpty(mFilterBean.getBodyType())
				&&mFilterBean.getBodyType().equals(getString(R.string.Key_Body_Type_No_Preference))){
			mFilterBean.setBodyType("");
		}
	}




}
