/*
 * Runs Google Play purchases and subscriptions as one shared payment service built on the in-app
 * billing helper. Setup and inventory queries are put on a first-in, first-out queue that a single
 * worker thread drains; the constructor starts that thread. Listener results are posted to the
 * main looper. A successful setup triggers an inventory query. That query sorts owned purchases by
 * the username in their payload, caches a parsed price for each SKU, and sends pending purchases
 * to the server through RestClient. When the server confirms, one-time items are consumed and a
 * PaymentInfo with a numeric status code goes to the PaymentServiceListener.
 */
package com.norrovel.dating.payment.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.payment.GooglePlayResult;
import com.norrovel.dating.lib.bean.payment.IABExtraData;
import com.norrovel.dating.lib.bean.payment.PaymentInfo;
import com.norrovel.dating.lib.google.pay.IabException;
import com.norrovel.dating.lib.google.pay.IabHelper;
import com.norrovel.dating.lib.google.pay.IabResult;
import com.norrovel.dating.lib.google.pay.Inventory;
import com.norrovel.dating.lib.google.pay.PaymentService;
import com.norrovel.dating.lib.google.pay.PaymentServiceListener;
import com.norrovel.dating.lib.google.pay.Purchase;
import com.norrovel.dating.lib.google.pay.SkuDetails;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.JsonValidator;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * 谷歌应用商城助手类
 */
public class GooglePlayServiceImpl extends IabHelper implements
		IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, Runnable,
		PaymentService {
	/**
	 * Values for the moneyType argument of launchPSPurchaseFlow; any other value is handled as a
	 * one-time in-app purchase.
	 */
	public static final int GOOGLE_PLAY_TYPE_INAPP = 1;
	public static final int GOOGLE_PLAY_TYPE_SUBS = 2;
	/**
	 * Created by getInstance and set back to null by release, so the next getInstance call builds
	 * a new instance.
	 */
	private static GooglePlayServiceImpl mHelper = null;// 单例模式，此方法等于共享数据
	/**
	 * SKUs in resource order; launchPSPurchaseFlow picks from this list by index, and inventory
	 * queries ask for these SKUs.
	 */
	private ArrayList<String> mSkus = null;
	/**
	 * Maps each SKU to the price digits from findPrice; it is rebuilt on every successful
	 * inventory query and sent with server confirmation.
	 */
	private HashMap<String, String> mAmountHashMap = null;
	private PaymentServiceListener mServiceListener = null;
	/**
	 * The current user's one-time purchases still waiting for confirmation; an entry is removed
	 * only when its consume succeeds.
	 */
	private ArrayList<Purchase> mUnhandlePurchases = new ArrayList<Purchase>();
	private Purchase mSubPurchase = null;
	public Purchase mOtherSubPurchase = null;
	protected Context mContext = null;
	/**
	 * Startup state: startSetup moves NONE to ON_SETUPING, setup success moves it to
	 * ON_INVENTORYING, and a failed setup moves it to SETUP_FIALED.
	 */
	private int mStartUpStatus = STARTUP_STATUS_NONE;
	private final static int STARTUP_STATUS_NONE = 9996;
	private final static int STARTUP_STATUS_SETUP_FIALED = 9999;
	private final static int STARTUP_STATUS_ON_SETUPING = 9997;
	private final static int STARTUP_STATUS_ON_INVENTORYING = 9998;
	private final static int STARTUP_STATUS_NEED2INSTALL = 9995;
	/**
	 * Worker tasks; they are added at the front and taken from the back, so they run in the order
	 * submitted, and all access goes through the synchronized enquenuOrDequeue.
	 */
	private LinkedList<Runnable> mPerformedQuene = new LinkedList<Runnable>();
	public boolean mIsNeedLock = true;
	private Handler mHandler = null;

	private GooglePlayServiceImpl(Context context, String base64EncodedPublicKey, String[] skus) {
		super(context, base64EncodedPublicKey);
		this.mContext = context;
		int len = skus.length;
		// Both the list and the price map stay null when the array is empty.
		if (len > 0) {
			mSkus = new ArrayList<String>(len);
			mAmountHashMap = new HashMap<String, String>(len);
			for (int i = 0; i < len; i++) {
				mSkus.add(skus[i]);
			}
		}
		// Bound to the main looper so listener callbacks run on the UI thread, whichever thread
		// produced the result.
		mHandler = new Handler(Looper.getMainLooper());
		// The worker thread executes run() on this instance until release clears isOK.
		new Thread(this).start();
	}

	/**
	 * 双重检查锁定获取单例
	 * 
	 * @return
	 */
	public static GooglePlayServiceImpl getInstance(Context context) {
		if (null == mHelper) {
			synchronized (GooglePlayServiceImpl.class) {
				if (null == mHelper) {
					// The key and a comma-separated SKU list come from string resources; for
					// example "a,b" gives two SKUs, at index 0 and index 1.
					String base64EncodedPublicKey = context.getResources()
							.getString(R.string.google_play_key);
					String[] skus = context.getResources()
							.getString(R.string.google_play_skus).split(",");
					mHelper = new GooglePlayServiceImpl(context,
							base64EncodedPublicKey, skus);
				}
			}
		}
		return mHelper;
	}

	/**
	 * runnable 为 null 时从队列取出一个任务（队列为空则等待），否则加入队列并唤醒工作线程
	 * 
	 * @param runnable
	 * @return
	 */
	public synchronized Runnable enquenuOrDequeue(Runnable runnable) {
		Runnable result = null;
		if (runnable == null) {// 从队列头部获取
			if (mPerformedQuene.size() > 0) {
				// Because tasks are added with addFirst, removeLast takes the oldest task first.
				result = mPerformedQuene.removeLast();
			} else {
				try {
					// After a notify or an interrupt this call returns null; the worker loop calls
					// again and then takes the new task.
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else { // 添加到队列尾部
			mPerformedQuene.addFirst(runnable);
			// Wakes the worker if it is waiting in the dequeue branch.
			notify();
		}
		return result;
	}

	private boolean isOK = true;

	/**
	 * 工作线程：循环取出队列中的任务并执行
	 */
	@Override
	public void run() {
		while (isOK) {
			Runnable runnable = enquenuOrDequeue(null);
			if (null != runnable) {
				runnable.run();
			}
		}
	}

	@Override
	public void startSetup() {
		switch (mStartUpStatus) {
		case STARTUP_STATUS_SETUP_FIALED:{
			// The queued task first unbinds the old service connection through dispose, then
			// clears mDisposed so the base helper accepts setup again.
			mStartUpStatus = STARTUP_STATUS_NONE;
			enquenuOrDequeue(new Runnable() {
				@Override
				public void run() {
					dispose();
					mDisposed = false;
					GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
				}
			});
		}break;
		case STARTUP_STATUS_NONE:
			mStartUpStatus = STARTUP_STATUS_ON_SETUPING;
			enquenuOrDequeue(new Runnable() {
				@Override
				public void run() {
					GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
				}
			});
			break;
		case STARTUP_STATUS_ON_INVENTORYING:
			// Once the inventory stage has been reached, startSetup only refreshes the inventory.
			queryInventoryAsync(true, mSkus, this);
			break;
		case STARTUP_STATUS_NEED2INSTALL:{
			String info = mContext.getString(R.string.payment_should_install_google);
			ToastUtils.textToast(mContext, info);
			callBackForInfo(9995, 
					info, 0);
		}break;
		case STARTUP_STATUS_ON_SETUPING:
			break;
		default:
			break;
		}
	};

	@Override
	public void launchPSPurchaseFlow(Activity act, int index, int moneyType, int PSBuyCode,
			String extraInfo) {
		// Any exception thrown while launching is reported as 10002 through onPlayFinished; this
		// includes an index outside mSkus.
		try {
			switch (moneyType) {
			case GOOGLE_PLAY_TYPE_INAPP:
				super.launchPurchaseFlow(act, mSkus.get(index), PSBuyCode,
						this, extraInfo);
				break;
			case GOOGLE_PLAY_TYPE_SUBS:
				super.launchSubscriptionPurchaseFlow(act, mSkus.get(index),
						PSBuyCode, this, extraInfo);
				break;
			default:
				super.launchPurchaseFlow(act, mSkus.get(index), PSBuyCode,
						this, extraInfo);
				break;
			}
		} catch (Exception e) {
			callBackForInfo(10002,
					"Please try again.", 1);
		}
	}

	@Override
	public void release() {
		// The flag is cleared first so the worker loop stops at its next check; dropping the
		// listener and the instance lets a later getInstance start fresh.
		isOK = false;
		enquenuOrDequeue(new Runnable() {
			@Override
			public void run() {
				dispose();
			}
		});
		mServiceListener = null;
		mHelper = null;
	}

	@Override
	public void dispose() {
		// Failures to unbind are swallowed; only the price map is cleared, and the purchase lists
		// are kept.
		if (null != mServiceConn) {
			try {
				if (null != mContext)
					mContext.unbindService(mServiceConn);
			} catch (Exception e) {
			}
		}
		if (null != mAmountHashMap) {
			mAmountHashMap.clear();
		}
	};

	@Override
	public void queryInventoryAsync(final boolean querySkuDetails,
			final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// Queued so the query runs on the worker thread, which means the listener is also called
		// on that thread.
		enquenuOrDequeue(new Runnable() {

			@Override
			public void run() {
				executeInventoryTask(querySkuDetails, moreSkus, listener);
			}
		});
	}

	private void executeInventoryTask(boolean querySkuDetails,
			List<String> moreSkus, QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		IabResult result_f;
		Inventory inv_r = null;
		try {
			// On failure the result comes from the IabException and the inventory stays null; the
			// listener is still called unless the helper is disposed.
			inv_r = super.queryInventory(querySkuDetails, moreSkus);
			result_f = new IabResult(0,
					"Inventory refresh successful.");
		} catch (IabException ex) {
			result_f = ex.getResult();
		}
		final QueryInventoryFinishedListener myListener = listener;
		final Inventory inv_rf = inv_r;
		final IabResult result_ff = result_f;
		if (!mDisposed && myListener != null) {
			myListener.onQueryInventoryFinished(result_ff, inv_rf);
		};
	}

	@Override
	public void consumeAsync(final Purchase purchase, OnConsumeFinishedListener listener) {
		// Subscriptions are never consumed. Other items are consumed right away on the caller's
		// thread, not through the queue.
		if (!"subs".equals(purchase.getItemType())) {
			checkNotDisposed();
			checkSetupDone("consume");
			consumeMyAsync(purchase, listener);
		};
	};

	private void consumeMyAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult result_f;
		try {
			consume(purchase);
			result_f = new IabResult(0,
					"Successful consume of sku " + purchase.getSku());
		} catch (IabException ex) {
			result_f = ex.getResult();
		}
		final OnConsumeFinishedListener myListener = listener;
		final IabResult result_ff = result_f;
		final Purchase myPurchase = purchase;
		if (!mDisposed && myListener != null) {
			myListener.onConsumeFinished(myPurchase, result_ff);
		};
	};

	/**
	 * Type 0 goes to onObtainInfoFinished and any other type to onPlayFinished; a PaymentInfo
	 * passed in is reused, with its msg, obj and resultStatus overwritten.
	 */
	private void callBackForInfo(final int code, String msg, final int type, final Object obj,
			final PaymentInfo pInfo) {
		if (null != mServiceListener) {
			final String myMsg = msg;
			final int myType = type;
			final Object myObj = obj;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because release may clear the listener
					// after the post.
					if (mServiceListener != null) {
						PaymentInfo info = pInfo;
						if (info == null) {
							info = new PaymentInfo();
						}
						if (myType == 0) {
							info.msg = myMsg;
							info.obj = myObj;
							info.resultStatus = code;
							mServiceListener.onObtainInfoFinished(info);
						} else {
							info.msg = myMsg;
							info.resultStatus = code;
							info.obj = myObj;
							mServiceListener.onPlayFinished(info);
						}
					}
				}
			});
		}
	}

	private void callBackForInfo(int code, String msg, int type) {
		callBackForInfo(code, msg, type, null, null);
	}

	/**
	 * @return the mSkus
	 */
	public ArrayList<String> getSkus() {
		return mSkus;
	}

	/**
	 * @return the mUnhandlePurchases
	 */
	public ArrayList<Purchase> getUnhandlePurchases() {
		return mUnhandlePurchases;
	}

	/**
	 * 是否需要处理发货
	 * 
	 * @return
	 */
	public boolean isUnhandPurchases() {
		return mUnhandlePurchases.size() > 0;
	}

	/**
	 * @return the mSubPurchase
	 */
	public Purchase getSubPurchase() {
		return mSubPurchase;
	}

	/**
	 * 是否拥有Sub
	 * 
	 * @return
	 */
	public boolean isOwnSubPurchase() {
		// True only when the stored subscription's payload is valid JSON whose username matches
		// the current user's.
		boolean isOwnSubPurchase = false;
		if (null != mSubPurchase) {
			String extraDataStr = mSubPurchase.getDeveloperPayload();
			if (extraDataStr!=null && JsonValidator.validate(extraDataStr)) {
				IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
				isOwnSubPurchase = App.getUser_2().getUsername().equals(extraData.username);
			}
		}
		return isOwnSubPurchase;
	}

	/**
	 * @param serviceListener
	 *            the serviceListener to set
	 */
	@Override
	public void setServiceListener(PaymentServiceListener serviceListener) {
		this.mServiceListener = serviceListener;
	}

	/**
	 * 只有 inapp 需要进行 consume 消耗掉
	 * 
	 * @param purchase
	 *            the wait to consume object
	 */
	private void check2Consume(Purchase purchase) {
		if ("inapp".equals(purchase.getItemType())) {
			consumeAsync(purchase, this);
		}
	}

	/**
	 * 向服务器确认购买，确认成功后消耗 inapp 商品并回调结果
	 */
	public void confirmFromMasonServer(final Purchase purchase) {
		// Subscriptions of golden users are skipped; everything else is sent with the cached price
		// of its SKU.
		final boolean isGold = App.getUser_2().isGolden();
		if (!isGold || !"subs".equals(purchase.getItemType())) {
			RestClient.googlePlaystore(purchase, mAmountHashMap.get(purchase.getSku()))
			.enqueue(new CustomCallBack<GooglePlayResult>() {

				@Override
				public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
					String pid = response.getPid();
					// A non-empty pid counts as confirmation: in-app items are consumed and 10006
					// is reported with the item type, SKU and price.
					if (pid != null && !"".equals(pid)) {
						check2Consume(purchase);
						PaymentInfo info = new PaymentInfo();
						info.itemType = purchase.getItemType();
						try {
							// The price is parsed as an int, so a decimal string such as "4.99"
							// throws; the exception is caught and the price is left unset.
							String priceStr = mAmountHashMap.get(purchase.getSku());
							if (!TextUtils.isEmpty(priceStr))
								info.price = Integer.parseInt(priceStr);
						} catch (Exception e) {
						}
						info.sku = purchase.getSku();
						callBackForInfo(10006, "OK.", 1, null, info);
					} else {
						callBackForInfo(10003, "No pid.", 1);
					}
				}

				@Override
				public void onFinish(Call<GooglePlayResult> call) {
					super.onFinish(call);
				}

				@Override
				public void onFailure(Call<GooglePlayResult> call, Throwable t) {
					super.onFailure(call, t);
					callBackForInfo(10004, null, 1);
				}

				@Override
				public void onError(BaseBean errorBean) {
					// Error codes 903 and 907, after trimming, are handled like a confirmation:
					// the item is consumed and 11007 is reported. Other errors report 10003 with
					// the server's message.
					if ("903".equals(errorBean.getErrcode().trim()) || "907".equals(errorBean.getErrcode().trim())) {
						check2Consume(purchase);
						callBackForInfo(11007, null, 1);
					} else {
						callBackForInfo(10003, errorBean.getErrmsg(), 1);
					}
				}
			});
		}
	}

	/**
	 * 检测google-play-service是否可用 可用返回true 否则返回false
	 * 
	 * @return
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see com.norrovel.dating.lib.google.pay.IabHelper.OnIabSetupFinishedListener#onIabSetupFinished(com.norrovel.dating.lib.google.pay.
	 *      IabResult)
	 */
	@Override
	public void onIabSetupFinished(IabResult result) {
		// Response 3 selects a 9995 message: a login hint if Play services are available, an
		// install hint if not. Any other failure is reported with the SETUP_FIALED code.
		if (result.isSuccess()) {
			mStartUpStatus = STARTUP_STATUS_ON_INVENTORYING;
			queryInventoryAsync(true, mSkus, this);
		} else if (result.getResponse() == 3) {
			mStartUpStatus = STARTUP_STATUS_SETUP_FIALED;
			String errorMsg = mContext.getString(R.string.payment_should_install_google);
			if (checkPlayServices()) {
				errorMsg =  mContext.getString(R.string.payment_login_your_googleplay);
			}
			//服务可用时提示登录，否则提示安装
			callBackForInfo(9995, errorMsg, 0);
		} else {
			mStartUpStatus = STARTUP_STATUS_SETUP_FIALED;
			callBackForInfo(STARTUP_STATUS_SETUP_FIALED, "Faid to start google play.", 0);
		}
	}

	/**
	 * Takes the first run of digits, allowing one comma and one dot, then drops the comma. For
	 * example "US$1,234.56" matches "1,234.56" and returns "1234.56", "EUR 5" returns "5", and a
	 * string with no digit returns null.
	 */
	public static String findPrice(String priceStr) {
		Pattern pattern = Pattern.compile("\\d+,?\\d*\\.?\\d*");
		Matcher matcher = pattern.matcher(priceStr);
		if (matcher.find()) {
			priceStr = matcher.group();
			if (priceStr != null && priceStr.contains(",")) {
				priceStr = priceStr.replaceAll(",", "");
			}
			return priceStr;
		}
		return null;
	}

	/**
	 * @see com.norrovel.dating.lib.google.pay.IabHelper.QueryInventoryFinishedListener#onQueryInventoryFinished(com.norrovel.dating.lib.google
	 *      .pay.IabResult, com.norrovel.dating.lib.google.pay.Inventory)
	 */
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// The owned-purchase state is cleared before it is filled again from the new inventory.
		if (null != inv && result.isSuccess()) {
			mOtherSubPurchase = null;
			mSubPurchase = null;
			mUnhandlePurchases.clear();
			List<Purchase> purchases = inv.getAllPurchases();
			mSubPurchase = null;
			// With no logged-in user the method returns before the listener callback at the end.
			if (null == App.getUser_2()) {
				return;
			}
			String username = App.getUser_2().getUsername();
			if (null != purchases) {
				for (Purchase p : purchases) {
					String extraDataStr = p.getDeveloperPayload();
					String tempUsername = null;
					// The payload is read as JSON first; if that throws, the text after the first
					// '@' is used, so "x@user1" gives "user1".
					try {
						IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
						tempUsername = extraData.username;
					} catch (Exception e) {
						if (extraDataStr!=null) {
							int index = extraDataStr.indexOf("@");
							if (index > -1) {
								tempUsername = extraDataStr.substring(index+1);
							}
						}
					}
					// Only the current user's one-time items are queued, and that user's
					// subscription goes into mSubPurchase. Another account's subscription goes
					// into mOtherSubPurchase, where the last one found wins.
					if (username.equals(tempUsername)) {
						if (!mUnhandlePurchases.contains(p)
								&& "inapp".equals(p.getItemType())) {
							mUnhandlePurchases.add(p);
						} else if ("subs".equals(p.getItemType())) {
							mSubPurchase = p;
						}
					} else if ("subs".equals(p.getItemType())) {
						mOtherSubPurchase = p;
					}
				}
			}

			int len = mSkus.size();
			// SKUs without details get no entry, so their server confirmation sends a null price.
			if (mAmountHashMap.size() > 0)
				mAmountHashMap.clear();
			for (int i = 0; i < len; i++) {
				SkuDetails skuDetails = inv.getSkuDetails(mSkus.get(i));
				if (null != skuDetails) {
					String source = skuDetails.getPrice();
					String price = findPrice(source);
					mAmountHashMap.put(skuDetails.getSku(), price);
				}
			}

			// Each pending item is sent to the server; a successful consume later removes it
			// through onConsumeFinished.
			for (Purchase p : mUnhandlePurchases) {
				confirmFromMasonServer(p);
			}

			if (mSubPurchase != null && !App.getUser_2().isGolden()) {
				confirmFromMasonServer(mSubPurchase);
			}
		}
		if (mServiceListener != null) {
			// 11005 with the inventory as obj on success, 11006 otherwise.
			callBackForInfo(result.isSuccess() && null != inv 
					? 11005 : 11006, 
							null, 0, inv, null);
		}
	}

	/**
	 * @see com.norrovel.dating.lib.google.pay.IabHelper.OnConsumeFinishedListener#onConsumeFinished(com.norrovel.dating.lib.google.pay
	 *      .Purchase, com.norrovel.dating.lib.google.pay.IabResult)
	 */
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			mUnhandlePurchases.remove(purchase);
		}
	}

	/**
	 * 购买成功时记录购买并提交服务器确认，失败时回调错误信息
	 */
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// Stored locally so isUnhandPurchases reports it until it is consumed; 10000 is sent
		// before the server confirms.
		if (result.isSuccess()) {
			if ("inapp".equals(purchase.getItemType())) {
				mUnhandlePurchases.add(purchase);
			} else if ("subs".equals(purchase.getItemType())) {
				mSubPurchase = purchase;
			}
			callBackForInfo(10000, result.getMessage(), 1);
			confirmFromMasonServer(purchase);
		} else {
			// -1005 is passed through as its own status; all other failures become 10002.
			switch (result.getResponse()) {
			case -1005:
				callBackForInfo(-1005,
						result.getMessage(), 1);
				break;
			default:
				callBackForInfo(10002, result.getMessage(), 1);
				break;
			}
		}
	}

    @Override
    public boolean isUnhandPayment() {
        // Because && binds tighter than ||, this is true when one-time items are pending, or when
        // the user's own subscription auto-renews and the user is not golden.
        return isUnhandPurchases()
                || isOwnSubPurchase() && getSubPurchase().isAutoRenewing() && App.getUser_2() != null
                && !App.getUser_2().isGolden();
    }
}
