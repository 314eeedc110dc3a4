/*
 * Keeps app-local state on disk through ACache and, for the two search filters, in memory on a
 * process-wide singleton. Most entries live in a cache namespace named by the logged-in user's id
 * from App.getUser_2(), so each account's values stay apart. Version, pay type, request counts,
 * photo counts and registration data use fixed shared namespaces instead. init must run once with
 * a Context before any disk call, because every ACache.get receives mContext. The search filter is
 * read lazily from disk into a field and written back to both, while the moments filter is held
 * only in memory.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.activity.MomentsFilterBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

/**
 * app本地缓存工具类
 */
public class CacheUtils {

	private Context mContext;
	/**
	 * Volatile, so a thread that sees a non-null reference in the double-checked getInstance also
	 * sees the fully built object.
	 */
	private static volatile CacheUtils mInstance = null;
	/**
	 * In-memory copy of the search filter; null means not loaded yet, and getFilterBean fills it
	 * from disk or from defaults.
	 */
	private FilterBean filterBean;
	private MomentsFilterBean momentsFilterBean;
	private static String TAG = "CacheUtils";

	public static CacheUtils getInstance() {

		// Creates the one instance lazily; the second null check inside the lock stops two racing
		// first callers from each building one.
		if (mInstance == null) {
			synchronized (CacheUtils.class) {
				if (mInstance == null) {
					mInstance = new CacheUtils();
				}
			}
		}

		return mInstance;
	}

	public void init(Context context) {
		try {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold an Activity; if this throws, mContext stays null.
			mContext = context.getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Serials error,CacheUtils init failed!");
		}
	}

	public void clearFilterBean() {
        this.filterBean = null;
    }

	public FilterBean getFilterBean () {
		// With no logged-in user, a blank filter is returned but not stored, so a call after login
		// still loads that user's own filter.
		if (this.filterBean == null && App.getUser_2() == null) {
			return new FilterBean();
		}
		if (this.filterBean == null) {
			// Reads the JSON saved by putFilterBean under key filter in this user's namespace; an
			// empty user id skips the read and falls through to the defaults.
			if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
				String filterBeanStr = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(
						"filter");
				this.filterBean = JSON.parseObject(filterBeanStr, FilterBean.class);
			}
			// Nothing usable came from disk, so defaults are built from the user's match gender,
			// age range and location. For example, match_age_min 25 and match_age_max 35 give
			// minage "25" and maxage "35". This default stays in memory only, until putFilterBean
			// saves a filter.
			if (this.filterBean == null) {
				//没有缓存，给个默认的值
				this.filterBean = new FilterBean();
				String lookingForKeysStr =  MustacheManager.getInstance().getMatchGender().getKeySum(App.getUser_2().getMatch_gender());
				this.filterBean.setLookingfor(lookingForKeysStr);
				this.filterBean.setMinage(""+App.getUser_2().getMatch_age_min());
				this.filterBean.setMaxage(""+App.getUser_2().getMatch_age_max());
				this.filterBean.setLocationType(1);
				this.filterBean.setCityItem(App.getUser_2().getCity_name());
				this.filterBean.setCountry(App.getUser_2().getCountry());
				this.filterBean.setCountryItem(App.getUser_2().getCountry_name());
				this.filterBean.setState(App.getUser_2().getState());
				this.filterBean.setStateItem(App.getUser_2().getState_name());
			}
		}

		return this.filterBean;
	}

	public void putFilterBean(FilterBean filterBean) {
		// Memory and disk are updated together, so the next getFilterBean returns this filter even
		// after clearFilterBean. A logged-in user is required.
		this.filterBean = filterBean;
		ACache.get(mContext, App.getUser_2().getUsr_id()).put("filter", JSON.toJSONString(filterBean));
	}

	public void putReportState(String userID) {
		// Stored in a namespace named by the reported user's id, not the logged-in user's, and
		// kept for 86400 seconds.
		ACache.get(mContext, userID).put("REPORT", userID, 86400);
	}

	public boolean getReportState(String userID) {
		String reportState = ACache.get(mContext, userID).getAsString("REPORT");
		// True means there is no live record: none was stored, it expired, or it holds another id.
		// Right after putReportState("7"), getReportState("7") is false.
		if (reportState == null || !reportState.equals(userID)) {
			return true;
		} else
			return false;
	}

	public boolean getIsRequested(String user_id) {

		// The key joins both ids, e.g. logged-in "12" and target "34" read "12_request_photo_34";
		// any non-empty value counts as requested.
		String isRequested = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(
				App.getUser_2().getUsr_id() + "_request_photo_" + user_id);
		boolean bisRequest = !TextUtils.isEmpty(isRequested);

		return bisRequest;
	}

	public void putIsRequested(String user_id) {
		// Keeps the mark for 604800 seconds, after which getIsRequested turns false again.
		ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_request_photo_" + user_id, "1", 604800);

	}

	/**
	 * 保存系统版本 数据
	 * 
	 * */
	public void setVersion(String Str) {

		ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_VERSION_DATA", Str);
	}

	/**
	 * 获取系统版本 数据
	 * 
	 * */
	public String getVersion() {
		String strCount = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_VERSION_DATA");
		if (strCount == null) {
			// Fallback used when setVersion has never stored a value.
			strCount = "EXAMPLECO";
		}
		return strCount;
	}

	/**
	 * 保存系统版本 数据
	 * 
	 * */
	public void setVsersionCode(String Str) {
		ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_VERSION_CODE", Str);
	}

	/**
	 * 获取系统版本 数据
	 * 
	 * */
	public int getVsersionCode() {
		String strCount = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_VERSION_CODE");

		// Missing or empty text yields 0; any other non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		return (null == strCount || "".equals(strCount)) ? 0 : Integer.parseInt(strCount);
	}

	/**
	 * 获取支付类型
	 * 
	 * */
	public int getWebPay() {
		String strCount = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_PAYTYPE");

		// Same parsing as getVsersionCode: 0 when unset, and an exception on non-numeric text.
		return (null == strCount || "".equals(strCount)) ? 0 : Integer.parseInt(strCount);
	}

	/**
	 * 保存支付类型
	 * 
	 * */
	public void setWebPay(String Str) {
		ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_PAYTYPE", Str);
	}

	/**
	 * 保存公共请求数据
	 * 
	 * */
	public void setPublicRequestNum(String user_id, String num) {

		ACache.get(mContext, "PublicRequestNum").put(user_id, num);
	}

	/**
	 * 获取公共请求数据
	 * 
	 * @return 请求数据，没有时为空字符串
	 */
	public String getPublicRequestNum(String user_id) {

		String strCount = ACache.get(mContext, "PublicRequestNum").getAsString(user_id);

		if (null == strCount) {
			// Returns an empty string instead of null, so callers need no null test.
			strCount = "";
		}
		return strCount;
	}

	/**
	 * 获取立即发送的图片数量，并重置为0
	 * 
	 * @return 图片数量
	 */
	public String getSendPhoto() {

		String strCount = ACache.get(mContext, "SendPhoto").getAsString("SendPhoto");
		// Resets the counter right after reading it, so each stored count is handed out once.
		ACache.get(mContext, "SendPhoto").put("SendPhoto", 0);

		if (null == strCount) {
			strCount = "0";
		}
		return strCount;
	}

	public void putRegisterData(RegisterBean registerBean) {
		// Kept in a fixed namespace rather than a per-user one, so it can be written and read with
		// no logged-in user.
		ACache.get(mContext, "register_cache").put("acache_key_register_bean", registerBean);
	}

	public RegisterBean getRegisterData() {
		// The cast assumes the stored object is the RegisterBean written by putRegisterData.
		RegisterBean asObject = (RegisterBean) ACache.get(mContext, "register_cache").getAsObject("acache_key_register_bean");
		return asObject;
	}

	public void putFirstLoginToast(String userID) {
		// Only presence matters: isFirstLoginToastShown checks for a non-empty value, not which id
		// was saved.
		ACache.get(mContext, App.getUser_2().getUsr_id()).put("first_login_toast", userID);
	}

	public boolean isFirstLoginToastShown() {
		String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("first_login_toast");
		return !TextUtils.isEmpty(asString);
	}

	public boolean isContactSynchronized() {
		String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_contact_synchronized");
		return !TextUtils.isEmpty(asString);
	}

	public void setContactSynchronized() {
		ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_contact_synchronized", "true");
	}

	//IM登录状态，默认为失败
	public String isIMLoginState() {
		// With no user or no user id, FAIL is reported without naming a user namespace.
		if(App.getUser_2()==null || App.getUser_2().getUsr_id() == null){
			return IMType.IMLOGINTYPE.FAIL.toString();
		}
		String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_im_state");
		// An unset or empty state reads as FAIL.
		if ("".equals(asString) || asString == null) {
			asString = IMType.IMLOGINTYPE.FAIL.toString();
		}
		return asString;
	}
	

	public void setIMLoginState(String asString) {
		// Without a user, the new state is dropped silently.
		if(App.getUser_2()==null || App.getUser_2().getUsr_id() == null){
			return;
		}
		ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_im_state", asString);
	}
	
	
	public void putOnlineState(String onlineState) {
		ACache.get(mContext, App.getUser_2().getUsr_id()).put("chatroom_online_state", onlineState);
	}

	public String getOnlineState() {
		String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("chatroom_online_state");
		// Defaults to "1" when putOnlineState has stored nothing.
		if (asString == null || asString.equals("")) {
			asString = "1";
		}
		return asString;
	}
	
	public void cacheMomentsFilter(MomentsFilterBean momentsFilterBean) {
		// Null is ignored, so this method never sets the held filter back to null;
		// clearMomentsFilter is the way to reset it.
		if (momentsFilterBean != null) {
			this.momentsFilterBean = momentsFilterBean;
		}
	}

	public MomentsFilterBean getMomentsFilterBean() {
		if(momentsFilterBean==null){
			momentsFilterBean=new MomentsFilterBean();
		}
		return momentsFilterBean;
	}

	public void clearMomentsFilter() {
		// Resets to a blank filter rather than null.
		momentsFilterBean = new MomentsFilterBean();
	}
    
    public void setShowBanner(BannerShowBean bo) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("first_banner_day", JSON.toJSONString(bo));
    }

    public BannerShowBean getShowBanner() {
        String filterBeanStr = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(
                "first_banner_day");
        BannerShowBean filterBeanResult = JSON.parseObject(filterBeanStr, BannerShowBean.class);
        // With no saved record, a bean with empty last-show time and empty user id is returned, so
        // callers can read its fields without null checks.
        if (filterBeanResult == null) {
            filterBeanResult = new BannerShowBean();
            filterBeanResult.setShowLastTime("");
            filterBeanResult.setUserId("");
        }
        return filterBeanResult;
    }
    
    public void setQualityEnable(){
        // Presence marker: getQualityEnable only checks that it is non-empty, and no method here
        // removes it.
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_first_qualite", "true");
    }

    public boolean getQualityEnable(){
        String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_first_qualite");
        return !TextUtils.isEmpty(asString);
    }
    
    public void setShowUpgradeTips() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("chat_show_upgrade_tip", "show");
    }

    public boolean getShowUpgradeTips() {
        String asString = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("chat_show_upgrade_tip");
        return !TextUtils.isEmpty(asString);
    }
}
