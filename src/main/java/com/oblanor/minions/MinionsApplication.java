/*
 * Application startup and process-wide helpers. onCreate turns off debug logging, registers the
 * push SDK, sets up analytics, loads or fetches the server host list, and hooks every activity
 * start. When a push notification is tapped, its extras are saved as JSON in preferences.
 * openPushWebPage then reads that JSON, opens WebActivity from a MainActivity or WebActivity, and
 * clears the saved value so the page opens once. A static activity list, filled through
 * addActivity, lets finishAll and exitApp close screens, and exitApp also kills the process.
 */
package com.oblanor.minions;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblanor.minions.NetWork.HostManager;
import com.oblanor.minions.UI.LoginActivity;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.analytics.AnalyticsUtil;
import com.oblanor.minions.config.DebugConfig;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.HostConfig;
import com.oblanor.minions.model.PrefsStore;
import com.oblanor.minions.util.BitmapUtils;
import com.oblanor.minions.util.Logger;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.UrlUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinionsApplication extends Application {


	/**
	 * Set in onCreate, so the static helpers that read it depend on onCreate having run first.
	 */
	private static MinionsApplication instance;

	public static MinionsApplication getInstance() {
		return instance;
	}

	/**
	 * Created when the class is first loaded and bound to the looper of that thread.
	 */
	public static Handler mainHandler = new Handler(Looper.myLooper());

	/**
	 * Filled only through addActivity; finishAll and finishAllExceptLogin replace it with a new
	 * empty list.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	public static PrefsStore userSession = new PrefsStore();



	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initPush, initSdk and initNetwork, which all read instance.
		instance = this;

		Logger.debugEnabled = false;
		DebugConfig.debugMode = false;

		initPush();
		initSdk();
		initNetwork();


		MobclickAgent.setCatchUncaughtExceptions(true);//当程序发生uncaught exception的时候,友盟统计则会自动储存错误信息.

		registerActivityLifecycleCallbacks( new Application.ActivityLifecycleCallbacks() {//监听所有activity生命周期 ，当onStart的时候启动检测
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.v("application", "onActivityCreated");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Delivers any saved push page as soon as an activity becomes visible; the call
				// itself ignores activities other than MainActivity and WebActivity.
				openPushWebPage(activity);
				Log.v("application", "onActivityStarted");
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Log.v("application", "onActivityResumed");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Log.v("application", "onActivityPaused");
			}

			@Override
			public void onActivityStopped(Activity activity) {
				Log.v("application", "onActivityStopped");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.v("application", "onActivitySaveInstanceState");
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.v("application", "onActivityDestroyed");
			}
		});
	}


	//友盟推送注册
	private void initPush() {
		PushAgent pushAgent = PushAgent.getInstance(instance);
		pushAgent.setDisplayNotificationNumber(0);
		pushAgent.setDebugMode(false);
		pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.launchApp(context, msg); /* 调用super，UTrack会打开应用； 不调用super，UTrack不会打开应用，由开发者自定义应用打开的动作 */
				// Extras become a flat JSON object of string values; a key that fails to go in is
				// skipped and the rest are still stored.
				if (msg.extra != null) {
					JSONObject jsonObject = new JSONObject();
					for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						try {
							jsonObject.put(key, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					PreferenceUtils.putPreference(instance, "umeng_push_json", jsonObject);//充当缓存,到真正ACTIVITY的onActivityStarted里会开启相应界面！
					Activity activity = getCurrentActivity();//当前的ACTIVITY
					// If an activity is already running, the page opens now and the saved value is
					// cleared, so the later onActivityStarted finds nothing to open.
					if (activity != null) {
						openPushWebPage(activity);
					}
				}
			}
		});
		 /* 注册推送服务 ，每次调用register方法都会回调该接口*/
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				// The token is kept both in preferences and in Constants.pushToken; a failed
				// registration leaves both unchanged.
				PreferenceUtils.putPreference(instance, "umeng_push_token", deviceToken);
				Constants.pushToken = deviceToken;
			}
			@Override
			public void onFailure(String s, String s1) {
			}
		 });



	}

	private void initSdk() {
		AnalyticsUtil.setDebugMode(instance);

	}

	private void initNetwork() {
		// 判断是否更新
		if (HostManager.needsHostRefresh(this)) {
			HostManager.fetchHosts(this);
		} else {
			// 读取域名文件夹中的域名信息
			HostManager.hostConfig = (HostConfig) BitmapUtils.loadObject(getInstance().getFilesDir().getAbsolutePath() + "/supportHostFileName");
		}
	}


	/***
	 * 关闭所有
	 */
	public static void finishAll() {
		if (activityStack != null) {
			// Finishes each tracked activity in list order, then starts over with a fresh empty
			// list.
			for (int i = 0; i < activityStack.size(); i++) {
				activityStack.get(i).finish();
			}
			activityStack.clear();
			activityStack = null;
			activityStack = new ArrayList<Activity>();
		}
	}


	/***
	 * 关闭所有除登陆界面
	 */
	public static void finishAllExceptLogin() {
		if (activityStack != null) {
			for (int i = 0; i < activityStack.size(); i++) {
				// LoginActivity instances stay open but are still dropped from the list, so a
				// later finishAll will not reach them.
				if (!(activityStack.get(i) instanceof LoginActivity)){
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
			activityStack = null;
			activityStack = new ArrayList<Activity>();
		}
	}


	/**
	 * 添加当前页面
	 *
	 * @param activity
	 */
	public static void addActivity(Activity activity) {
		if (activity != null) {
			// Null is ignored; an activity added twice appears twice and has finish called twice.
			activityStack.add(activity);
		}
	}

	/** 关闭页面,清空缓存,kill掉进程*/
	public static void exitApp() {
	    // The order is: reset this preference, finish tracked activities, clear EventBus caches,
	    // start the background cleanup thread, then kill this process.
	    PreferenceUtils.putPreference(instance, "showOnceView", "");
		finishAll();
		EventBus.clearCaches();
		EventBus.clearSkipMethodNameVerifications();
		instance.killBackgroundProcesses();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/***杀死进程*/
   public void killBackgroundProcesses(){
	   /**子线程来释放资源*/
	   new Thread(){
		   @Override
		   public void run() {
		   ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		   List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		   if(appList!=null){
			   for(int i=0;i<appList.size();i++) {
				   ActivityManager.RunningAppProcessInfo appInfo = appList.get(i);
				   String[] pkgNameList = appInfo.pkgList;  //获得运行在该进程里的所有应用程序包
				   // A larger importance value means less important than foreground; every package
				   // in such a process is restarted and has its background processes killed, and
				   // System.gc runs after each process is checked.
				   if (appInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {//判断该进程是否不在前台
					   //重启包与杀死进程
					   for (int j = 0; j < pkgNameList.length; j++) {
						   am.restartPackage(pkgNameList[j]);
						   am.killBackgroundProcesses(pkgNameList[j]);
					   }
				   }
				   System.gc();
			   }
		   }
		   }
	   }.start();
	}


	/**
	 * 用来接收跳转A(或者B)界面--友盟推送--(跳转到web界面)--点击返回后跳转到B(或者A)界面的传参
	 */
	public static void openPushWebPage(Activity activity) {
		// For any other activity the saved value stays stored until a MainActivity or WebActivity
		// starts.
		if (activity instanceof MainActivity || activity instanceof WebActivity ) {
			String pushJson = PreferenceUtils.getStringPreference(instance, "umeng_push_json");//获取预存触发后的信息
			if (!StringUtil.isEmpty(pushJson)) {
				try {
					// Every backslash is removed before parsing; if parsing or a later step
					// throws, the value is not cleared and is tried again on the next start.
					JSONObject jsonObject = new JSONObject(pushJson.replace("\\", ""));//去掉斜杠
					if (jsonObject.has("webUrl") && !StringUtil.isEmpty(jsonObject.getString("webUrl"))) {
						String pushUrl = jsonObject.getString("webUrl");
						// A URL with no http anywhere in it is treated as relative, e.g. /news/1
						// becomes ServerUrls.mobileUrl followed by /news/1.
						if(!pushUrl.contains("http")){
							pushUrl = ServerUrls.mobileUrl + pushUrl;
							Logger.logError("拼接地址");
						}
						// The session id is added only when none is present and the URL's host
						// matches the host of mobileUrl.
						if(!pushUrl.contains("JSESSIONID") && isServerUrl(pushUrl)){
							pushUrl = UrlUtil.appendParam(pushUrl, "JSESSIONID", userSession.getSessionId());
						}
						// Cleared before launching so that starting the new WebActivity does not
						// open the page a second time.
						PreferenceUtils.putPreference(instance, "umeng_push_json", "");//缓存resume就为空了,这时第二次onActivityStarted不进去
						Intent intent = new Intent(activity, WebActivity.class);
						intent.putExtra("webUrl", pushUrl);
						activity.startActivityForResult(intent, 7002);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*判断地址是否属于本应用服务器*/
	private static boolean isServerUrl(String url) {
		// Hosts are compared case-insensitively; a URL with no host, such as a bare relative path,
		// gives false.
		String serverHost = Uri.parse(ServerUrls.mobileUrl).getHost();
		String urlHost = Uri.parse(url.trim()).getHost();
		return serverHost != null && urlHost != null && serverHost.equalsIgnoreCase(urlHost);
	}

	/*通过反射获取当前未暂停的界面*/
	public static Activity getCurrentActivity() {
		// Reads the framework's private ActivityThread activity records and returns the first one
		// whose paused flag is false; when several are unpaused, the map's iteration order decides
		// which one is returned.
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Map activities = (Map) activitiesField.get(activityThread);
			Iterator iterator = activities.values().iterator();

			while (iterator.hasNext()) {
				Object activityRecord = iterator.next();
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Null means no unpaused record was found or a reflective lookup failed, so callers check
		// for it before use.
		return null;
	}


}
