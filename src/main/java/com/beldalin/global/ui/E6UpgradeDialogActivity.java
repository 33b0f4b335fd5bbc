/*
 * Full-screen upgrade prompt that shows release notes, lets the user start a download and then
 * shows its progress. It reads all settings from the shared E6UpgradeCore and resolves views and
 * strings by name through getIdentifier using the core's package name, so that name must be set to
 * the package holding these resources. Commands go out as EventBus Message posts whose what is an
 * E6UpgradeEventType ordinal. Progress and close requests come back the same way to
 * onEventMainThread while the activity is registered between onCreate and onDestroy.
 */
package com.beldalin.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldalin.global.core.E6UpgradeCore;
import com.beldalin.global.event.E6UpgradeEventType;

import de.greenrobot.event.EventBus;

public class E6UpgradeDialogActivity extends Activity {

	// 标题
	private TextView mTvTitle;

	// 提示语滚动条
	private ScrollView mSvContent;
	// 提示语
	private TextView mTvContent;

	// 下载布局
	private LinearLayout mLlayDownload;
	// 下载百分比
	private TextView mTvProgress;
	// 下载进度栏
	private ProgressBar mPbDownload;

	// 操作按钮
	private Button mBtnOk;
	// 操作按钮
	private Button mBtnCancel;

	/**
	 * False while the prompt shows the notes; set true on the first OK press and never cleared, so
	 * it decides what the next OK press does.
	 */
	private boolean mFlagDownload;

	private E6UpgradeCore mCore;

	/** 按钮操作 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == getResources().getIdentifier("btn_upgrade_ok", "id",
					mCore.getmPackageName())) {
				// The first OK press switches the layout and posts the download-start message; any
				// later press, when the button carries the background label, only closes this
				// dialog and posts nothing.
				if (!mFlagDownload) {
					mFlagDownload = true;
					swichUiForDownload();
					sendMsgToDownload();
				} else {
					finish();
				}
			} else if (id == getResources().getIdentifier("btn_upgrade_cancel",
					"id", mCore.getmPackageName())) {
				// Cancel reports result code 4 to the listener only in forced-update mode, then
				// always posts the stop-service message and closes the dialog.
				if (mCore.ismIsMustUpdate()
						&& null != mCore.getmUpgradeListener()) {
					mCore.getmUpgradeListener().onUpgradeResult(4);
				}
				sendMsgToStopService();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier(
				"e6_dialog_upgrade_alert", "layout", getPackageName()));
		// initData must run first because initUI and setVersionRemark read mCore.
		initData();
		initUI();
		setVersionRemark();
		// Registered after the views exist, since progress events write to them.
		EventBus.getDefault().register(this);
		mCore.printd("E6UpgradeDialogActivity is onCreate.");
	}

	/**
	 * 销毁该Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mCore.printd("E6UpgradeDialogActivity is onDestroy.");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super.onKeyDown, which keeps the key from closing the prompt;
		// other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 初始化界面控件
	 */
	private void initUI() {
		mTvTitle = (TextView) findViewById(getResources().getIdentifier(
				"tv_upgrade_title", "id", mCore.getmPackageName()));
		mSvContent = (ScrollView) findViewById(getResources().getIdentifier(
				"sv_upgrade_content", "id", mCore.getmPackageName()));
		mTvContent = (TextView) findViewById(getResources().getIdentifier(
				"tv_upgrade_content", "id", mCore.getmPackageName()));
		mLlayDownload = (LinearLayout) findViewById(getResources()
				.getIdentifier("llay_upgrade_download", "id",
						mCore.getmPackageName()));
		mTvProgress = (TextView) findViewById(getResources().getIdentifier(
				"tv_upgrade_progress", "id", mCore.getmPackageName()));
		mPbDownload = (ProgressBar) findViewById(getResources().getIdentifier(
				"pb_upgrade_progress", "id", mCore.getmPackageName()));
		mBtnOk = (Button) findViewById(getResources().getIdentifier(
				"btn_upgrade_ok", "id", mCore.getmPackageName()));
		mBtnCancel = (Button) findViewById(getResources().getIdentifier(
				"btn_upgrade_cancel", "id", mCore.getmPackageName()));
		mBtnOk.setOnClickListener(mOnClickListener);
		mBtnCancel.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化操作成员
	 */
	private void initData() {
		mFlagDownload = false;
		mCore = E6UpgradeCore.the();
	}

	/**
	 * 设置提示语
	 */
	private void setVersionRemark() {
		Intent intent = getIntent();
		Bundle remarkBundle = intent.getBundleExtra("versionRemark");
		// Expects the launching Intent to carry a Bundle extra "versionRemark" holding a "remark"
		// string.
		mTvContent.setText(remarkBundle.getString("remark"));
	}

	/**
	 * 根据下载状态,切换UI布局
	 */
	private void swichUiForDownload() {
		mSvContent.setVisibility(View.GONE);
		mLlayDownload.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(getResources().getIdentifier(
				"str_upgrade_updatting", "string", mCore.getmPackageName())));
		mBtnOk.setText(getString(getResources().getIdentifier(
				"str_upgrade_update_background", "string",
				mCore.getmPackageName())));
		mBtnCancel.setText(getString(getResources().getIdentifier(
				"str_upgrade_update_stop", "string", mCore.getmPackageName())));
	}

	/**
	 * 通知后台开始下载
	 */
	private void sendMsgToDownload() {
		Message msg = new Message();
		msg.what = E6UpgradeEventType.APP_DO_DOWNLOAD_START.ordinal();
		// The activity also receives its own posted Message, since it is registered for Message
		// events; this type has no case in onEventMainThread and is ignored there.
		EventBus.getDefault().post(msg);
	}

	/**
	 * 终止后台服务
	 */
	private void sendMsgToStopService() {
		Message msg = new Message();
		msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
		EventBus.getDefault().post(msg);
	}

	/**
	 * 界面接收消息方法集
	 */
	public void onEventMainThread(Message msg) {
		// 获取msg中的数据
		int type = msg.what;
		Bundle msgBundle = msg.getData();
		// 根据数据的类型,进行流转分发
		switch (E6UpgradeEventType.values()[type]) {
		// 下载过程回调,显示下载进度
		case APP_DO_DOWNLOAD_PROGRESS:
			// Bundle.getInt yields 0 when the key is missing; a value of 42 sets the bar to 42 and
			// the label to "42%".
			int updateProgress = msgBundle.getInt("updateProgress");
			mPbDownload.setProgress(updateProgress);
			mTvProgress.setText(updateProgress + "%");
			break;
		case APP_DO_DOWNLOAD_OVER:
		case APP_DO_STOP_ACTIVITY:
			finish();
			break;
		}
	}
}
