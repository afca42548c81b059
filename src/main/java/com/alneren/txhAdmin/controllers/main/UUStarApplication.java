/*
 * Sets up logging, crash reporting, image loading, the analytics channel, the RongIM chat kit and
 * push when the app process starts. In the main and RongIM push processes it also runs a
 * one-second poll. RongUserInfoProvider queues unknown user ids in pendingUserIds,
 * PendingUserInfoPoller calls fetchPendingUserInfo when that queue is non-empty, and
 * UserInfoFetchCallback fills userInfoCache and dequeues the ids it received.
 */
package com.alneren.txhAdmin.controllers.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.alneren.txhAdmin.service.APIUserRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

public class UUStarApplication extends MultiDexApplication {

	private boolean mainActivityRunning = false;//MainTabActivity是否运行中
	private Uri lastPushMessageIntentData; //记录最后一条推送的data跳转地址

	/**
	 * Profiles keyed by user id, filled by UserInfoFetchCallback and read by the provider.
	 */
	Map<String, UserInfo> userInfoCache = new HashMap<>();
	/**
	 * Ids still waiting for a profile. An id leaves the queue only when a successful reply
	 * contains it, so any other id is requested again each second.
	 */
	List<String> pendingUserIds = new ArrayList<>();
	Handler handler = new Handler();
	Runnable pendingFetchTask = new PendingUserInfoPoller(this);

	@Override
	public void onCreate() {
		super.onCreate();

		Timber.plant(new LogcatTree());

		LeakCanary.install(this);
		CrashReport.initCrashReport(getApplicationContext(), "900003461", false);

		Fresco.initialize(this);

		MobclickAgent.openActivityDurationTrack(false);
		// An APK without a usable channel entry yields "", so analytics falls back to "alneren".
		String channelStr = getChannel(getApplicationContext());
		if(!TextUtils.isEmpty(channelStr)){
			AnalyticsConfig.setChannel(channelStr);
		}else{
			AnalyticsConfig.setChannel("alneren");
		}

		/**
		 * IMKit SDK调用第一步 初始化
		 */
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
				"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			// onCreate runs in every process of the app. Chat setup happens only in the main and
			// RongIM push processes, and it is skipped if getCurProcessName returns null.
			RongIM.init(this);
			//自定义融云扩展项
			InputProvider.ExtendProvider[] provider={
					new ImageInputProvider(RongContext.getInstance()),//图片
					new CameraInputProvider(RongContext.getInstance())//相机
			};
			RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

			// The provider only queues ids; this self-reposting task is what turns the queue into
			// fetch requests.
			handler.postDelayed(pendingFetchTask, 1000);

			RongIM.setUserInfoProvider(new RongUserInfoProvider(this), true);
		}

		PushManager.startWork(getApplicationContext(),
				0,
				"Xdp8aE0mAShI7enetijD1ome");

		List<String> tags = new ArrayList<>();
		tags.add("UUStarAdmin");
		PushManager.setTags(getApplicationContext(), tags);
	}

	/**
	 * 获取当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		// Returns the name of the running process whose pid matches this one, or null if none
		// matches.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * Drops VERBOSE, DEBUG and INFO and writes every other priority, using Log.wtf for ASSERT.
	 */
	private static class LogcatTree extends Timber.Tree {
		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			switch (priority) {
				case Log.VERBOSE:
				case Log.DEBUG:
				case Log.INFO:
					break;
				default:
					int MAX_LOG_LENGTH = 4000;
					// A message of exactly 4000 characters takes the splitting path below, where
					// it still fits in one chunk.
					if (message.length() < MAX_LOG_LENGTH) {
						if (priority == Log.ASSERT) {
							Log.wtf(tag, message);
						} else {
							Log.println(priority, tag, message);
						}
						return;
					}

					// Split by line, then ensure each line can fit into Log's maximum length.
					for (int i = 0, length = message.length(); i < length; i++) {
						// Each pass logs one line in chunks of at most 4000 characters. A
						// 9000-character message without newlines gives [0,4000), [4000,8000) and
						// [8000,9000). The outer i++ then skips the '\n' that ends each line.
						int newline = message.indexOf('\n', i);
						newline = newline != -1 ? newline : length;
						do {
							int end = Math.min(newline, i + MAX_LOG_LENGTH);
							String part = message.substring(i, end);
							if (priority == Log.ASSERT) {
								Log.wtf(tag, part);
							} else {
								Log.println(priority, tag, part);
							}
							i = end;
						} while (i < newline);
					}
					break;
			}

		}
	}

	/**
	 * Takes the channel from the name of the first APK entry starting with META-INF/uulianchannel
	 * and returns the text after that name's first underscore.
	 */
	public static String getChannel(Context context) {

		// 从apk包中获取
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// 默认放在META-INF/里
		String filename = "META-INF/uulianchannel";
		// Stays empty if the APK can't be opened or has no such entry, which gives a result of "".
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(filename)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: META-INF/uulianchannel_a_b splits into three parts and returns a_b, since only
		// the first part is cut off. A name without an underscore returns "".
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			return ret.substring(split[0].length() + 1);
		}else{
			return "";
		}
	}

	public void startMainActivity() {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(launchIntent);
	}

	/**
	 * Requests all queued ids in one batch; UserInfoFetchCallback caches the results and dequeues
	 * those ids.
	 */
	final void fetchPendingUserInfo() {
		APIUserRequest.getBatchUserInfo(this, pendingUserIds, new UserInfoFetchCallback(this));
	}

	public boolean isMainActivityRunning() {
		return mainActivityRunning;
	}

	public void setMainActivityRunning(boolean mainActivityRunning) {
		this.mainActivityRunning = mainActivityRunning;
	}

	public Uri getLastPushMessageIntentData() {
		return lastPushMessageIntentData;
	}

	public void setLastPushMessageIntentData(Uri lastPushMessageIntentData) {
		this.lastPushMessageIntentData = lastPushMessageIntentData;
	}
}
