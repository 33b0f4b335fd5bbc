/*
 * Runs one version check and, when needed, one app download, reporting to a listener held by the
 * shared `E6UpgradeCore`. On creation it posts the installed version code to a check URL on a
 * worker thread. It then parses the JSON reply on the main thread and either reports the result
 * and stops, or opens `E6UpgradeDialogActivity` with the release remarks. When an
 * `APP_DO_DOWNLOAD_START` message arrives, it downloads a patch or a full apk, merges a patch
 * natively, and launches the package installer. Every cross-thread step is an EventBus `Message`
 * whose `what` is an `E6UpgradeEventType` ordinal. The fields set while parsing (`mUrlDownload`,
 * `mNewApkName`, `mPatchLength`) are read later by the download and patch threads.
 */
package com.beldalin.global.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.beldalin.global.api.E6UpgradeInterface;
import com.beldalin.global.core.E6UpgradeCore;
import com.beldalin.global.event.E6UpgradeEventType;
import com.beldalin.global.ui.E6UpgradeDialogActivity;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 版本升级服务
 * 功能：检查升级版本， 更新进度， 增量更新
 * */
public class E6UpgradeService extends Service {

	/**
	 * Shared singleton that holds URLs, flags, the listener and the apk directory; `onDestroy`
	 * clears it.
	 */
	private E6UpgradeCore mCore = null;
	/**
	 * The reply's "sz" value, read only in delta mode; progress treats it as a count of 1024-byte
	 * units.
	 */
	private int mPatchLength = 0;

	/**
	 * Starts as the check URL and is replaced by the reply's "iPath" or "fPath" before any
	 * download starts.
	 */
	private String mUrlDownload = "";
	private Context mContext = null;
	/**
	 * Volatile because the main thread sets it on `APP_DO_STOP_SERVICE`, while the download thread
	 * reads it after every chunk.
	 */
	private volatile boolean mFlagIntercept = false;
	/**
	 * File-name part of the download URL; after a successful merge it becomes "newVersion.apk",
	 * which is the name the install step opens.
	 */
	private String mNewApkName = "";
	/**
	 * Copied once in `initData`; it decides the 98% progress cap and whether download completion
	 * starts patching.
	 */
	private boolean mIsDeltaUpdate = true;

	/**
	 * EventBus registration must come before `doExamineUpdate`, because the check thread posts its
	 * result through EventBus and would otherwise have no subscriber.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 注册EventBus
		EventBus.getDefault().register(this);
		// 初始化数据
		initData();
		// 检查版本
		doExamineUpdate();
		
		mCore.printd("E6UpgradeService is onCreate.");
	}

	/**
	 * Unregistering stops queued messages from reaching a stopped service; `clear` runs last,
	 * after the final log through the same core.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		
		mCore.printd("E6UpgradeService is onDestroy.");

		mCore.clear();
	}

	/**
	 * Resets per-run state from the core, so a restarted service does not carry over a previous
	 * download name or patch size.
	 */
	private void initData() {
		mContext = this;
		mCore = E6UpgradeCore.the();
		mUrlDownload = mCore.getmUrlExamineUpdate();
		mFlagIntercept = false;
		mNewApkName = "";
		mPatchLength = 0;
		mIsDeltaUpdate = mCore.ismIsDeltaUpdate();
		mCore.setmPackageName(this.getPackageName());
	}

	/**
	 * A version code of -1 means the lookup failed; the listener then gets result 3 at once and no
	 * request is made.
	 */
	private void doExamineUpdate() {
		// 获取当前版本号
		final int versionCode = E6UpgradeCore.the().getVersionCode();
		mCore.printd("versionCode=" + versionCode);
		if (versionCode == -1) {
			// 获取当前版本号失败
			mCore.printd("It is failured to get code version.");
			// 通知客户端检查版本结果
			if (mCore.getmUpgradeListener() != null) {
				mCore.getmUpgradeListener().onUpgradeResult(3);
			}
			// 回收该服务
			stopSelf();
		} else {
			// 开始检测版本
			new ThreadExamineUpdate(versionCode).start();
		}
	}
	
	/**
	 * Keeps the blocking HTTP call off the main thread and hands the body back as a message, so
	 * parsing and listener calls happen on the main thread.
	 */
	private class ThreadExamineUpdate extends Thread {
		private int versionCode = 0;
		public ThreadExamineUpdate(int versionCode) {
			this.versionCode = versionCode;
		}
		
		/**
		 * On a failed request the body is "", so three messages arrive in order: failure, stop
		 * service, then this one; its empty string makes `JSONObject` throw, which stops the
		 * service again.
		 */
		@Override
		public void run() {
			// 客户版本号比较
			String examineResult = doConnectHttpToExamineUpdate1(this.versionCode);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("examineResult", examineResult);
			msg.setData(data);
			msg.what = E6UpgradeEventType.APP_DO_GET_NEW_VERSION.ordinal();
			EventBus.getDefault().post(msg);
		}
	}

	/**
	 * Sends a single form field, so version 12 becomes the body "cVersion=12".
	 */
	private String doConnectHttpToExamineUpdate1(int versionCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cVersion", String.valueOf(versionCode));
		return MethodPostResponse(mCore.getmUrlExamineUpdate(), map);
	}

	private String doConnectHttpToExamineUpdate(int versionCode) {
		String result = "";
		String strParams = "cVersion=" + versionCode;
		URL url;
		try {
			url = new URL(mCore.getmUrlExamineUpdate());
			mCore.printd("HttpConnecttion: " + " " + url.toString());
			mCore.printd("version: " + " " + versionCode);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setConnectTimeout(20 * 1000);
			PrintWriter output = new PrintWriter(
					urlConnection.getOutputStream());
			output.print(strParams);
			output.flush();
			output.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			String lines;
			result = "";
			while ((lines = reader.readLine()) != null) {
				result += lines;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// 通知客户端返回值
			sendMsgToCallbackFailure();
			// 通知服务停止
			Message msg = new Message();
			msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
			EventBus.getDefault().post(msg);
		} finally {
			mCore.printd("result=  " + result);
		}

		if (result == null || "".equals(result)) {
			// 通知客户端返回值
			sendMsgToCallbackFailure();
			mCore.printd("The examine update result is null.");
			stopSelf();
		}

		return result;
	}

	/**
	 * Sends a UTF-8 form POST with 20-second connect and read timeouts and returns the body only
	 * on HTTP 200. Otherwise it returns "". A non-200 status posts only the failure message, while
	 * any exception also posts a stop-service message.
	 */
	private String MethodPostResponse(String Url, Map<String, String> map) {
		mCore.printd("url: " + Url);
		HttpPost request = new HttpPost(Url);
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		String value = null;
		for (String key : map.keySet()) {
			value = map.get(key);
			postData.add(new BasicNameValuePair(key, value));
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData,
					HTTP.UTF_8);
			request.setEntity(entity);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
			HttpResponse httpResponse = httpClient.execute(request);
			int resposeSatusCode = httpResponse.getStatusLine().getStatusCode();
			mCore.printd("resposeSatusCode" + resposeSatusCode);
			if (resposeSatusCode == HttpStatus.SC_OK) {

				httpResponse.getEntity().getContentEncoding();
				// The body is read here, inside the try, so it is fully consumed before `finally`
				// shuts the connection manager down.
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				// 通知客户端返回值
				sendMsgToCallbackFailure();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// 通知客户端返回值
			sendMsgToCallbackFailure();
			mCore.printd("HttpConnecttion" + e.toString());
			mCore.printd("Internet error.");
			// 通知服务停止
			Message msg = new Message();
			msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
			EventBus.getDefault().post(msg);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// 通知客户端返回值
			sendMsgToCallbackFailure();
			mCore.printd("HttpConnecttion" + e.toString());
			mCore.printd("Internet error.");
			// 通知服务停止
			Message msg = new Message();
			msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
			EventBus.getDefault().post(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// 通知客户端返回值
			sendMsgToCallbackFailure();
			mCore.printd("HttpConnecttion" + e.toString());
			mCore.printd("Internet error.");
			// 通知服务停止
			Message msg = new Message();
			msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
			EventBus.getDefault().post(msg);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * Expects "stat", "msg", "sVersion", "mVersion", "remarks", and either "iPath" plus "sz"
	 * (delta) or "fPath" (full). A reply without "stat" or "msg" throws here and lands in the
	 * catch, which stops the service without a listener result.
	 */
	private void doProgressExamineResult(String examineResult) {
		// 解析json字符串信息
		try {
			JSONObject jsonObj = new JSONObject(examineResult);
			mCore.printd("the result of examine update version is " + jsonObj.toString());
			// Only a "stat" of "1" continues; any other value reports result 3 and stops.
			if (jsonObj.has("stat") && jsonObj.getString("stat").equals("1")) {
				mCore.printd("stat:" + jsonObj.getString("stat") + ",msg:" + jsonObj.getString("msg"));
			} else {
				mCore.printd("stat:" + jsonObj.getString("stat") + ",msg:" + jsonObj.getString("msg"));
				// 通知客户端检查版本结果
				if (mCore.getmUpgradeListener() != null) {
					mCore.getmUpgradeListener().onUpgradeResult(3);
				}
				// 回收服务
				stopSelf();
				return;
			}
			// With installed version 12, "sVersion" "13" reports 1 and continues, while "12" or a
			// missing key reports 2 and stops.
			if (jsonObj.has("sVersion")
					&& Integer.parseInt(jsonObj.getString("sVersion")) > mCore
							.getVersionCode()) {// 有新版本
				// 通知客户端检查版本结果
				if (mCore.getmUpgradeListener() != null) {
					mCore.getmUpgradeListener().onUpgradeResult(1);
				}
			} else {
				mCore.printd("It is latest.");
				// 通知客户端检查版本结果
				if (mCore.getmUpgradeListener() != null) {
					mCore.getmUpgradeListener().onUpgradeResult(2);
				}
				// 数据处理结束，请求回收服务
				stopSelf();
				return;
			}

			// 开始处理增量下载
			if (mCore.ismIsDeltaUpdate()) {
				if (jsonObj.has("iPath")
						&& !jsonObj.getString("iPath").equals("")) {
					// 判断下载路径是否是正确的文件
					mUrlDownload = jsonObj.getString("iPath");
					// A patch URL must end in ".patch"; otherwise the service stops without a
					// listener call.
					if (!mUrlDownload.endsWith(".patch")) {
						mCore.printd("The url of download is invalid.");
						// 数据处理结束，请求回收服务
						stopSelf();
						return;
					}
					// Keeps the text after the last slash, so "a/b/app_13.patch" gives
					// "app_13.patch"; this is also the local file name.
					mNewApkName = mUrlDownload.substring(mUrlDownload
							.lastIndexOf("/") + 1);

					// "mVersion" is the lowest version still allowed; an installed version below
					// it sets must-update. Nothing here clears that flag.
					if (mCore.getVersionCode() < Integer.parseInt(jsonObj
							.getString("mVersion"))) {
						// 设置必须升级
						mCore.setmIsMustUpdate(true);
					}
					// 显示最新版本的描述
					Bundle bundle = new Bundle();
					// The remark text is an optional must-update line, a heading line if there are
					// any remarks, then the remarks joined by "\n" with no trailing newline; for
					// example, remarks "A" and "B" end as "A\nB".
					StringBuffer sBuf = new StringBuffer(256);
					if (mCore.ismIsMustUpdate()) {
						sBuf.append(getString(getResources().getIdentifier(
								"str_upgrade_remind_min_version", "string",
								mCore.getmPackageName()))
								+ "\n");
					}
					// Set only in this branch, so `mPatchLength` stays 0 in full mode, where
					// progress uses the HTTP content length instead.
					mPatchLength = Integer.parseInt(jsonObj.getString("sz"));
					JSONArray jArry = jsonObj.getJSONArray("remarks");
					// 获取最新升级备注信息
					if (jArry.length() > 0) {
						sBuf.append(getString(getResources().getIdentifier(
								"str_upgrade_new_version_remark", "string",
								mCore.getmPackageName()))
								+ "\n");
					}
					for (int i = 0; i < jArry.length(); i++) {
						if (i == (jArry.length() - 1)) {
							// Reusing `jsonObj` loses nothing, because the reply object is not
							// read after this loop.
							jsonObj = jArry.getJSONObject(i);
							sBuf.append(jsonObj.getString("remark"));
						} else {
							jsonObj = jArry.getJSONObject(i);
							sBuf.append(jsonObj.getString("remark") + "\n");
						}
					}
					bundle.putString("remark", sBuf.toString());
					// 跳入到升级版本界面
					enterUpgradeActivity(bundle);
					return;
				} else {
					mCore.printd("The url of download is invalid.");
					// 数据处理结束，请求回收服务
					stopSelf();
				}
			} else {
				// 开始全量下载
				if (jsonObj.has("fPath") && !jsonObj.getString("fPath").equals("")) {
					// 判断下载路径是否是正确的文件
					mUrlDownload = jsonObj.getString("fPath");
					// Full mode requires an ".apk" URL; its file name becomes the local file name.
					if (!mUrlDownload.endsWith(".apk")) {
						mCore.printd("The url of download is invalid.");
						// 数据处理结束，请求回收服务
						stopSelf();
						return;
					}
					mNewApkName = mUrlDownload.substring(mUrlDownload.lastIndexOf("/") + 1);
					
					if (mCore.getVersionCode() < Integer.parseInt(jsonObj.getString("mVersion"))) {
						// 需强制升级
						mCore.setmIsMustUpdate(true);
					}
					// 显示最新版本的描述
					Bundle bundle = new Bundle();
					StringBuffer sBuf = new StringBuffer(256);
					if (mCore.ismIsMustUpdate()) {
						sBuf.append(getString(getResources().getIdentifier("str_upgrade_remind_min_version", "string", mCore.getmPackageName()))
								+ "\n");
					}
					JSONArray jArry = jsonObj.getJSONArray("remarks");
					// 获取最新升级备注信息
					if (jArry.length() > 0) {
						sBuf.append(getString(getResources().getIdentifier(
								"str_upgrade_new_version_remark", "string",
								mCore.getmPackageName()))
								+ "\n");
					}
					for (int i = 0; i < jArry.length(); i++) {
						if (i == (jArry.length() - 1)) {
							jsonObj = jArry.getJSONObject(i);
							sBuf.append(jsonObj.getString("remark"));
						} else {
							jsonObj = jArry.getJSONObject(i);
							sBuf.append(jsonObj.getString("remark") + "\n");
						}
					}
					bundle.putString("remark", sBuf.toString());
					// 跳入到升级版本界面
					enterUpgradeActivity(bundle);
					return;
				} else {
					mCore.printd("The url of download is invalid.");
					// 数据处理结束，请求回收服务
					stopSelf();
				}	
			}

		} catch (JSONException e) {
			mCore.printd(e.getMessage());
			// 数据处理结束，请求回收服务
			stopSelf();
		}

	}

	/**
	 * Each call starts another download thread writing to the same file name.
	 */
	private void doDownLoadApkFile() {
		new ThreadDownLoadApkFile().start();
	}

	private void enterUpgradeActivity(Bundle bundle) {
		// `FLAG_ACTIVITY_NEW_TASK` is required to start an activity from a non-activity context;
		// the remarks travel as a nested Bundle under "versionRemark" with key "remark".
		Intent new_intent = new Intent(mCore.getmContext(), E6UpgradeDialogActivity.class);
		new_intent.putExtra("versionRemark", bundle);
		new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(new_intent);
	}

	/**
	 * Runs the command, then collects all of stderr, a newline, and all of stdout into one string.
	 * Any exception yields "". Streams are closed and the process destroyed in every case.
	 */
	public String changeFilePermissions(String[] progAndArgs) {
		InputStream p_in = null;
		InputStream p_err = null;
		Process process = null;
		ByteArrayOutputStream baos = null;

		try {
			ProcessBuilder pb = new ProcessBuilder(progAndArgs);
			baos = new ByteArrayOutputStream();
			process = pb.start();
			int in;
			p_err = process.getErrorStream();
			while ((in = p_err.read()) != -1) {
				baos.write(in);
			}
			baos.write('\n');
			p_in = process.getInputStream();
			while ((in = p_in.read()) != -1) {
				baos.write(in);
			}

			byte[] result = baos.toByteArray();
			String tempStr;
			tempStr = new String(result);
			return tempStr;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (p_err != null) {
					p_err.close();
				}
				if (p_in != null) {
					p_in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return "";
	}

	private void doInstallApk(String strApkFile) {
		Intent intent;
		File file;
		file = new File(strApkFile);
		if (!file.exists()) {
			return;
		}
		changeFilePermissions(new String[] { "chmod", "755", file.getParent() });
		changeFilePermissions(new String[] { "chmod", "644", strApkFile });
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	private void sendMsgToCallbackFailure() {
		// 通知客户端返回值
		Message msg = new Message();
		msg.what = E6UpgradeEventType.APP_DO_FAILURE_GET_VERSION.ordinal();
		EventBus.getDefault().post(msg);
	}

	private void sendMsgToStopActivity() {
		// 通知客户端返回值
		Message msg = new Message();
		msg.what = E6UpgradeEventType.APP_DO_STOP_ACTIVITY.ordinal();
		EventBus.getDefault().post(msg);
	}

	/**
	 * In delta mode values above 98 are dropped rather than clamped. For example, 99 and 100 are
	 * never posted, leaving room for the merge step. Full mode posts every value.
	 */
	private void sendMsgUpdateProgress(int nProgressStep) {

		// 通知客户端增加进度
		Message msg = new Message();
		Bundle bun = new Bundle();

		bun.putInt("updateProgress", nProgressStep);
		msg.setData(bun);
		msg.what = E6UpgradeEventType.APP_DO_DOWNLOAD_PROGRESS.ordinal();

		if (mIsDeltaUpdate) {
			// 增量更新的时候， 进度最多增加到98%
			if (nProgressStep <= 98) {
				EventBus.getDefault().post(msg);
			}
		} else {
			// 全量更新的时候， 可以增加到100%
			EventBus.getDefault().post(msg);
		}

	}

	/**
	 * Called on the download thread; delta mode starts the merge on another thread, while full
	 * mode goes straight to install through the main thread.
	 */
	private void sendMsgDownloadOver() {
		// 判断是增量更新， 还是全量更新
		if (mIsDeltaUpdate) {
			// 增量更新的时候， 先进行差分合成
			ThreadApplyPatchApk threadAppltPatch = new ThreadApplyPatchApk();
			threadAppltPatch.start();
		} else {
			// 通知客户端进度结束，通知结束Activity
			Message msg = new Message();
			msg.what = E6UpgradeEventType.APP_DO_DOWNLOAD_OVER.ordinal();
			EventBus.getDefault().post(msg);
		}

	}

	/** apk合成线程 */
	public class ThreadApplyPatchApk extends Thread {

		/**
		 * Merges the installed apk (`sourceDir`) with the downloaded patch into "newVersion.apk"
		 * in the apk directory. It passes them as installed apk, output path and patch, in that
		 * order. A return code of 0 is treated as success.
		 */
		@Override
		public void run() {

			// 取得程序所在路径
			String strSourceDir = mContext.getApplicationInfo().sourceDir;
			mCore.printd(strSourceDir);

			// 新的旧的apk合成一个完整的apk
			int nRet = E6UpgradeInterface.applyPatchApk(strSourceDir,
					mCore.getApkPath() + "newVersion.apk", mCore.getApkPath()
							+ mNewApkName);
			mCore.printd("apply patch return code:" + String.valueOf(nRet));

			if (nRet == 0) {
				// 合成成功，通知安装apk
				mNewApkName = "newVersion.apk";

				// 通知客户端进度结束，通知结束Activity
				Message msg = new Message();
				msg.what = E6UpgradeEventType.APP_DO_DOWNLOAD_OVER.ordinal();
				EventBus.getDefault().post(msg);
			} else {
				// 合成失败
				mCore.printd("Synthesis of the new version of the APK failure.");
				
				// On a failed merge the dialog is told to close and the service stops without
				// installing.
				Message msg = new Message();
				msg.what = E6UpgradeEventType.APP_DO_STOP_ACTIVITY.ordinal();
				EventBus.getDefault().post(msg);

				// 停止服务
				stopSelf();
			}

		}

	}

	/**
	 * Streams the download into the apk directory under `mNewApkName` in 1024-byte reads.
	 */
	private class ThreadDownLoadApkFile extends Thread {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 打开URL的连接
				conn = (HttpURLConnection) (new URL(
						mUrlDownload)).openConnection();
				// 打开的连接进行连接
				conn.connect();
				// 取得文件大小
				int length = conn.getContentLength();
				// 取得输入流
				is = conn.getInputStream();

				File file = new File(mCore.getApkPath() + mNewApkName);

				fos = new FileOutputStream(file);
				int count = 0;
				byte buf[] = new byte[1024];
				// Progress is computed before the end-of-stream check. In full mode, 1024000 of
				// 2048000 bytes gives 50. In delta mode with "sz" 500, the divisor is 512000
				// bytes.
				do {
					int numread = is.read(buf);
					count += numread;
					int progress = 0;
					// 计算进度条位置
					if (mCore.ismIsDeltaUpdate()) {
						progress = (int) (((float) count / (mPatchLength * 1024)) * 100);
					} else {
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					sendMsgUpdateProgress(progress);
					// A read of 0 or -1 ends the loop and triggers the download-over step.
					if (numread <= 0) {
						// 下载完成
						sendMsgDownloadOver();
						break;
					}
					fos.write(buf, 0, numread);
					// Checked after each written chunk; a stop leaves a partial file and skips the
					// download-over step.
					if (mFlagIntercept) {
						// 下载终止
						break;
					}
				} while (true);
				fos.close();
				is.close();

			} catch (MalformedURLException e) {
				mCore.printd("MalformedURLException" + e.toString());
				// 通知客户端结束当前的进度条
				sendMsgToStopActivity();
				// 通知服务停止
				Message msg = new Message();
				msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
				EventBus.getDefault().post(msg);
			} catch (IOException e) {
				mCore.printd("HttpConnecttion" + e.toString());
				mCore.printd("Internet_error.");
				// 通知客户端结束当前的进度条
				sendMsgToStopActivity();
				// 通知服务停止
				Message msg = new Message();
				msg.what = E6UpgradeEventType.APP_DO_STOP_SERVICE.ordinal();
				EventBus.getDefault().post(msg);

			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * `what` is used as an index into `E6UpgradeEventType.values()`, so senders must post ordinals
	 * of the same enum. Messages without data carry an empty Bundle. `APP_DO_STOP_ACTIVITY` falls
	 * to the default branch here.
	 */
	public void onEventMainThread(Message msg) {
		int what = msg.what;
		Bundle data = msg.getData();
		E6UpgradeEventType eventType = E6UpgradeEventType.values()[what];
		switch (eventType) {
		case APP_DO_GET_NEW_VERSION:
			// 根据返回结果进行版本升级处理
			doProgressExamineResult(data.getString("examineResult"));
			break;
		case APP_DO_FAILURE_GET_VERSION:
			// 通知客户端检查版本结果
			if (mCore.getmUpgradeListener() != null) {
				mCore.getmUpgradeListener().onUpgradeResult(3);
			}
			break;
		case APP_DO_DOWNLOAD_START:
			// 下载apk
			doDownLoadApkFile();
			break;
		case APP_DO_DOWNLOAD_OVER:
			// 安装下载后的apk文件
			doInstallApk(mCore.getApkPath() + mNewApkName);
			// 停止当前服务
			stopSelf();
			break;
		case APP_DO_STOP_SERVICE:
			// 停止当前服务
			mFlagIntercept = true;
			stopSelf();
			break;
		default:
			break;
		}
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
