/*
 * Application subclass that configures Fresco, Flurry, AppsFlyer, the filter mutex maps and the
 * page manager when the process starts. It then copies the bundled raw database into the app data
 * directory on a background task and opens it as countryDbUtils. It also holds process-wide static
 * state: the current user, loaded lazily from UniversalDao; a stack of live activities; a handler
 * that passes each message to every BaseActivity on that stack; and a fixed pool of five threads.
 * sInstance is assigned in onCreate, so every static helper that calls getInstance relies on
 * onCreate having run.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.repository.RealmHelper;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

public class App extends MultiDexApplication {

	/**
	 * Assigned only in onCreate and read through getInstance, so it is null until the application
	 * has been created.
	 */
	private static App sInstance;
	private static Handler mHandler;

	private static String TAG = App.class.getSimpleName();
	public static boolean needShowMessageNotification = true;

	/**
	 * A null value means "not loaded yet", so getUser_2 reloads it from the database; clearUser
	 * resets it to that state.
	 */
	public static UserBean user;

	public boolean isTest;

	/**
	 * On the first call, or after clearUser, this queries UniversalDao, falls back to an empty
	 * UserBean when the query gives nothing, and initialises Realm. Later calls return the cached
	 * object, so the result is never null.
	 */
	public static UserBean getUser_2(){
		if(user == null){
			UniversalDao db = new UniversalDao(getInstance());
			user = db.queryUser();
			if(user == null){
				user = new UserBean();
			}
			RealmHelper.initRealm(getInstance());
		}
		return user;
	}
	
	/**
	 * Replaces the cached user, writes it through addUser and then reinitialises Realm, so the
	 * Realm setup follows the new user.
	 */
	public static void saveUser(UserBean userBean){
		user = userBean;
		saveUser();
		RealmHelper.initRealm(getInstance());
	}
	
	/**
	 * Writes whatever user currently holds, so callers should load or set it first.
	 */
	public static void saveUser(){
		UniversalDao db = new UniversalDao(getInstance());
		db.addUser(user);
	}
	public static void clearUser(){
		user = null;
	}

	/**
	 * addActivity pushes onto this shared stack, and the handler, currentActivity and
	 * removeActivitys all read it; the last element counts as the current activity.
	 */
	public static Stack<Activity> activityStack = new Stack<Activity>();// 全局activity，系统退出所有的activity
	public static Boolean isApplicationToBackground = true;
	/**
	 * Shared by the whole process; at most five submitted tasks run at once and the rest wait in
	 * the queue.
	 */
	public static final ExecutorService pool = Executors.newFixedThreadPool(5);
	public static ArrayList myNoticationList = new ArrayList<>();
	public DbUtils countryDbUtils;

	public static final String DB_NAME = "msgeonames.db";
	public static final String ACACHE_KEY_DB_INSTALLED = "db_installed";

	/**
	 * Volatile so that a new notice object assigned on one thread is seen by readers on other
	 * threads.
	 */
	public volatile NoticeBean cache_noticeBean = new NoticeBean();

	public List<HttpWinkResBean.WinkResBean> winkMessageList = new ArrayList<>();


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		HttpConstant.RELEASE_VERSION="21";
		// Downsampling and ARGB_4444 cut decoded bitmap memory; ARGB_4444 uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true)
				.setBitmapsConfig(Bitmap.Config.ARGB_4444).build();
		Fresco.initialize(this, imagePipelineConfig);
		// A process-wide system property, so connections that honour http.keepAlive are not reused
		// between requests.
		System.setProperty("http.keepAlive", "false");

		// Show the Max available memory to VM
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final int memoryClass = am.getMemoryClass();
		Log.d(TAG, "Max memory: " + Long.toString(maxMemory / (1024 * 1024)));
		Log.d(TAG, "Memory class " + memoryClass);

		// sInstance and isTest must be set before init(), because init reads isTest to decide
		// whether to start Flurry.
		sInstance = this;
		isTest = Utils.isTest();
		init();
		CacheUtils.getInstance().init(this);
		AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsFlyer_dev_key));
		registerActivityLifecycleCallbacks(new LifeCycleHander());

		MustacheManager.getInstance().init(getApplicationContext());
		// Each filter gets its own map that pairs one option key with the "one_to_all" marker. A
		// fresh HashMap is built each time, so no two filters share a map instance.
		Map<String,String> mutexKeysMap = new HashMap<>();
		mutexKeysMap.put("5967","one_to_all");
		MustacheManager.getInstance().getFilterBodyType().mutexKeysMap = mutexKeysMap;

		mutexKeysMap = new HashMap<>();
		mutexKeysMap.put("23","one_to_all");
		MustacheManager.getInstance().getFilterSmoking().mutexKeysMap = mutexKeysMap;

		mutexKeysMap = new HashMap<>();
		mutexKeysMap.put("8127","one_to_all");
		MustacheManager.getInstance().getFilterEthnicity().mutexKeysMap = mutexKeysMap;

		mutexKeysMap = new HashMap<>();
		mutexKeysMap.put("0","one_to_all");
		MustacheManager.getInstance().getFilterDisability().mutexKeysMap = mutexKeysMap;

		mutexKeysMap = new HashMap<>();
		mutexKeysMap.put("0","one_to_all");
		MustacheManager.getInstance().getFilterBikeType().mutexKeysMap = mutexKeysMap;
		// 拷贝数据库至应用数据目录
		new DataBaseSyncTask(getDefaultDBInstallDir(), DB_NAME).execute(new Integer[]{0});
		//判断是否有底部操作栏，用于处理view的适配
		Constants.hasBottomStatus = ScreenUtils.aspectRatioSmallerThan1_7(this);
	}
	/**
	 * Returns the package's private data directory from PackageInfo, or an empty string if the
	 * package lookup throws NameNotFoundException.
	 */
	private String getDefaultDBInstallDir() {
		String dbDir = "";
		try {
			PackageManager pm = this.getPackageManager();
			String packageName = this.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			String dataDir = Environment.getDataDirectory().getAbsolutePath();
			dbDir = packageInfo.applicationInfo.dataDir;

		} catch (PackageManager.NameNotFoundException e) {
			// if it reaches here, it means it's in trouble
			e.printStackTrace();
		}
		return dbDir;
	}
	/**
	 * Run once from onCreate. The copy happens in the background; on success, onPostExecute opens
	 * the copied file on the UI thread and assigns countryDbUtils, which stays null until then or
	 * after a failed copy.
	 */
	public class DataBaseSyncTask extends AsyncTask<Integer, Integer, String> {

		private String dbDir;
		private String dbName;

		public DataBaseSyncTask(String dbDir, String dbName) {
			this.dbDir = dbDir;
			this.dbName = dbName;
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result = flushDbToSDCard(dbDir, dbName);
			return result;
		}

		// 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
		@Override
		protected void onPreExecute() {
		}

		// 这里的Integer参数对应AsyncTask中的第二个参数
		// 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		// onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI线程.
		@Override
		protected void onPostExecute(String result) {
			// Only an "ok" result opens the database.
			if (!TextUtils.isEmpty(result) && result.equals("ok")) {
				countryDbUtils = DbUtils.create(getBaseContext(), dbDir, dbName);
			}
		}

		/**
		 * Copies raw resource msgeonames to dbDir/dbName in 512-byte chunks unless the cache flag
		 * reads "true" and the file still exists. It returns "ok" after a copy or a skip, and
		 * "failed" on any IOException. The flag is written only after a complete copy, so an
		 * interrupted copy runs again on the next launch.
		 */
		private synchronized String flushDbToSDCard(String dbDir, String dbName) {
			String result = "failed";
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				File file = new File(dbDir, dbName);

				final ACache mCache = ACache.get(App.this.getApplicationContext());
				String db_installed = mCache.getAsString(ACACHE_KEY_DB_INSTALLED);
				// Any one of the three conditions forces a fresh copy, so a deleted file is
				// restored even when the flag says it was installed.
				if(db_installed == null || !(db_installed.equals("true")) || !(file.exists())) {
					is = App.this.getResources().openRawResource(R.raw.msgeonames);
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[512];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					is.close();

					mCache.put(ACACHE_KEY_DB_INSTALLED, "true");
				}

				result = "ok";
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the streams on the exception path as well as after a normal copy.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * Flurry setup is skipped in test builds. The basic page configuration is loaded from
	 * page_config_basic.json here because the lifecycle callbacks and fragments look pages up by
	 * name through CorePageManager.
	 */
	protected void init() {
		initHandler();
		if (isTest == false) {

			FlurryAgent.setVersionName(PackageUtils.getVersionName(getApplicationContext()));
			FlurryAgent.setCaptureUncaughtExceptions(true);
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setReportLocation(true);
			FlurryAgent.init(this, getResources().getString(R.string.flurry_key));
		}
		CorePageManager.getInstance().initBasic(getBaseContext(),"page_config_basic.json");
	}
	private void initHandler() {
		// Delivers each message to every BaseActivity on activityStack, from the bottom of the
		// stack to the top; other activity types are skipped.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				for (int i = 0; i < activityStack.size(); i++) {
					Activity activity = activityStack.get(i);
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).dispatcherMessage(msg);
					}
				}
			}
		};
	}

	/**
	 * get main instance:{@link App}
	 */
	public static App getInstance() {
		return sInstance;
	}

	/**
	 * get main application ui handler
	 */
	public static Handler getHandler() {
		return mHandler;
	}

	public void addActivity(Activity aty) {
		activityStack.add(aty);
	}

	/**
	 * 完全退出软件：关闭所有activity并结束进程
	 */
	public static void appExit() {
		removeActivitys();
		System.exit(0);
	}

	/**
	 * Calls finish on each stacked activity and then clears the stack. An exception in the loop is
	 * swallowed, and in that case the stack is not cleared.
	 */
	public static void removeActivitys() {
		// 退出时，关闭所有的acitvity
		try {
			for (Activity activity : activityStack) {
				activity.finish();
			}

			activityStack.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 是否已进入后台
	 */
	public static boolean isApplicationBroughtToBackground() {
		// Returns true when the top activity of the most recent task belongs to another package.
		// getRunningTasks(1) returns at most one task, and an empty list counts as foreground.
		ActivityManager am = (ActivityManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(
					App.getInstance().getApplicationContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the installed versionName, or an empty string if the lookup throws.
	 */
	public static String getVersion() {
		String versionName = "";
		try {
			PackageManager manager = App.getInstance().getPackageManager();
			PackageInfo info = manager.getPackageInfo(App.getInstance()
					.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Each call opens its own MessageDao and closes its Realm before returning the unread count.
	 */
	public static int getMessageNum(Integer user_id) {
		MessageDao messageDao = new MessageDao();
		int num = messageDao.getUserUnreadMsgCount(user_id);
		messageDao.closeRealm();
		return num;
	}

	/**
	 * Reads App.user directly rather than through getUser_2, so it sends nothing unless a user
	 * with a non-empty id is already cached. The request is fire-and-forget: both callbacks ignore
	 * the outcome.
	 */
	public static void ReportIMLinkAnalysis(double conn_time, int conn_attempt_times, double authen_time, int authen_attempt_times, String status) {
		if (App.user != null && !TextUtils.isEmpty(App.user.getUsr_id())) {
			RestClient.imLinkAnalysis(conn_time, conn_attempt_times, authen_time, authen_attempt_times, status).enqueue(new CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean response) {

				}

				@Override
				public void onError(BaseBean errorBean) {

				}
			});
		}
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
		Log.w(TAG, "Low memory!");

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.w(TAG, "Low memory! " + level);
	}
	/**
	 * Returns the top of activityStack, or null when the stack is empty.
	 */
	public Activity currentActivity() {
		return activityStack.size() > 0 ? activityStack.lastElement() : null;
	}

	/*
	 * 重写getResource方法，防止系统字体影响
	 */
	@Override
	public Resources getResources() {// 重写getResource
		// Every call resets all configuration fields, font scale among them, to defaults and
		// applies the result to the Resources before returning it.
		Resources res = super.getResources();
		Configuration config = new Configuration(); // 获取设置对象
		config.setToDefaults(); // 重置设置对象为默认设置
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

}
