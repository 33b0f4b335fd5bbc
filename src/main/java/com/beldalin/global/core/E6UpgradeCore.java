/*
 * Holds process-wide upgrade settings in one lazily created shared instance: the check URL, the
 * log, delta and forced-update switches, the resource package name, a result listener, the Context
 * and the app's version code. Callers fill it through the setters. setmContext must come before
 * any method that builds an Intent, shows a toast or falls back to the cache directory.
 * startUpgradeService then refuses to start the service while the URL is empty. clear drops the
 * stored instance, so the next call to the() builds a fresh one with the defaults from initData.
 */
package com.beldalin.global.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.beldalin.global.listener.E6UpgradeListener;
import com.beldalin.global.service.E6UpgradeService;

import java.io.File;

public class E6UpgradeCore {

	// LOG TAG
	private static final String TAG = "E6UpgradeCore";
	/**
	 * Shared instance returned by the(); null until first requested and null again after clear.
	 */
	private static E6UpgradeCore mCore;

	// 版本检测服务器更新路径
	private String mUrlExamineUpdate;

	// 当前调试开关代码
	private boolean mIsShowLog;

	// 差分更新开关代码
	private boolean mIsDeltaUpdate;

	// 更新服务器安装包名
	private String mPackageName;

	// 升级过程中，是否强制更新开关代码
	private boolean mIsMustUpdate;

	// 类初始化的Context
	private Context mContext;

	// 更新结果回调监听
	private E6UpgradeListener mUpgradeListener;

	/**
	 * Stays -1 until setmContext reads the installed package's version code.
	 */
	private int versionCode = -1;

	public E6UpgradeCore() {
		// Resets the settings only; mContext and versionCode are not touched by initData and keep
		// their field defaults.
		initData();
	}

	/**
	 * @return 单例模式的实例
	 */
	public static E6UpgradeCore the() {
		// Created on the first call only; later calls return the same object until clear resets
		// this field.
		if (mCore == null) {
			mCore = new E6UpgradeCore();
		}
		return mCore;
	}

	/**
	 * 初始化类的实例变量
	 */
	public void initData() {
		mUrlExamineUpdate = "";
		mIsShowLog = false;
		mIsDeltaUpdate = false;
		mIsMustUpdate = false;
		mPackageName = "";
		mUpgradeListener = null;
	}

	/**
	 * 销毁模组下的所有变量
	 */
	public void clear() {
		mUrlExamineUpdate = "";
		mPackageName = "";
		mContext = null;
		// Dropping the static reference makes the next the() call construct a new instance; the
		// boolean switches are not reset here, only on that new instance.
		mCore = null;
		mUpgradeListener = null;
	}

	/**
	 * Toast方法的封装
	 */
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试输出，当开关变量打开时，输出日志
	 */
	public void printd(String msg) {
		if (mIsShowLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 开启后台服务方法
	 */
	public void startUpgradeService() {
		// initData sets the URL to an empty string, so this branch holds until a URL is set: it
		// reports result code 3 to the listener, if one is set, and returns without starting the
		// service.
		if (mUrlExamineUpdate.equals("")) {
			printd("The examine update url is null.");
			if (mUpgradeListener != null) {
				mUpgradeListener.onUpgradeResult(3);
			}
			return;
		}

		Intent intent = new Intent(mContext, E6UpgradeService.class);
		mContext.startService(intent);
	}

	public void stopUpgradeService() {
		Intent intent = new Intent(mContext, E6UpgradeService.class);
		mContext.stopService(intent);
	}

	/**
	 * 根据外RAM状态返回不同的APK存储位置
	 */
	public String getApkPath() {
		// Prefers a fixed folder under external storage; when storage is not mounted it switches
		// to the app cache directory, whose path, unlike the external one, has no trailing slash.
		String updatePath = Environment.getExternalStorageDirectory()
				.toString()
				+ "/e6gps/deltaUpdate/";
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			updatePath = mContext.getCacheDir().getPath();
		}
		File apkPathFile = new File(updatePath);
		// Creates the folder and any missing parents when it is absent.
		if (!apkPathFile.exists()) {
			apkPathFile.mkdirs();
		}
		return updatePath;
	}

	// ================= Getter & Setter ================= //
	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * @param mContext
	 *            the mContext to set
	 */
	public void setmContext(Context mContext) {
		// Reads the version code of this app's own package before storing the context; if the
		// lookup fails, the stack trace is printed, versionCode keeps its previous value and the
		// context is still stored.
		try {
			setVersionCode(mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.mContext = mContext;
	}

	/**
	 * @return the mUrlExamineUpdate
	 */
	public String getmUrlExamineUpdate() {
		return mUrlExamineUpdate;
	}

	/**
	 * @param mUrlExamineUpdate
	 *            the mUrlExamineUpdate to set
	 */
	public void setmUrlExamineUpdate(String mUrlExamineUpdate) {
		this.mUrlExamineUpdate = mUrlExamineUpdate;
	}

	/**
	 * @return the mIsShowLog
	 */
	public boolean ismIsShowLog() {
		return mIsShowLog;
	}

	/**
	 * @param mIsShowLog
	 *            the mIsShowLog to set
	 */
	public void setmIsShowLog(boolean mIsShowLog) {
		this.mIsShowLog = mIsShowLog;
	}

	/**
	 * @return the mIsDeltaUpdate
	 */
	public boolean ismIsDeltaUpdate() {
		return mIsDeltaUpdate;
	}

	/**
	 * @param mIsDeltaUpdate
	 *            the mIsDeltaUpdate to set
	 */
	public void setmIsDeltaUpdate(boolean mIsDeltaUpdate) {
		this.mIsDeltaUpdate = mIsDeltaUpdate;
	}

	/**
	 * @return the mPackageName
	 */
	public String getmPackageName() {
		return mPackageName;
	}

	/**
	 * @param mPackageName
	 *            the mPackageName to set
	 */
	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	/**
	 * @return the mIsMustUpdate
	 */
	public boolean ismIsMustUpdate() {
		return mIsMustUpdate;
	}

	/**
	 * @param mIsMustUpdate
	 *            the mIsMustUpdate to set
	 */
	public void setmIsMustUpdate(boolean mIsMustUpdate) {
		this.mIsMustUpdate = mIsMustUpdate;
	}

	/**
	 * 获取该模块的回调监听
	 */
	public E6UpgradeListener getmUpgradeListener() {
		return mUpgradeListener;
	}

	/**
	 * 设置该模块的回调监听
	 */
	public void setmUpgradeListener(E6UpgradeListener mUpgradeListener) {
		this.mUpgradeListener = mUpgradeListener;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void close() {
	}

}
