/*
 * Application subclass that runs the per-process setup in onCreate: crash reporting, social
 * platform keys, the push agent, location and login providers, and an analytics tracker. After
 * that it serves as a static access point through instance and getContext. Most state lives in the
 * default SharedPreferences: the login token and its expiry, user info cached as JSON, and
 * settings for push, data protection, custom messages and new-user days, each written with a
 * synchronous commit. On start, a stored token is either checked with the server or wiped if past
 * its expiry. The payment flag and the message count are kept only in memory.
 */
package com.rendanor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.community.location.DefaultLocationImpl;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.rendanor.activity.Splash;
import com.rendanor.bean.UserInfo;
import com.rendanor.intf.SimpleLoginImpl;
import com.rendanor.service.ConfigService;
import com.rendanor.service.UserService;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.StringUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局变量
 */
public class MyApp extends MultiDexApplication {
	/**
	 * Push agent obtained in onCreate; turnOnPush, turnOffPush and getDeviceToken dereference it,
	 * so they must not run before onCreate has.
	 */
	private PushAgent mPushAgent;

	/**
	 * Cached device id, filled lazily by getIMEI; it holds a fixed fallback text when reading the
	 * id throws.
	 */
	private String IMEI;

	/**
	 * Analytics tracker built in onCreate and rebuilt on demand by getGoogleTracker if still null.
	 */
	private Tracker tracker;
	
	// 友盟推送的设置用户数据SP主键
	private static final String UMENG_PUSH = "umeng_push";

	// 是否有自定义消息
	private static final String HAS_CUSTOM_MESSAGE = "has_custom_message";

	// 登陆相关
	private static final String USER_INFO = "user_info";
	/**
	 * Token and its absolute expiry time in epoch milliseconds; login writes them together and
	 * clearAccesssToken removes them together.
	 */
	private static final String ACCESS_TOKEN = "access_token";
	private static final String EXPIRES_IN = "expires_in";

	// 设置数据 ：流量保护
	private static final String DATA_PROTECT = "data_protect";

//	新用户天数
	private static final String DAYS_NUMBER="days_number";
	
	/**
	 * Preference flag that reads true until addShortcutIcon or clearData sets it false, so the
	 * shortcut broadcast goes out only on a launch where it is still unset.
	 */
	private static final String PREF_FIRST_START = "AppFirstLaunch";

	/**
	 * Assigned in onCreate; static callers reaching it before the Application object is created
	 * get null.
	 */
	public static MyApp instance;

	/**
	 * Application context captured in onCreate for callers that have no Context of their own.
	 */
	private static Context mContext;

	/**
	 * Default shared preferences behind every getter and setter below; onCreate assigns it before
	 * the token check reads from it.
	 */
	private SharedPreferences preferences;
	
	public static MyApp getInstance() {
		return instance;
	}

	/**
	 * Order matters: instance and preferences are assigned before the token check and the push
	 * setup, which read preferences through getAccessToken and MyApp.getInstance().getPushable().
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
//		设置Bugly 
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		// Crash reports are tagged with this fixed channel name.
		strategy.setAppChannel("debug");
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		
		instance = this;
		mContext = getApplicationContext();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
//		设置第三方平台配置
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

		// 根据Token减少多余登陆
		String token = getAccessToken();
		// A missing token reads as an empty string, so nothing is checked or cleared for a user
		// who never logged in.
		if (!StringUtils.isEmpty(token)) {
			long nowTimestrap = Calendar.getInstance().getTimeInMillis();
			// Expiry defaults to 0 when absent, so a token stored without an expiry always
			// compares as expired and is cleared.
			long expireTimestrrap = getExpireTimestrap();
			// 登录在有效时间内
			if (nowTimestrap < expireTimestrrap) {
				// 网络验证 Token是否有效
				UserService.validToken(token);
			} else {
				// Expired: token, expiry and cached user info are dropped, leaving the user logged
				// out. Example: a login at time T stores T + 216,000,000 ms, so a start 61 hours
				// later takes this branch.
				clearAccesssToken();
			}
		}

		// 加载配置文件
		ConfigService.loadConfig();

		mPushAgent = PushAgent.getInstance(this);

		// 自定义通知点击处理
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void openActivity(Context context, UMessage umessage) {
				// Messages with no target activity name, or a blank one, are ignored and nothing
				// is launched.
				if (umessage.activity != null && !TextUtils.isEmpty(umessage.activity.trim())) {
					// 跳转到指定的Activity,该Activity中取出并传入Bundle数据
					Intent intent = new Intent();
					// 取出Bundle数据
					Iterator<Map.Entry<String, String>> iter = umessage.extra.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						String key = entry.getKey();
						String value = entry.getValue();
						// Entries with a null key are skipped; values, even null ones, are passed
						// through as string extras.
						if (key != null) {
							intent.putExtra(key, value);
						}
					}
					// The class is resolved inside the receiving context's package, so the message
					// must name a fully qualified activity class of this app.
					intent.setClassName(context, umessage.activity);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Starting from a non-activity context needs NEW_TASK; CLEAR_TASK finishes the
					// activities already in that task, so the opened screen stands alone.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}
			}
		});
		// Applies the stored push choice, which defaults to on for a fresh install.
		if (MyApp.getInstance().getPushable()) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
		mPushAgent.onAppStart();
		
		/**
		 * 启动使用默认的定位服务
		 */
		LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());
		// Same pattern as the location line above: the app's SimpleLoginImpl is added and made the
		// active login provider.
		LoginSDKManager.getInstance().addAndUse(new SimpleLoginImpl());

		// Gooele分析
		tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);

		// 判断是否是第一次启动
		if (preferences.getBoolean(PREF_FIRST_START, true))
		{
			// 第一次启动，添加快捷方式
			addShortcutIcon();
		}

	}

	public static Context getContext() {
		return mContext;
	}

	// 登陆：保存Token及过期时间
	public final void login(String accesstoken) {

		// Overwrites any earlier token and resets the expiry; user info is left alone and is saved
		// separately via setUserInfo.
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(ACCESS_TOKEN, accesstoken);
		// Expiry is now plus 60 × 1000 × 60 × 60 ms = 216,000,000 ms, which is 60 hours; onCreate
		// compares the current time against this value.
		long expireTimeStrap = Calendar.getInstance().getTimeInMillis() + 60L * 1000 * 60 * 60;
		prefEditor.putLong(EXPIRES_IN, expireTimeStrap);
		prefEditor.commit();
	}

	public final void logout() {
		// Logging out wipes every stored preference, not only the login keys; see clearData.
		clearData();
	}

	public String getAccessToken() {
		// Returns an empty string, not null, when no token is stored.
		return preferences.getString(ACCESS_TOKEN, "");
	}

	public long getExpireTimestrap() {
		return preferences.getLong(EXPIRES_IN, 0);
	}

	/**
	 * Removes only the login keys, unlike logout, so push, data-protection and other settings
	 * survive.
	 */
	public void clearAccesssToken() {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.remove(ACCESS_TOKEN);
		prefEditor.remove(USER_INFO);
		prefEditor.remove(EXPIRES_IN);
		prefEditor.commit();
	}

	public final void setUserInfo(UserInfo userInfo) {
		String userInfoString = JsonUtils.toJson(userInfo);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(USER_INFO, userInfoString);
		prefEditor.commit();
	}

	public final UserInfo getUserInfo() {
		String userInfoString = preferences.getString(USER_INFO, "");

		// Whenever parsing yields null, a blank UserInfo is returned instead, so callers never
		// receive null.
		UserInfo userInfo = JsonUtils.fromJson(userInfoString, UserInfo.class);
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * Only records the choice; the running push agent is not enabled or disabled until the next
	 * onCreate, unlike turnOnPush and turnOffPush.
	 */
	public final void setPushable(boolean isPushable) {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(UMENG_PUSH, isPushable);
		prefEditor.commit();
	}

	public final boolean getPushable() {
		// Defaults to true; isPushOn reads the same key with the same default.
		return preferences.getBoolean(UMENG_PUSH, true);
	}

	public final void setHasCustomMessage(boolean value) {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(HAS_CUSTOM_MESSAGE, value);
		prefEditor.commit();
	}

	public final boolean getHasCustomMessage() {
		return preferences.getBoolean(HAS_CUSTOM_MESSAGE, false);
	}
	
	/**
	 * Held only in memory: false in every new process and untouched by logout.
	 */
	private boolean wxPaySucess;
	
	public boolean isWxPaySucess() {
		return wxPaySucess;
	}

	public void setWxPaySucess(boolean wxPaySucess) {
		this.wxPaySucess = wxPaySucess;
	}

	/**
	 * Enables the agent at once and saves the choice, so onCreate applies it again on the next
	 * start.
	 */
	public void turnOnPush() {
		mPushAgent.enable();
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(UMENG_PUSH, true);
		prefEditor.commit();
	}

	public void turnOffPush() {
		mPushAgent.disable();
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(UMENG_PUSH, false);
		prefEditor.commit();
	}

	public boolean isPushOn() {
		return preferences.getBoolean(UMENG_PUSH, true);
	}
	
//	获取新用户天数
	public int getDayNumbers() {
		// Reads 0 when never set, and again after logout clears all preferences.
		return preferences.getInt(DAYS_NUMBER, 0);
	}	
	
//	设置新用户天数
	public void setDayNumbers(int daysNum) {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt(DAYS_NUMBER, daysNum);
		prefEditor.commit();
	}	
	
	public void turnOnDataProtect() {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(DATA_PROTECT, true);
		prefEditor.commit();
	}
	
	public void turnOffDataProtect() {
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(DATA_PROTECT, false);
		prefEditor.commit();
	}

	public boolean isDataProtectedOn() {
		// Off by default.
		return preferences.getBoolean(DATA_PROTECT, false);
	}

	public final String getDeviceToken() {
		// Registration id from the push agent; onCreate must have run first.
		return mPushAgent.getRegistrationId();
	}
	
	private void addShortcutIcon()
	{
		// The first-launch flag is cleared before broadcasting, so the request is not sent again
		// on later starts even if the launcher ignores it.
		SharedPreferences.Editor preference = preferences.edit();
		preference.putBoolean(PREF_FIRST_START, false);
		preference.commit();

		Intent shortcutIntent = new Intent(getApplicationContext(), Splash.class);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// Asks the launcher not to create a second shortcut if one with this name already exists.
		addIntent.putExtra("duplicate", false);
		String app_name = getInstance().getResources().getString(R.string.app_name);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_name);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo));
		// Launcher-specific action; only launchers registered for it act on the broadcast.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

	private void clearData() {
	
		// 使用去掉节点+提交方式
		SharedPreferences.Editor prefEditor = preferences.edit();
		// Removes every key in the default preferences, including the push and data-protection
		// choices and the days count.
		prefEditor.clear();
		prefEditor.commit();

		// 保留快捷方式已添加的标记，避免重复添加
		prefEditor = preferences.edit();
		prefEditor.putBoolean(PREF_FIRST_START, false);
		prefEditor.commit();
	}
	
	public Tracker getGoogleTracker()  
    {  
        // onCreate already builds the tracker, so this path runs only if the field is still null.
        if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
        return tracker;  
    }  
	
	public String getIMEI()
	{
		// The id is looked up only while the cached value is empty, so a successful read or the
		// fallback text is reused on later calls.
		if(StringUtils.isEmpty(IMEI))
		{
			try
			{
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				IMEI =tm.getDeviceId() ;
			}
		catch(Exception e)
			{
				// Any failure, such as a missing telephony service or a denied permission, stores
				// this fixed text, which then stays for the life of the process.
				IMEI = "非android手机设备" ;
		
			}
		}
		
		return IMEI;
		
	}
	
	/**
	 * In-memory counter with no persistence; it starts at 0 in each process.
	 */
	private int messageCount;
	
	public int getMessageCount(){
		
		return this.messageCount;
	}
	
	public void setMessageCount(int count){
		
		this.messageCount=count;
		
	}
}
