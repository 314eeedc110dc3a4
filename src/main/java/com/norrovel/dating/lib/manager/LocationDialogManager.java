/*
 * Drives a location picker that ends in one LocationBean handed to the LocationDialogChooseItem
 * callback. The main path is a dialog whose ViewPager shows pages from listView through
 * locationAdapter: the country list at index 0, then a state list or a zip-entry view at index 1,
 * and a city list at index 2. Other paths are a GPS fix from LocationCustomManager or a separate
 * LocationChooseDialog. Every finishing path goes through cancelDialog, which builds the result
 * from fields set by earlier choices. Countries keyed "0", "31" or "180" need a zip code checked
 * by RestClient.checkZipCode instead of a state list, and a zip is cached in ACache under the user
 * id plus "_zip" so the zip page can be prefilled later.
 */
package com.norrovel.dating.lib.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.LocationAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LocationDialogManager {

	private ACache mCache;
	private Activity mContext;
	private Dialog mDialog;
	private ViewPager mViewPager;
	private ListView mCountryListView, mStateListView, mCityListView;
	private SelectPickerItemAdapter mCountryAdapter, mStateAdapter, mCityAdapter;
	/**
	 * mOldCountryBean holds the previously chosen country, seeded from App.getUser_2() in the
	 * constructor, so choosing the same country again reuses the state page instead of rebuilding
	 * it.
	 */
	private MustacheBean mCountryBean, mOldCountryBean, mStateBean, mCityBean, mOldStateBean;
	private TextView mTitle;
	private View mBackBtn, mOKBtn, zipView;

	/**
	 * locationBean is the result object, cleared and refilled by cancelDialog on each finish;
	 * tempLocationBean holds a finished GPS or LocationChooseDialog result that cancelDialog(GPS)
	 * hands over as it is.
	 */
	private LocationBean locationBean, tempLocationBean;
	/**
	 * Response of the last successful manual zip check, read only by the ZIP case of cancelDialog.
	 */
	private LocationStateBean stateBean;

	/**
	 * Query results for the current country and state; they also seed the state and city adapters
	 * when those pages are first built.
	 */
	private MustacheBean[] mCityList, mStateList;
	MustacheBean[] mMustacheBeanCountryList;
	/**
	 * COUNTRY, STATE and CITY double as ViewPager page indices and as cancelDialog types; ZIP, GPS
	 * and NORMAL only select a branch in cancelDialog.
	 */
	private static final int COUNTRY = 0;
	private static final int STATE = 1;
	private static final int CITY = 2;
	private static final int ZIP = 3;
	private static final int GPS = 4;
	private static final int NORMAL = -1;
	private LocationDao locationDao;
	private LocationAdapter locationAdapter;
	/**
	 * Backing list of pager pages shared with locationAdapter; each change to it is followed by
	 * locationAdapter.notifyDataSetChanged so the pager stays in step.
	 */
	private List<View> listView;
	private LocationDialogChooseItem chooseItem;
	private Handler mHandler;
	/**
	 * Non-null while the fallback choice dialog from selectLocationByGPS is open, so a repeated
	 * null GPS result does not stack a second one; each of its two actions resets it.
	 */
	private CustomAlertDialog mSelectDialog = null;

	/**
	 * Receives the finished LocationBean; it is not called when the dialog is closed with the back
	 * button on the country page.
	 */
	public interface LocationDialogChooseItem {
		public void chooseItem(LocationBean bean);
	}

	/**
	 * Fields are set before createDialog because it needs locationDao, listView and
	 * locationAdapter to build the country page.
	 */
	public LocationDialogManager(Activity context, LocationDialogChooseItem chooseItem) {
		mContext = context;
		mCache = ACache.get(mContext.getApplicationContext());
		this.chooseItem = chooseItem;
		locationDao = new LocationDao(context);
		listView = new ArrayList<>();
		locationAdapter = new LocationAdapter(listView);
		locationBean = new LocationBean();
		mHandler = new Handler();
		mCountryBean = new MustacheBean();
		mOldCountryBean = new MustacheBean();
		if(App.getUser_2() != null) {
			mOldCountryBean.setKey(App.getUser_2().getCountry());
			mOldCountryBean.setValue(App.getUser_2().getCountry_name());
		}
		createDialog();
	}

	/**
	 * Takes a GPS fix without any progress dialog. A country outside the zip set is accepted at
	 * once; for a zip country, the GPS zip must pass checkZipCode, otherwise the manual dialog
	 * opens on the zip page with the GPS country preselected. A null fix does nothing.
	 */
	public void selectLocationByGPSNoDialog() {
		LocationCustomManager.getInstance(mContext).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
			@Override
			public void onLocationCustomManagerCallBack(int state, LocationBean data) {
				tempLocationBean = data;
				if (data != null) {
					// Countries other than "0", "31" and "180" need no zip check, so the GPS bean
					// is used as the result directly.
					if (!"0".equals(data.getCountry()) && !"31".equals(data.getCountry()) && !"180".equals(data.getCountry())) {
						cancelDialog(GPS);
					} else {
						if (data.getZip_code() != null) {
							RestClient.checkZipCode(data.getCountry(), data.getZip_code()).enqueue(new CustomCallBack<LocationStateBean>() {
								@Override
								public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
									if (App.getUser_2() != null) {
										mCache.put(App.getUser_2().getUsr_id() + "_zip", data.getZip_code());
									}
									cancelDialog(GPS);
								}

								@Override
								public void onFailure(Call<LocationStateBean> call, Throwable t) {
									super.onFailure(call, t);
									editZipcode(data);
								}

								@Override
								public void onFinish(Call<LocationStateBean> call) {
									super.onFinish(call);
								}

								@Override
								public void onError(BaseBean errorBean) {
									editZipcode(data);
								}
							});

						} else {
							editZipcode(data);
						}
					}
				}
			}
		});

	}

	/**
	 * Interactive GPS selection, which runs only when Utils.isConnectAndJumpToSetting returns
	 * false. If GPS is off, Utils.openGPS gets a Runnable that opens the manual
	 * LocationChooseDialog; otherwise a progress dialog is shown while LocationCustomManager
	 * produces a fix.
	 */
	public void selectLocationByGPS() {
		if (!Utils.isConnectAndJumpToSetting(mContext)) {
			if (!Utils.isMyGPSOpen(mContext)) {
				Utils.openGPS(mContext, new Runnable() {
					@Override
					public void run() {
						selectLocation();
					}
				});
			} else {
				CustomProgressDialog lloadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
				// Cancelling the progress dialog also stops the pending location updates.
				lloadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LocationCustomManager.getInstance(mContext).clearUpdates();
					}
				});
				lloadingDialog.show();
				// Final copy so the anonymous callback below can cancel the dialog.
				final CustomProgressDialog loadingDialog = lloadingDialog;
				LocationCustomManager.getInstance(mContext).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
					@Override
					public void onLocationCustomManagerCallBack(int state, LocationBean data) {
						// State 1 only closes the progress dialog; state 2 also falls back to the
						// manual LocationChooseDialog; any other state with null data offers a
						// choice between manual selection and retrying GPS.
						if (state == 1) {
							loadingDialog.cancel();
						} else if (state == 2) {
							loadingDialog.cancel();
							selectLocation();
						} else if (data == null) {
							if (mSelectDialog == null) {
								mSelectDialog = Utils.createLocationSelectDialog(mContext, new Runnable() {
									@Override
									public void run() {
										selectLocation();
										mSelectDialog = null;
									}
								}, new Runnable() {
									@Override
									public void run() {
										selectLocationByGPS();
										mSelectDialog = null;
									}
								});
							}
							loadingDialog.cancel();
						} else {
							tempLocationBean = data;
							// Same zip-country test as in selectLocationByGPSNoDialog; 4 here is
							// the GPS case of cancelDialog.
							if (!"0".equals(data.getCountry()) && !"31".equals(data.getCountry()) && !"180".equals(data.getCountry())) {
								cancelDialog(4);
								loadingDialog.cancel();
							} else {
								if (data.getZip_code() != null) {
									RestClient.checkZipCode(data.getCountry(), data.getZip_code()).enqueue(new CustomCallBack<LocationStateBean>() {
										@Override
										public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
											if (App.getUser_2() != null) {
												mCache.put(App.getUser_2().getUsr_id() + "_zip", data.getZip_code());
											}
											cancelDialog(GPS);
										}

										@Override
										public void onFailure(Call<LocationStateBean> call, Throwable t) {
											super.onFailure(call, t);
											// A failed request shows a toast and then opens the
											// manual zip page, prefilled from the GPS data.
											ToastUtils.textToast(mContext, R.string.request_failed, 1);
											editZipcode(data);
										}

										// The progress dialog is closed here rather than in
										// onSuccess, onFailure or onError.
										@Override
										public void onFinish(Call<LocationStateBean> call) {
											super.onFinish(call);
											loadingDialog.cancel();
										}

										@Override
										public void onError(BaseBean errorBean) {
											editZipcode(data);
										}
									});

								} else {
									loadingDialog.cancel();
									editZipcode(data);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Opens a LocationChooseDialog seeded with the last result in locationBean. When it is
	 * cancelled, its bean becomes the result through the GPS case, but only if isFinished was set.
	 */
	public LocationChooseDialog selectLocation(boolean hasPrevious, boolean hasNext) {
		final LocationChooseDialog locationChooseDialog = new LocationChooseDialog(mContext, locationBean);
		locationChooseDialog.setHasPrevious(hasPrevious);
		locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (locationChooseDialog.isFinished) {
					tempLocationBean = locationChooseDialog.getmLocationBean();
					cancelDialog(4);
				}
			}
		});
		locationChooseDialog.show();
		return locationChooseDialog;
	}

	public void selectLocation() {
		selectLocation(false, false);
	}

	/**
	 * Opens the manual dialog on the zip page for the country in data. The country is marked as
	 * the default row, and data's zip is put in the cache first, so initZipView prefills it.
	 */
	public void editZipcode(LocationBean data) {
		if (mCountryBean == null) {
			mCountryBean = new MustacheBean();
		}
		mCountryBean.setKey(data.getCountry());
		mCountryBean.setValue(data.getCountry_name());
		if (mDialog != null) {
			mDialog.show();
		}
		mCountryAdapter.setDefaultValue(data.getCountry());
		mCountryAdapter.notifyDataSetChanged();
		if (App.getUser_2() != null) {
			mCache.put(App.getUser_2().getUsr_id() + "_zip", data.getZip_code());
		}
		addZipView();
	}

	/**
	 * Builds the dialog once with the country list from locationDao as its only page; the state,
	 * zip and city pages are added later on demand.
	 */
	private void createDialog() {
		mMustacheBeanCountryList = null;
		mMustacheBeanCountryList = locationDao.queryAllCountry();
		mDialog = new Dialog(mContext, R.style.universal_dialog);
		mDialog.setContentView(R.layout.location_dialog_view);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mTitle = (TextView) mDialog.findViewById(R.id.textView_actionbar_title);
		mTitle.setText(R.string.Country);
		mBackBtn = mDialog.findViewById(R.id.imgbutton_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps one page left, or on the country page closes with NORMAL so no
				// callback fires. The title and the OK button are then set from the new page
				// index.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				} else {
					cancelDialog(-1);
				}
				if (mViewPager.getCurrentItem() == 0) {
					ScreenUtils.hideSoftKeyboardIfShow(mDialog);
					mTitle.setText(R.string.Country);
					mOKBtn.setVisibility(View.GONE);
				} else if (mViewPager.getCurrentItem() == 1) {
					mTitle.setText(R.string.State);
				}
			}
		});
		mOKBtn = mDialog.findViewById(R.id.imgbutton_ok);
		mViewPager = (ViewPager) mDialog.findViewById(R.id.location_viewpager);
		mViewPager.setAdapter(locationAdapter);
		mBackBtn.setVisibility(View.VISIBLE);
		mOKBtn.setVisibility(View.GONE);
		mCountryListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
		mCountryAdapter = new SelectPickerItemAdapter(mContext, mMustacheBeanCountryList, new SelectPickerItemAdapter.ChooseItem() {
			@Override
			public void chooseItem(MustacheBean data) {
				mCountryBean = data;
				Log.e("log", mCountryBean.toString());
				if(App.getUser_2() != null && mOldCountryBean != null) {
					// A country whose name differs from the previous one empties the cached zip,
					// so the zip page starts blank for the new country.
					if (!mCountryBean.getValue().equals(mOldCountryBean.getValue())) {
						mCache.put(App.getUser_2().getUsr_id() + "_zip", "");
					}
				}

				if ("0".equals(data.getKey()) || "31".equals(data.getKey()) || "180".equals(data.getKey())) {
					addZipView();
				} else {
					// A null state list means the country has no states, so the country alone is
					// the result.
					mStateList = locationDao.queryStatesByCountryID(mCountryBean.getKey(), 1);
					if (mStateList == null) {
						clearTopView(STATE);
						cancelDialog(0);
					} else if (mOldCountryBean != null
							&& mOldCountryBean.getKey() != null
							&& !mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
						// If the country key changed, pages from index 1 up are dropped and the
						// state page is rebuilt with the new list. If the key is the same, the
						// existing state page is shown again. If there is no previous key, a state
						// page is simply added.
						clearTopView(STATE);
						addStateView();
						mStateAdapter.setListBean(mStateList);
					} else if (mOldCountryBean != null && mOldCountryBean.getKey() != null && mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
						mTitle.setText(R.string.State);
						mViewPager.setCurrentItem(STATE);
					} else if (mOldCountryBean != null
							&& mOldCountryBean.getKey() == null) {
						addStateView();
					} else if (mOldCountryBean == null) {
						addStateView();
					}
				}
				// Remembered so the next choice can be compared with this one.
				mOldCountryBean = mCountryBean;
			}
		}, null, null, mDialog, false);
		mCountryListView.setAdapter(mCountryAdapter);
		listView.add(mCountryListView);
		locationAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the dialog directly past the country page for the country already marked in
	 * mCountryAdapter. A state page is added first; for a zip country, addZipView then replaces it
	 * at index 1. A country with no states falls back to the manual LocationChooseDialog.
	 */
	public void enterStatePage() {
		addStateView();
		if ("0".equals(mCountryAdapter.getDefaultValue())
				|| "31".equals(mCountryAdapter.getDefaultValue())
				|| "180".equals(mCountryAdapter.getDefaultValue())) {
			addZipView();
			mDialog.show();
		} else {
			mStateList = locationDao.queryStatesByCountryID(mCountryAdapter.getDefaultValue(), 1);
			if (mStateList != null && mStateList.length > 0) {
				// Takes the preselected country from the adapter, so cancelDialog reports it even
				// though no country row was tapped.
				mCountryBean = mCountryAdapter.getSelectBean();
				mStateAdapter.setListBean(mStateList);
				mDialog.show();
			} else {
				selectLocation();
			}
		}

	}

	/**
	 * The zip view is built once and cached in zipView, so the OK listener is attached only once.
	 * The check uses mCountryBean's key at the time of the click, and an empty entry does nothing.
	 */
	private View createZipView() {
		if (zipView != null) {
			return zipView;
		}
		zipView = LayoutInflater.from(mContext).inflate(R.layout.location_zipcode_view, null);
		final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
		if (TextUtils.isEmpty(editText.getText())) {
			editText.showHint(mContext.getResources().getString(R.string.Zip_code));
		}
		final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);
		// Same view as mOKBtn, found again by the same id.
		final ThemeImageView OKButton = (ThemeImageView) mDialog.findViewById(R.id.imgbutton_ok);
		OKButton.setVisibility(View.VISIBLE);
		OKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String zipCode = editText.getText();
				if (!TextUtils.isEmpty(zipCode)) {
					final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
					dialog.show();
					RestClient.checkZipCode(mCountryBean.getKey(), zipCode).enqueue(new CustomCallBack<LocationStateBean>() {
						@Override
						public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
							stateBean = response;
							// The entered zip is stored on the response because cancelDialog(ZIP)
							// reads it back through getZip_code.
							stateBean.setZip_code(zipCode);
							if (stateBean != null && App.getUser_2() != null) {
								mCache.put(App.getUser_2().getUsr_id() + "_zip", zipCode);
							}
							errorTextView.setVisibility(View.GONE);
							cancelDialog(3);// zipcode
						}

						@Override
						public void onFailure(Call<LocationStateBean> call, Throwable t) {
							super.onFailure(call, t);
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText(R.string.request_failed);
						}

						@Override
						public void onFinish(Call<LocationStateBean> call) {
							super.onFinish(call);
							dialog.cancel();
						}

						// A rejected zip keeps the dialog open and shows the server's message
						// under the field.
						@Override
						public void onError(BaseBean errorBean) {
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText(errorBean.getErrmsg());
						}
					});
				}
			}
		});
		return zipView;
	}

	/**
	 * Built once; later country changes only swap its list through setListBean. The state from
	 * App.getUser_2() is passed in as the adapter's default when a user exists.
	 */
	private void createStateView() {
		if (mStateListView != null) {
			return;
		}
		if (mStateListView == null) {
			mStateListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
		}
		mStateAdapter = new SelectPickerItemAdapter(mContext, mStateList, new SelectPickerItemAdapter.ChooseItem() {
			@Override
			public void chooseItem(MustacheBean data) {
				mStateBean = data;
				// A null city list means the state has no cities, so the result stops at the
				// state.
				mCityList = locationDao.queryCitysByStateID(mStateBean.getKey(), 1);
				if (mCityList == null) {
					clearTopView(CITY);
					cancelDialog(STATE);
				} else {
					// A different state rebuilds the city page with the new list. For the same
					// state, the city page is added when the pager has only two child views,
					// otherwise the pager moves to it.
					if (mOldStateBean != null && !mOldStateBean.getKey().equals(mStateBean.getKey())) {
						clearTopView(CITY);
						addCityView();
						mCityAdapter.setListBean(mCityList);
						mCityAdapter.notifyDataSetChanged();
					} else if (mOldStateBean != null && mOldStateBean.getKey().equals(mStateBean.getKey())) {
						if (mViewPager.getChildCount() == 2) {
							addCityView();
						} else {
							mTitle.setText(R.string.City);
							mViewPager.setCurrentItem(CITY);
						}
					} else if (mOldStateBean == null) {
						addCityView();
					}
				}
				mOldStateBean = mStateBean;
			}
		}, App.getUser_2() != null ? App.getUser_2().getState() : null, App.getUser_2() != null ? App.getUser_2().getState_name() : null, mDialog, false);
		mStateListView.setAdapter(mStateAdapter);
	}

	/**
	 * Built once; tapping any city finishes with the CITY case.
	 */
	private void createCityView() {
		if (mCityListView != null) {
			return;
		}
		if (mCityListView == null) {
			mCityListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
		}
		mCityAdapter = new SelectPickerItemAdapter(mContext, mCityList, new SelectPickerItemAdapter.ChooseItem() {
			@Override
			public void chooseItem(MustacheBean data) {
				mCityBean = data;
				Log.e("tag", mCityBean.toString());
				cancelDialog(2);
			}
		}, null, App.getUser_2() != null ? App.getUser_2().getCity() : null, mDialog, false);
		mCityListView.setAdapter(mCityAdapter);
	}

	/**
	 * Keeps the zip view at index 1. If it is already there, the page is only reinitialised;
	 * otherwise every page from index 1 is dropped first, so [country, state, city] becomes
	 * [country, zip].
	 */
	private void addZipView() {
		createZipView();
		if (listView.size() > 1) {
			if (listView.get(1) == zipView) {
				initZipView();
				return;
			}
			clearTopView(1);
			listView.add(zipView);
		} else {
			listView.add(zipView);
		}
		initZipView();
	}

	/**
	 * Shows page 1, prefills the cached zip for the current user (empty when there is none), hides
	 * any old error and shows the keyboard 300 ms later through mHandler.
	 */
	private void initZipView() {
		locationAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(1);
		// 显示键盘
		final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
		EditText _editText = (EditText) editText.findViewById(R.id.etContent);
		_editText.requestFocus();
		if(App.getUser_2() == null) {
			_editText.setText("");
		} else {
			_editText.setText(mCache.getAsString(App.getUser_2().getUsr_id()+"_zip"));
			// The cursor goes to the end of the prefilled text.
			_editText.setSelection(editText.getContent().length());
		}
		final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);
		errorTextView.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ScreenUtils.showSoftKeyboard(mContext);
			}
		}, 300);
		mTitle.setText(R.string.Zip_code);
		mOKBtn.setVisibility(View.VISIBLE);
		// From now on, every cancel of mDialog clears the zip field, including cancels made by
		// cancelDialog after a state or city result.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				editText.getEdit().setText("");// 清空编辑框
				errorTextView.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ScreenUtils.hideSoftKeyboardIfShow(mContext);// 隐藏键盘
					}
				}, 300);
			}
		});
	}

	/**
	 * Puts the state page at index 1, dropping any zip, state or city pages after the country
	 * page, then shows it with the OK button hidden.
	 */
	private void addStateView() {
		createStateView();
		if (listView.size() > 1) {
			clearTopView(1);
			listView.add(mStateListView);
		} else {
			listView.add(mStateListView);
		}
		locationAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(1);
		mTitle.setText(R.string.State);
		mOKBtn.setVisibility(View.GONE);
	}

	/**
	 * Removes every page at index ii or above, destroying each view in the pager before removing
	 * it from the list. For example, size 3 with ii = 1 removes index 1 twice; if ii is at least
	 * the size, nothing is removed but the adapter is still notified.
	 */
	private void clearTopView(int ii) {
		while (listView.size() > ii) {
			locationAdapter.destroyItem(mViewPager, ii, null);
			listView.remove(ii);
		}
		locationAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts the city page at index 2, dropping anything from index 2 up first.
	 */
	private void addCityView() {
		createCityView();
		if (listView.size() > 2) {
			clearTopView(2);
			listView.add(mCityListView);
		} else {
			listView.add(mCityListView);
		}
		locationAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(2);
		mTitle.setText(R.string.City);
		mOKBtn.setVisibility(View.GONE);
	}

	/**
	 * Central finish for every path. The fields for the chosen type must already be set:
	 * mStateBean for STATE and CITY, mCityBean for CITY, and stateBean for ZIP. Cancelling mDialog
	 * at the end also runs its current cancel listener.
	 */
	private void cancelDialog(int type) {
		// Cleared first so values from an earlier result do not carry over into this one.
		locationBean.clear();
		boolean isCallback = true;
		switch (type) {
		case NORMAL:
			isCallback = false;
			break;
		case COUNTRY:
			locationBean.setCountry(mCountryBean.getKey());
			locationBean.setCountry_name(mCountryBean.getValue());
			locationBean.setState("");
			locationBean.setState_name("");
			locationBean.setCity("");
			break;
		case STATE:
			locationBean.setCountry(mCountryBean.getKey());
			locationBean.setCountry_name(mCountryBean.getValue());
			locationBean.setState(mStateBean.getKey());
			locationBean.setState_name(mStateBean.getValue());
			locationBean.setCity("");
			locationBean.setZip_code("");
			break;
		case CITY:
			locationBean.setCountry(mCountryBean.getKey());
			locationBean.setCountry_name(mCountryBean.getValue());
			locationBean.setState(mStateBean.getKey());
			locationBean.setState_name(mStateBean.getValue());
			locationBean.setCity_name(mCityBean.getValue());
			locationBean.setCity(mCityBean.getKey());
			locationBean.setZip_code("");
			break;
		case ZIP:
			locationBean.setCountry(mCountryBean.getKey());
			locationBean.setCountry_name(mCountryBean.getValue());
			locationBean.setState(stateBean.getState_id());
			locationBean.setState_name(stateBean.getState2());
			locationBean.setState_short_name(stateBean.getState());
			locationBean.setCity_name(stateBean.getCity());
			locationBean.setZip_code(stateBean.getZip_code());
			break;
		case GPS:
			// From here on, locationBean is the same object as tempLocationBean, so the next
			// clear() empties that object too.
			locationBean = tempLocationBean;
			break;
		default:
			break;
		}
		if (isCallback) {
			chooseItem.chooseItem(locationBean);
		}
		if (mDialog != null)
			mDialog.cancel();
	}

	/**
	 * Marks the country as the default row and scrolls the list close to it.
	 */
	public void setCountryValue(String value) {
		mCountryAdapter.setDefaultValue(value);
		mCountryAdapter.notifyDataSetChanged();
		scrollToDefaultOption(mCountryListView, findChoosePosition(mMustacheBeanCountryList, value));
	}

	/**
	 * Returns the index of the first key equal to param, or 0 when none matches. Indices above 5
	 * are moved back by three so the match is not the top row: a match at 8 gives 5, at 6 gives 3
	 * and at 5 gives 5.
	 */
	private static int findChoosePosition(MustacheBean[] mustacheList, String param) {
		int change = 0;
		for (int ii = 0; ii < mustacheList.length; ii++) {
			if (mustacheList[ii].getKey() != null && mustacheList[ii].getKey().equals(param)) {
				if (ii > 5) { // leave a few items visible above the selected one
					ii = ii - 3;
				}
				change = ii;
				break;
			}
		}
		return change;
	}

	public static void scrollToDefaultOption(ListView listView, int choosenItemPosition) {
		// Focus is cleared before setSelection so the list scrolls to the given row.
		listView.clearFocus();
		listView.setSelection(choosenItemPosition);
	}

	/**
	 * Dismissing does not run the cancel listener, unlike cancelDialog. mDialog is then null,
	 * which cancelDialog and editZipcode check before using it.
	 */
	public void closeExistDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
